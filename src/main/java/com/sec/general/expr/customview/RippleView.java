/*
 * Paints an expanding, fading circle over the layout's children. animateRipple starts a
 * ValueAnimator that moves fraction from 0 to 1 over 800 ms, and each update invalidates the view.
 * dispatchDraw draws the circle after the children, so it lies on top. The animator field also
 * tells whether a ripple is active: it is set while one runs and cleared in the end listener.
 * Cancelling it through stopAnimation also ends it, because cancel calls onAnimationEnd.
 */
package com.sec.general.expr.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that can play a ripple over its own content: a circle growing from a point and
 * fading out.
 */
public class RippleView extends LinearLayout {

    private static final int RIPPLE_DURATION = 800;
    private static final int RIPPLE_COLOR = 0x6600b1ff;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float rippleX, rippleY, fraction;

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /**
     * Starts a ripple centred on (x, y), in this view's coordinates.
     */
    public void animateRipple(float x, float y) {
        // Cancelling first runs the old end listener, which nulls the field, before the new
        // animator is assigned, so only one ripple is drawn at a time.
        stopAnimation();
        rippleX = x;
        rippleY = y;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(RIPPLE_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * Ends the ripple at once.
     */
    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (animator != null) {
            // The colour is set again on each frame because setAlpha changes the paint's alpha,
            // and without the reset the fading would start from the last frame's alpha.
            paint.setColor(RIPPLE_COLOR);
            // The alpha falls linearly: at fraction 0.5 the circle has half the colour's alpha,
            // and at 1 it is fully transparent.
            paint.setAlpha((int) (Color.alpha(RIPPLE_COLOR) * (1f - fraction)));
            // The radius grows up to the longer side, e.g. on a 400×300 view at fraction 0.5 the
            // radius is 200 px.
            canvas.drawCircle(rippleX, rippleY, Math.max(getWidth(), getHeight()) * fraction, paint);
        }
    }
}
