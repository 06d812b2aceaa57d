/*
 * Combines the web, H5, icons and images view contracts into one container that switches its
 * content by Mode and reports loading, load success and failure.
 */
package com.didi.onecar.component.operatingactivity.view;

import com.didi.unifiedPay.component.widget.FailStateView;

public interface IOperatingActivityContainer extends OperatingActivityWebView, OperatingActivityH5View,
        OperatingActivityIconsView, OperatingActivityImagesView {

    public interface CloseListener {
        public void onCloseClicked();
    }

    public enum Mode {
        Icons, H5, H5_FULL_PAGE, Images
    }

    void setTitle(CharSequence title);

    void onAppear();

    void onDisappear();

    void setHeight(int height);

    void setHeightDp(int heightDp);

    void setMode(Mode mode);

    /**
     * setCloseListener is overloaded by listener type across the parent contracts; this overload
     * takes the container's own close listener.
     */
    @Override
    public void setCloseListener(CloseListener listener);

    Mode getMode();

    void onDataLoaded();

    void showLoading(CharSequence loadingText);

    void onReset();

    void showFailure(FailStateView.Config config);
}
