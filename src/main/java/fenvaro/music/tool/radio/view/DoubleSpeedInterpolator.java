/*
 * Runs the accelerate-decelerate curve at twice the speed, so it finishes halfway through the
 * animation and then holds at 1.
 */
package fenvaro.music.tool.radio.view;

import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * 定义以两倍速度运行的加速-减速插值器
 *
 */

class DoubleSpeedInterpolator extends AccelerateDecelerateInterpolator {
    @Override
    public float getInterpolation(float input) {
        // An input of 0.25 becomes 0.5. Any input of 0.5 or more is clamped to 1, which gives the
        // curve's final value of 1.
        return super.getInterpolation(Math.min(1.0F, 2.0F * input));
    }
}
