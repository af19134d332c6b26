/*
 * Paints a colour set from code as a filled, anti-aliased disc centred in the padded area.
 * setColor stores the value and invalidates, so the next onDraw uses it.
 */
package fenvaro.music.tool.radio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 颜色样本视图
 * Draws its colour as a filled circle centred in the view.
 */
public class CustomColorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Zero until setColor is called, which draws a fully transparent disc.
     */
    private int color;

    public CustomColorView(Context context) {
        this(context, null);
    }

    public CustomColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        paint.setColor(color);
        // For a 100 by 60 view with no padding, the centre is (50, 30) and the radius is 30.
        canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f,
                Math.min(width, height) / 2f, paint);
    }
}
