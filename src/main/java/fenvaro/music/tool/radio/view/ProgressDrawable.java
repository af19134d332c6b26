/*
 * Draws an indeterminate ring and spins it. The ProgressRing holds the arc's trims, rotation,
 * colours and paint. A RingAnimation runs on the host view and changes those values each frame.
 * draw rotates the canvas by the overall rotation about the bounds' centre and lets the ring paint
 * itself. start runs either a half-length finishing pass, when an arc is already showing, or a
 * full cycle from the first colour. onAnimationRepeat stores the ring's values so that each cycle
 * continues from the last, and stop clears the animation and resets the ring. The intrinsic size
 * stays zero until setSizeParameters runs.
 */
package fenvaro.music.tool.radio.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * 进度条绘制类
 * Draws a ProgressRing and spins it with a RingAnimation run on the owning view.
 */
class ProgressDrawable extends Drawable implements Animatable, Animation.AnimationListener {
    /**
     * 一个动画周期的时长(毫秒)
     */
    private static final int ANIMATION_DURATION = 1332;
    /**
     * 圆弧最多占整圈的比例
     */
    private static final float MAX_PROGRESS_ARC = 0.8F;
    /**
     * 圆弧末端前移的插值器，在前半程完成
     */
    static final Interpolator sweepInterpolator = new DoubleSpeedInterpolator();
    /**
     * 圆弧起端前移的插值器，在后半程完成
     */
    static final Interpolator trimInterpolator = new AccelerateDecelerateInterpolator() {
        @Override
        public float getInterpolation(float input) {
            // Input below 0.5 maps to 0, so the start trim holds still for the first half; at 0.75
            // the input becomes 0.5, and the accelerate-decelerate curve gives 0.5.
            return super.getInterpolation(Math.max(0.0F, (input - 0.5F) * 2.0F));
        }
    };
    /**
     * 承载动画的视图
     */
    final View view;
    /**
     * 是否正在收拢已显示的圆弧
     */
    boolean finishing;
    /**
     * 已完成的动画周期数，取值 0..4
     */
    float rotationCount;
    /**
     * Holds the arc state that the animation changes and draw paints.
     */
    private final ProgressRing ring;
    private final Animation animation;
    private float rotation;
    /**
     * Set by setSizeParameters; the intrinsic size truncates them to int, and they are zero before
     * the first call.
     */
    private double width;
    private double height;

    ProgressDrawable(View view) {
        this.view = view;
        ring = new ProgressRing(new DrawableCallbackAdapter(this));
        animation = new RingAnimation(this, ring);
        // The cycle restarts forever with a linear time, so interpolatedTime grows evenly from 0
        // to 1; the sweep and trim interpolators give the arc its shape.
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(new LinearInterpolator());
        // Registered as its own listener, so repeat and start callbacks advance colours and
        // counts.
        animation.setAnimationListener(this);
    }

    /**
     * 收拢圆弧: the start moves up to the end while the ring turns on to the next whole step.
     */
    static void animateFinish(ProgressDrawable drawable, float interpolatedTime, ProgressRing ring) {
        // Worked example: stored rotation 0.5 gives floor(0.5 / 0.8) + 1 = 1. At interpolatedTime
        // 0.5 the rotation is 0.5 + 0.5 * 0.5 = 0.75.
        float targetRotation = (float) (Math.floor(ring.getStoredRotation() / MAX_PROGRESS_ARC) + 1.0F);
        // The start trim slides linearly toward the stored end trim; stored trims 0.1 and 0.6 give
        // 0.35 at time 0.5.
        float startTrim = ring.getStoredStartTrim()
                + (ring.getStoredEndTrim() - ring.getStoredStartTrim()) * interpolatedTime;
        ring.setStartTrim(startTrim);
        float rotation = ring.getStoredRotation()
                + ((targetRotation - ring.getStoredRotation()) * interpolatedTime);
        ring.setRotation(rotation);
    }

    /**
     * 设置尺寸参数
     */
    void setSizeParameters(double circleWidth, double circleHeight, double centerRadius,
                           double strokeWidth, float arrowWidth, float arrowHeight) {
        width = circleWidth;
        height = circleHeight;
        ring.setStrokeWidth((float) strokeWidth);
        ring.setRadius(centerRadius);
        ring.setColorIndex(0);
        ring.setArrowDimensions(arrowWidth, arrowHeight);
        // The inset is computed from the truncated int size.
        ring.updateInset((int) width, (int) height);
    }

    void setBackgroundColor(int color) {
        ring.setBackgroundColor(color);
    }

    void setColorSchemeColors(int... colors) {
        ring.setColors(colors);
    }

    void setOverallRotation(float rotation) {
        this.rotation = rotation;
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) width;
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) height;
    }

    @Override
    public void draw(Canvas canvas) {
        final Rect bounds = getBounds();
        final int saveCount = canvas.save();
        // Rotating about the exact centre turns the whole ring in place before the ring draws into
        // the same bounds.
        canvas.rotate(rotation, bounds.exactCenterX(), bounds.exactCenterY());
        ring.draw(canvas, bounds);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void setAlpha(int alpha) {
        ring.setAlpha(alpha);
    }

    @Override
    public int getAlpha() {
        return ring.getAlpha();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        ring.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isRunning() {
        return animation.hasStarted() && !animation.hasEnded();
    }

    /**
     * A ring already showing an arc is first drawn in over half a cycle; otherwise the spin starts
     * from the first colour.
     */
    @Override
    public void start() {
        // Reset first, so a second start begins a fresh cycle rather than carrying on the old one.
        animation.reset();
        // The current trims and rotation are captured before the choice, so the finishing pass
        // interpolates from what is on screen.
        ring.storeOriginals();
        if (ring.getEndTrim() != ring.getStartTrim()) {
            finishing = true;
            // Integer division gives 666 ms for the finishing pass.
            animation.setDuration(ANIMATION_DURATION / 2);
        } else {
            ring.setColorIndex(0);
            ring.resetOriginals();
            animation.setDuration(ANIMATION_DURATION);
        }
        // The animation runs as part of the host view's drawing, which is why stop must clear it
        // from that view.
        view.startAnimation(animation);
    }

    @Override
    public void stop() {
        view.clearAnimation();
        // setOverallRotation also invalidates, so the reset ring is redrawn upright.
        setOverallRotation(0);
        ring.setShowArrow(false);
        ring.setColorIndex(0);
        ring.resetOriginals();
    }

    @Override
    public void onAnimationStart(Animation animation) {
        rotationCount = 0;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The animation repeats without end; stop() clears it from the view instead.
    }

    /**
     * Each cycle continues where the last one ended, in the next colour.
     */
    @Override
    public void onAnimationRepeat(Animation animation) {
        // The values are stored before the start trim is moved up to the end trim, so the stored
        // start keeps the previous cycle's value.
        ring.storeOriginals();
        ring.nextColor();
        ring.setStartTrim(ring.getEndTrim());
        if (finishing) {
            // The shown arc is drawn in; the ring spins normally from here.
            finishing = false;
            // After the finishing pass, later cycles go back to the full 1332 ms.
            animation.setDuration(ANIMATION_DURATION);
            ring.setShowArrow(false);
        } else {
            // The count wraps modulo 5; after 4 comes 0.
            rotationCount = (rotationCount + 1) % 5;
        }
    }
}
