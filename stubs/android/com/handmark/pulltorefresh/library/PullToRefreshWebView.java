// Stand-in: replaces com.handmark.pulltorefresh.library.PullToRefreshWebView of the
// Android-PullToRefresh library, which no registry serves. Only the members that the app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * A container holding a WebView. Pulling down while the page is at its top moves the page down
 * with the finger; letting go after a pull of at least 64dp reloads it.
 */
public class PullToRefreshWebView extends FrameLayout {

    private final WebView mWebView;
    private final int mTouchSlop;
    private final float mRefreshDistance;
    private float mDownX, mDownY;
    private boolean mPulling;

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWebView = new WebView(context);
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshDistance = 64 * getResources().getDisplayMetrics().density;
    }

    public WebView getRefreshableView() {
        return mWebView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startGesture(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            checkPullStart(ev);
        }
        return mPulling;
    }

    private void startGesture(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mPulling = false;
    }

    /** A pull starts on a mostly downward move past the touch slop while the page is at its top. */
    private void checkPullStart(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        if (!mPulling && mWebView.getScrollY() == 0 && dy > mTouchSlop && dy > Math.abs(ev.getX() - mDownX)) {
            mPulling = true;
            mDownY = ev.getY();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The page did not take the touch; keep it to see whether it becomes a pull.
            startGesture(ev);
            return true;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            checkPullStart(ev);
        }
        if (!mPulling) {
            return true;
        }
        float pulled = Math.max(0, ev.getY() - mDownY);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mWebView.setTranslationY(pulled / 2);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPulling = false;
                mWebView.animate().translationY(0).setDuration(200).start();
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulled >= mRefreshDistance) {
                    mWebView.reload();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
