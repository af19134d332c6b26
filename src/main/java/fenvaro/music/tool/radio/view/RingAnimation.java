/*
 * Drives the spinner on each animation frame. While the drawable is finishing, the work goes to
 * ProgressDrawable.animateFinish. Otherwise it grows the ring's stored end and start trims with
 * two interpolators, advances the ring's rotation and sets the drawable's overall rotation.
 */
package fenvaro.music.tool.radio.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 定义圆环动画效果类
 *
 */
class RingAnimation extends Animation {
    final ProgressDrawable drawable;
    final ProgressRing ring;

    /**
     * 创建圆环动画
     *
     * @param progressDrawable 进度条绘制类
     * @param progressRing     进度式圆环绘制类
     */
    RingAnimation(ProgressDrawable progressDrawable, ProgressRing progressRing) {
        drawable = progressDrawable;
        ring = progressRing;
    }

    /**
     * 应用当前圆环动画效果绘制图画
     *
     * @param interpolatedTime 从0到1的插值时间
     * @param t           正在应用转换的Transformation对象
     */
    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        if (drawable.finishing) {
            ProgressDrawable.animateFinish(drawable, interpolatedTime, ring);
        } else {
            float strokeWidth = ring.getStrokeWidth();
            float endTrim = ring.getStoredEndTrim();
            float startTrim = ring.getStoredStartTrim();
            float rotation = ring.getStoredRotation();
            // This is the stroke width as a fraction of the circumference, passed through
            // toRadians. A stroke of 3 at radius 10 gives 3 / 62.83 ≈ 0.0477, which becomes ≈
            // 0.000833.
            float minArc = (float) Math.toRadians(strokeWidth /
                    (ring.getRadius() * (2 * Math.PI)));
            float newEndTrim = endTrim + ((0.8F - minArc) *
                    ProgressDrawable.sweepInterpolator.getInterpolation(interpolatedTime));
            float newStartTrim =
                    (0.8F * ProgressDrawable.trimInterpolator.getInterpolation(interpolatedTime)) +
                            (startTrim);
            // If the arc would span a whole turn or more, its end is reset to half a turn past the
            // start.
            if (Math.abs(newEndTrim - newStartTrim) >= 1) {
                newEndTrim = 0.5f + newStartTrim;
            }
            ring.setEndTrim(newEndTrim);
            ring.setStartTrim(newStartTrim);
            ring.setRotation(rotation + (0.25F * interpolatedTime));
            // Each count of rotationCount adds 144°, so a count of 5 gives 720° + 144° × t.
            float overallRotation =
                    (144.0F * interpolatedTime) + (720.0F *
                            ((drawable.rotationCount / 5.0F)));
            drawable.setOverallRotation(overallRotation);
            // Once the view is detached from its parent, the animation stops itself on the next
            // frame.
            if (drawable.view.getParent() == null) {
                drawable.stop();
            }
        }
    }


}
