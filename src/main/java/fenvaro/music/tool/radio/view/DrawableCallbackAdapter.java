/*
 * Passes every child drawable callback on to one ProgressDrawable and ignores which drawable sent
 * it. A ring that calls invalidateDrawable(null) therefore still redraws its owner.
 */
package fenvaro.music.tool.radio.view;

import android.graphics.drawable.Drawable;

/**
 * 绘制回调适配器
 *
 */
class DrawableCallbackAdapter implements Drawable.Callback {
    /**
     * 定义绘制进度条
     */
    final ProgressDrawable drawable;

    DrawableCallbackAdapter(ProgressDrawable progressDrawable) {
        drawable = progressDrawable;
    }

    @Override
    public void invalidateDrawable(Drawable dr) {
        drawable.invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable dr, Runnable what, long when) {
        drawable.scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable dr, Runnable what) {
        drawable.unscheduleSelf(what);
    }
}
