// Stand-in for the XPopup library (com.lxj.xpopup, not served here): the builder that shows a
// custom popup view.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

public class XPopup {

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /** The popup to show with show(); it is shown over this builder's screen. */
        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.attachTo(context);
            return popupView;
        }
    }
}
