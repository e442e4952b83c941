package com.pelvolin.ui.manager;

import android.view.View;

/**
 * States of the shared loading layout around a request.
 */
public interface LoadStatus {

    /**
     * 显示加载中
     */
    void loading();

    /**
     * Shows the loading state with its tips text.
     */
    void loadingShowTips();

    /**
     * Shows the failure state: message, an image (0 for the default) and a retry listener.
     */
    void loadFailed(String message, View.OnClickListener listener, int img);

    /**
     * 加载成功，隐藏加载布局
     */
    void loadSuccessed();
}
