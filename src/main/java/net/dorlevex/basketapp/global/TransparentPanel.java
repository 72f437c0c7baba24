/*
 * Paints a translucent grey rounded rectangle over the layout's whole measured area before drawing
 * its children, so they appear on top of the panel. The fill colour is set once when the view is
 * built and the rectangle is resized on each draw.
 */
package net.dorlevex.basketapp.global;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout drawn on a translucent dark rounded background (DashBoard's verification popup).
 */
public class TransparentPanel extends LinearLayout {

    private final Paint panelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF panelRect = new RectF();

    public TransparentPanel(Context context) {
        super(context);
        init();
    }

    public TransparentPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Alpha 225 of 255 makes the grey mostly opaque while letting a little of what is behind
        // show through.
        panelPaint.setARGB(225, 75, 75, 75);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing in dispatchDraw works even though a ViewGroup with no background normally skips
        // onDraw, and doing it before super puts the panel behind the children.
        panelRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        // Corner radii are 5 pixels, not density-independent units, so the rounding looks smaller
        // on dense screens.
        canvas.drawRoundRect(panelRect, 5, 5, panelPaint);
        super.dispatchDraw(canvas);
    }
}
