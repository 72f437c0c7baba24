/*
 * Listener for scroll offset changes, touch-down, and touch release with its ScrollState.
 */
package net.dorlevex.basketapp.webview;

public interface ObservableScrollViewCallbacks {
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    void onUpOrCancelMotionEvent(net.dorlevex.basketapp.webview.ScrollState scrollState);
}
