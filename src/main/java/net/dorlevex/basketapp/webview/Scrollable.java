/*
 * Views that report scrolling to a callback listener and can jump to a vertical offset.
 */
package net.dorlevex.basketapp.webview;

import android.view.ViewGroup;

public interface Scrollable {
    void setScrollViewCallbacks(ObservableScrollViewCallbacks listener);

    int getCurrentScrollY();

    void scrollVerticallyTo(int y);

    void setTouchInterceptionViewGroup(ViewGroup viewGroup);
}
