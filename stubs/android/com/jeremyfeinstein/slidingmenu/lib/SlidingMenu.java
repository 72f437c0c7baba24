// Stand-in: replaces com.jeremyfeinstein.slidingmenu.lib.SlidingMenu of the SlidingMenu library,
// which no registry serves. Only the members that the app calls, as a simple left drawer.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A left menu behind the activity's content. With SLIDING_CONTENT it takes the views of the
 * activity's content frame as its content and puts itself in their place, so the menu's views are
 * in the activity's view tree. Showing the menu moves the content right by the menu width; a tap
 * on the moved content closes the menu. There is no drag gesture and no animation.
 */
public class SlidingMenu extends FrameLayout {

    public static final int SLIDING_CONTENT = 1;
    public static final int LEFT = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnCloseListener {
        void onClose();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    private final FrameLayout mBehind;
    private final FrameLayout mAbove;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mShowing;
    /** The menu is behindWidth wide, or (when byOffset) the width of this view less behindOffset. */
    private int mBehindWidth;
    private int mBehindOffset;
    private boolean mByOffset = true;
    private Drawable mShadow;
    private int mShadowWidth;
    private OnOpenListener mOpenListener;
    private OnCloseListener mCloseListener;
    private OnClosedListener mClosedListener;

    public SlidingMenu(Activity activity, int slideStyle) {
        super(activity);
        mBehind = new FrameLayout(activity);
        mBehind.setVisibility(View.INVISIBLE);
        mAbove = new FrameLayout(activity);
        addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Only SLIDING_CONTENT is used: the content frame's views move into the above container.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            content.removeViewAt(0);
            mAbove.addView(child, params);
        }
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setWillNotDraw(false);
    }

    /** Only LEFT is supported. */
    public void setMode(int mode) {
    }

    public void setMenu(int layoutRes) {
        mBehind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, mBehind, true);
    }

    public void setBehindWidth(int width) {
        mBehindWidth = width;
        mByOffset = false;
        requestLayout();
    }

    public void setBehindOffset(int offset) {
        mBehindOffset = offset;
        mByOffset = true;
        requestLayout();
    }

    public void setBehindOffsetRes(int resId) {
        setBehindOffset(getResources().getDimensionPixelSize(resId));
    }

    /** The menu does not scroll here, so the scale has no effect. */
    public void setBehindScrollScale(float scale) {
    }

    public void setShadowWidthRes(int resId) {
        mShadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        mShadow = getResources().getDrawable(resId);
        invalidate();
    }

    /** There is no drag gesture; the menu opens by toggle() or showMenu(). */
    public void setTouchModeAbove(int mode) {
    }

    public void setOnOpenListener(OnOpenListener listener) {
        mOpenListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        mCloseListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        mClosedListener = listener;
    }

    public boolean isMenuShowing() {
        return mShowing;
    }

    public void toggle() {
        if (mShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    public void showMenu() {
        if (mShowing) {
            return;
        }
        if (mOpenListener != null) {
            mOpenListener.onOpen();
        }
        mShowing = true;
        mBehind.setVisibility(View.VISIBLE);
        int total = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        mAbove.setTranslationX(menuWidth(total));
        invalidate();
    }

    public void showContent() {
        if (!mShowing) {
            return;
        }
        if (mCloseListener != null) {
            mCloseListener.onClose();
        }
        mShowing = false;
        mBehind.setVisibility(View.INVISIBLE);
        mAbove.setTranslationX(0);
        invalidate();
        // Told after the close has been applied, so a listener set right after toggle() hears it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mShowing && mClosedListener != null) {
                    mClosedListener.onClosed();
                }
            }
        });
    }

    private int menuWidth(int total) {
        return Math.max(0, Math.min(total, mByOffset ? total - mBehindOffset : mBehindWidth));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = menuWidth(MeasureSpec.getSize(widthMeasureSpec));
        mBehind.getLayoutParams().width = width;
        if (mShowing) {
            mAbove.setTranslationX(width);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the menu shows, a touch on the moved content is taken to close it.
        return mShowing && ev.getX() >= mAbove.getTranslationX();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mShowing || ev.getX() < mAbove.getTranslationX()) {
            return super.onTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            showContent();
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mShowing && mShadow != null && mShadowWidth > 0) {
            int left = (int) mAbove.getTranslationX();
            mShadow.setBounds(left - mShadowWidth, 0, left, getHeight());
            mShadow.draw(canvas);
        }
    }
}
