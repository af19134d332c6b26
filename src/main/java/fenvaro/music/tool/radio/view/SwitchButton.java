/*
 * A two-state switch drawn by hand. The checked flag is its only state: performClick flips it and
 * reports the change, while setIsShow sets it quietly. Each change invalidates the view, and
 * onDraw paints a pill-shaped track and a round thumb from the flag. Touch releases go through
 * performClick, so taps and programmatic or accessibility clicks toggle the same way.
 */
package fenvaro.music.tool.radio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 开关按钮
 * A tap toggles it, redraws the track and thumb and tells the ToggleListener.
 */
public class SwitchButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean checked;
    private ToggleListener listener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable lets the view take focus for clicks and report itself as a clickable
        // control.
        setClickable(true);
    }

    /**
     * Sets the shown state without telling the listener.
     */
    public void setIsShow(boolean isShow) {
        checked = isShow;
        invalidate();
    }

    public void setOnchangeListener(ToggleListener listener) {
        this.listener = listener;
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled switch consumes nothing, so the touch passes on to its parent.
        if (!isEnabled()) {
            return false;
        }
        // Only the release toggles; returning true for the down event keeps the rest of the
        // gesture coming to this view.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        // The flag flips before the listener runs, so the listener receives the new state. The
        // super call then runs any OnClickListener.
        checked = !checked;
        invalidate();
        if (listener != null) {
            listener.onStateChanged(checked);
        }
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // For a 100 by 40 area the radius is 20, so the track's ends are fully round. The thumb
        // radius is 17, centred at x 80 when checked and at x 20 when not.
        float radius = Math.min(width, height) / 2f;
        track.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
        // The track is green when on and grey when off; the thumb sits at the matching end.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(checked ? Color.parseColor("#4cd964") : Color.parseColor("#dddddd"));
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(Color.WHITE);
        float centerX = checked ? track.right - radius : track.left + radius;
        canvas.drawCircle(centerX, track.centerY(), radius * 0.85f, paint);
    }
}
