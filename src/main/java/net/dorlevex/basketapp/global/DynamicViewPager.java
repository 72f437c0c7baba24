package net.dorlevex.basketapp.global;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that lets the user move only through the first maxPages pages, and draws a
 * background behind the pages that moves at a quarter of the scroll speed.
 */
public class DynamicViewPager extends ViewPager {

    private static final int PARALLAX = 4;

    private int maxPages = Integer.MAX_VALUE;
    private Drawable background;
    private float downX;

    public DynamicViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxPages(int maxPages) {
        this.maxPages = maxPages;
    }

    public void setBackgroundAsset(int drawableRes) {
        background = ContextCompat.getDrawable(getContext(), drawableRes);
        invalidate();
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(Math.min(item, maxPages - 1), smoothScroll);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isMoveAllowed(ev) && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isMoveAllowed(ev) && super.onTouchEvent(ev);
    }

    // False for a drag towards the next page while on the last allowed page.
    private boolean isMoveAllowed(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return !(getCurrentItem() >= maxPages - 1 && ev.getX() < downX);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (background != null && getAdapter() != null) {
            // The canvas is already scrolled, so the visible area starts at getScrollX().
            int pages = Math.max(1, Math.min(maxPages, getAdapter().getCount()));
            int width = getWidth();
            int left = getScrollX() - getScrollX() / PARALLAX;
            background.setBounds(left, 0, left + width + (pages - 1) * width / PARALLAX, getHeight());
            background.draw(canvas);
        }
        super.onDraw(canvas);
    }
}
