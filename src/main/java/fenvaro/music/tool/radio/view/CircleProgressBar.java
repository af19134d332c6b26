/*
 * Draws an indeterminate spinner. The constructor builds a ProgressDrawable, gives it the light
 * disc colour and the one ring colour, and sets it as the image. onLayout turns the dp constants
 * into pixels from the measured size. It then installs a shadowed disc as the background, hands
 * the drawable its inner size, ring radius and stroke, and starts the spin when the view is
 * visible. setVisibility and onDetachedFromWindow keep the drawable running only while the view
 * can be seen, and the spin is started only once layout has given the ring a size.
 */
package fenvaro.music.tool.radio.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形加载进度条
 * A round, shadowed disc with the spinning ProgressRing in it; it spins while it is visible.
 */
public class CircleProgressBar extends ImageView {
    /**
     * 默认背景颜色
     */
    private static final int CIRCLE_BG_LIGHT = 0xFFFAFAFA;
    /**
     * 默认直径(dp)
     */
    private static final int DEFAULT_CIRCLE_DIAMETER = 40;
    /**
     * 投影半径(dp)
     */
    private static final float SHADOW_RADIUS = 3.5F;
    /**
     * 投影的纵向偏移(dp)与颜色
     */
    private static final float SHADOW_Y_OFFSET = 1.75F;
    private static final int KEY_SHADOW_COLOR = 0x1E000000;
    /**
     * 圆环宽度(dp)
     */
    private static final float STROKE_WIDTH = 3.0F;
    /**
     * 圆环颜色
     */
    private static final int[] COLORS = {Color.parseColor("#ff6600")};
    /**
     * Assigned in the constructor, yet setVisibility still checks it for null: an overridden
     * method can run during the superclass constructor, before this field is set.
     */
    private final ProgressDrawable progressDrawable;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressDrawable = new ProgressDrawable(this);
        progressDrawable.setBackgroundColor(CIRCLE_BG_LIGHT);
        progressDrawable.setColorSchemeColors(COLORS);
        super.setImageDrawable(progressDrawable);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Density turns dp into pixels; at density 2.0 the 40 dp default becomes 80 px.
        final float density = getResources().getDisplayMetrics().density;
        int diameter = Math.min(getMeasuredWidth(), getMeasuredHeight());
        // A zero measured size, as before any real measurement, falls back to the default
        // diameter.
        if (diameter <= 0) {
            diameter = (int) (density * DEFAULT_CIRCLE_DIAMETER);
        }
        final int shadowRadius = (int) (density * SHADOW_RADIUS);
        final int strokeWidth = (int) (density * STROKE_WIDTH);
        // Worked example at density 2.0 with an 80 px diameter: shadowRadius is 7, strokeWidth is
        // 6, and inner is 80 - 14 = 66.
        final int inner = diameter - shadowRadius * 2;
        // The disc and its shadow are drawn by CircleShadowShape; the padding keeps the ring
        // inside the shadow.
        if (getBackground() == null) {
            // Built only while there is no background, so a later layout at another size keeps the
            // first disc and its padding.
            ShapeDrawable circle = new ShapeDrawable(new CircleShadowShape(this, shadowRadius, inner));
            // The paint's shadow layer is drawn for shapes only on a software layer;
            // hardware-accelerated drawing on many platform versions skips it.
            setLayerType(LAYER_TYPE_SOFTWARE, circle.getPaint());
            circle.getPaint().setShadowLayer(shadowRadius, 0, density * SHADOW_Y_OFFSET, KEY_SHADOW_COLOR);
            circle.getPaint().setColor(CIRCLE_BG_LIGHT);
            setPadding(shadowRadius, shadowRadius, shadowRadius, shadowRadius);
            setBackgroundDrawable(circle);
        }
        final int oldWidth = progressDrawable.getIntrinsicWidth();
        // Continuing the example, the ring radius is (66 - 12) / 4 = 13.5 and the arrow is 24 by
        // 12 px.
        progressDrawable.setSizeParameters(inner, inner, (inner - strokeWidth * 2) / 4.0, strokeWidth,
                strokeWidth * 4, strokeWidth * 2);
        // The drawable is re-set only when its size changed, so a layout pass that changes nothing
        // does not request another one.
        if (progressDrawable.getIntrinsicWidth() != oldWidth) {
            // Setting the drawable again makes the view take its new intrinsic size.
            super.setImageDrawable(null);
            super.setImageDrawable(progressDrawable);
        }
        progressDrawable.setAlpha(255);
        // onLayout runs on every layout; the isRunning check keeps each pass from calling start,
        // which resets the animation and would restart the spin.
        if (getVisibility() == VISIBLE && !progressDrawable.isRunning()) {
            progressDrawable.start();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (progressDrawable != null) {
            // The second argument is false, so the drawable is not asked to restart; running state
            // is handled by start and stop just below.
            progressDrawable.setVisible(visibility == VISIBLE, false);
            if (visibility != VISIBLE) {
                progressDrawable.stop();
            } else if (!progressDrawable.isRunning() && progressDrawable.getIntrinsicWidth() > 0) {
                // Before the first layout the ring has no size yet; onLayout starts it then.
                progressDrawable.start();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping clears the animation from the view, so a detached view holds no running
        // animation.
        progressDrawable.stop();
        progressDrawable.setVisible(false, false);
    }
}
