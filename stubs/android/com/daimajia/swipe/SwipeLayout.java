// Stand-in: replaces com.daimajia.swipe.SwipeLayout of the AndroidSwipeLayout library, which no
// registry serves. Written from the app's callers: the members they call, plus the open/close hooks
// that SwipeItemMangerImpl needs.
package com.daimajia.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row with two children: the first is the bottom view (the row's buttons), laid at the right
 * edge; the last is the surface. Dragging the surface to the left reveals the bottom view; a drag
 * past half its width leaves the row open. A tap on the surface of an open row closes it when
 * click-to-close is on. A tap or long press on a closed row goes to the enclosing AdapterView as an
 * item click or long press, since this layout takes the touch stream to see drags.
 */
public class SwipeLayout extends FrameLayout {

    public enum ShowMode {
        LayDown, PullOut
    }

    /** Told when the row settles open or closed. */
    public interface SwipeListener {
        /**
         * The library's SwipeListener also declares onStartOpen, onStartClose, onUpdate and
         * onHandRelease. This stub has only onOpen and onClose, and settle calls them only when
         * the open state actually flips.
         */
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private final List<SwipeListener> mListeners = new ArrayList<>();
    private final int mTouchSlop;
    private ShowMode mShowMode = ShowMode.PullOut;
    private boolean mClickToClose;
    private boolean mOpen;
    private boolean mDragging;
    private boolean mTapping;
    private boolean mLongPressed;
    private float mDownX, mDownY, mStartOffset;
    private ValueAnimator mAnimator;

    private final Runnable mLongPress = new Runnable() {
        @Override
        public void run() {
            mLongPressed = true;
            performAdapterViewItemLongClick();
        }
    };

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode mode) {
        mShowMode = mode;
        applyOffset(getOffset());
    }

    public void setClickToClose(boolean clickToClose) {
        mClickToClose = clickToClose;
    }

    public void addSwipeListener(SwipeListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public boolean isOpen() {
        return mOpen;
    }

    public void open(boolean smooth) {
        settle(true, smooth);
    }

    public void close() {
        close(true);
    }

    public void close(boolean smooth) {
        settle(false, smooth);
    }

    private View getSurfaceView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private View getBottomView() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private int getDragDistance() {
        View bottom = getBottomView();
        if (bottom == null) {
            return 0;
        }
        return bottom.getWidth() > 0 ? bottom.getWidth() : bottom.getMeasuredWidth();
    }

    private float getOffset() {
        View surface = getSurfaceView();
        return surface == null ? 0 : surface.getTranslationX();
    }

    /** Moves the surface by offset (0 = closed, -drag distance = open) and the bottom view with it. */
    private void applyOffset(float offset) {
        View surface = getSurfaceView();
        View bottom = getBottomView();
        if (surface == null || bottom == null) {
            return;
        }
        surface.setTranslationX(offset);
        bottom.setTranslationX(mShowMode == ShowMode.PullOut ? getDragDistance() + offset : 0);
        bottom.setVisibility(offset == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    private void settle(boolean open, boolean smooth) {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        float target = open ? -getDragDistance() : 0;
        if (smooth && getOffset() != target) {
            mAnimator = ValueAnimator.ofFloat(getOffset(), target);
            mAnimator.setDuration(200);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    applyOffset((Float) animation.getAnimatedValue());
                }
            });
            mAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mAnimator = null;
                }
            });
            mAnimator.start();
        } else {
            applyOffset(target);
        }
        if (open != mOpen) {
            mOpen = open;
            for (SwipeListener listener : new ArrayList<>(mListeners)) {
                if (open) {
                    listener.onOpen(this);
                } else {
                    listener.onClose(this);
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View bottomView = getBottomView();
        if (bottomView != null) {
            int width = right - left;
            bottomView.layout(width - bottomView.getMeasuredWidth(), bottomView.getTop(), width, bottomView.getBottom());
        }
        if (!mDragging && mAnimator == null) {
            applyOffset(mOpen ? -getDragDistance() : 0);
        }
    }

    private boolean onSurface(float x) {
        View surface = getSurfaceView();
        return surface != null && x >= surface.getLeft() + surface.getTranslationX()
                && x < surface.getRight() + surface.getTranslationX();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                // An open row's surface is tapped to close it, so its children do not get that tap.
                return mOpen && mClickToClose && onSurface(ev.getX());
            case MotionEvent.ACTION_MOVE:
                return checkDragStart(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                if (!mOpen) {
                    postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    checkDragStart(ev);
                }
                if (mDragging) {
                    float offset = mStartOffset + ev.getX() - mDownX;
                    applyOffset(Math.max(-getDragDistance(), Math.min(0, offset)));
                }
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(mLongPress);
                if (mDragging) {
                    mDragging = false;
                    settle(getOffset() < -getDragDistance() / 2f, true);
                } else if (mTapping && !mLongPressed) {
                    if (mOpen) {
                        if (mClickToClose) {
                            close();
                        }
                    } else {
                        performAdapterViewItemClick();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mLongPress);
                if (mDragging) {
                    mDragging = false;
                    settle(getOffset() < -getDragDistance() / 2f, true);
                }
                return true;
            default:
                return true;
        }
    }

    private void startGesture(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mStartOffset = getOffset();
        mDragging = false;
        mTapping = true;
        mLongPressed = false;
    }

    /** Starts a drag on a mostly horizontal move past the touch slop. */
    private boolean checkDragStart(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop) {
            mTapping = false;
            removeCallbacks(mLongPress);
        }
        if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) && getDragDistance() > 0) {
            mDragging = true;
            if (mAnimator != null) {
                mAnimator.cancel();
                mAnimator = null;
            }
            mStartOffset = getOffset();
            mDownX = ev.getX();
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        return mDragging;
    }

    private AdapterView<?> findAdapterView() {
        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof AdapterView) {
                return (AdapterView<?>) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    private void performAdapterViewItemClick() {
        AdapterView<?> view = findAdapterView();
        if (view == null) {
            performClick();
            return;
        }
        int position = view.getPositionForView(this);
        if (position != AdapterView.INVALID_POSITION) {
            View row = view.getChildAt(position - view.getFirstVisiblePosition());
            view.performItemClick(row, position, view.getItemIdAtPosition(position));
        }
    }

    private void performAdapterViewItemLongClick() {
        AdapterView<?> view = findAdapterView();
        if (view == null) {
            performLongClick();
            return;
        }
        int position = view.getPositionForView(this);
        if (position == AdapterView.INVALID_POSITION) {
            return;
        }
        if (view instanceof AbsListView
                && ((AbsListView) view).getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE_MODAL) {
            // Checking an item in this mode starts the list's action mode, as a long press does.
            ((AbsListView) view).setItemChecked(position, true);
            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        } else if (view.getOnItemLongClickListener() != null) {
            View row = view.getChildAt(position - view.getFirstVisiblePosition());
            if (view.getOnItemLongClickListener().onItemLongClick(view, row, position, view.getItemIdAtPosition(position))) {
                performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            }
        }
    }
}
