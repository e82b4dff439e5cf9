/*
 * Base Fragment whose view lifecycle drives setup. onCreateView inflates and binds the layout.
 * onViewCreated runs initView, initData and initListener in that order and then registers with
 * EventBus. onDestroyView unregisters and unbinds, so the registration lasts as long as the view,
 * not the fragment.
 */
package com.braredor.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.braredor.common.event.EvenBusUtil;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 公共 Fragment：getLayoutResource 的布局 -> 绑定 -> initView -> initData -> initListener。
 * 有 @Subscribe 方法时在视图存在期间注册 EventBus。
 */
public abstract class BaseCommonFragment extends Fragment {

    protected Activity mActivity;
    protected View rootView;
    private Unbinder unbinder;

    protected abstract int getLayoutResource();

    protected abstract void initView(ViewGroup rootView, Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract void initListener();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The attached context is used when it is an Activity; otherwise the code falls back to
        // getActivity.
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        } else {
            mActivity = getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutResource(), container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView receives null when the layout's root is a plain View rather than a ViewGroup.
        ViewGroup rootGroup = view instanceof ViewGroup ? (ViewGroup) view : null;
        initView(rootGroup, savedInstanceState);
        initData();
        initListener();
        if (EvenBusUtil.hasSubscribeMethod(this)) {
            EvenBusUtil.instance().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        EvenBusUtil.instance().unregister(this);
        if (unbinder != null) {
            try {
                unbinder.unbind();
            } catch (IllegalStateException ignored) {
            }
            unbinder = null;
        }
        super.onDestroyView();
    }
}
