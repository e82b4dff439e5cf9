// Stand-in for the androidx data binding runtime (not served here): the base of a data-bound
// layout's binding; it holds the root view and the component.
package androidx.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public abstract class ViewDataBinding implements ViewBinding {
    private final View mRoot;
    protected final DataBindingComponent mBindingComponent;

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.mBindingComponent = bindingComponent instanceof DataBindingComponent ? (DataBindingComponent) bindingComponent : null;
        this.mRoot = root;
        if (root != null) root.setTag(this);
    }

    @Override
    public View getRoot() {
        return mRoot;
    }
}
