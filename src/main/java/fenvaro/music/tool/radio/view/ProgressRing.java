/*
 * Holds the drawing state of one spinner arc. Start trim, end trim and rotation are fractions of a
 * full turn, and draw converts them to degrees. It also holds a colour cycle, an optional
 * arrowhead at the arc's end and a fading cover circle. Setters that change what is seen ask the
 * callback to redraw. storeOriginals snapshots the arc so an animation can offset from it, and
 * resetOriginals clears both the snapshot and the live values. setColors must be called before
 * draw or nextColor, because both index into the array.
 */
package fenvaro.music.tool.radio.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * 进度式圆环类
 *
 */
class ProgressRing {
    /**
     * 定义圆弧的边界
     */
    private final RectF arcBounds = new RectF();
    /**
     * 定义圆环画笔
     */
    private final Paint arcPaint = new Paint();
    /**
     * 定义箭头画笔
     */
    private final Paint arrowPaint = new Paint();
    /**
     * 定义圆环容器画笔
     */
    private final Paint circlePaint = new Paint();
    /**
     * 定义圆弧的起始位置
     */
    private float startTrim = 0.0f;
    /**
     * 定义圆环的颜色
     */
    private int[] colors;
    /**
     * 定义圆弧的结束位置
     */
    private float endTrim = 0.0f;
    /**
     * 定义圆环旋转角度
     */
    private float rotation = 0.0f;
    /**
     * 定义圆环的宽度
     */
    private float strokeWidth = 5.0F;
    /**
     * Receives every redraw request. invalidateSelf passes null as the drawable, so the receiver
     * must not depend on that argument.
     */
    private final Drawable.Callback callback;
    /**
     * 定义圆环的内边距
     */
    private float strokeInset = 2.5F;
    /**
     * 定义圆环半径
     */
    private double radius;
    /**
     * 定义是否显示箭头
     */
    private boolean showArrow;
    /**
     * 定义箭头路径
     */
    private Path arrowPath;
    /**
     * 定义背景颜色
     */
    private int backgroundColor;
    /**
     * 定义当前的颜色index
     */
    private int colorIndex;
    /**
     * 定义箭头的缩放比例
     */
    private float arrowScale;
    /**
     * 定义透明度
     */
    private int alpha;
    /**
     * 定义箭头的宽度
     */
    private int arrowWidth;
    /**
     * 定义箭头的高度
     */
    private int arrowHeight;
    /**
     * 保存的圆弧起始位置
     */
    private float storedStartTrim;
    /**
     * 保存的圆弧结束位置
     */
    private float storedEndTrim;
    /**
     * 保存的圆环旋转角度
     */
    private float storedRotation;

    public ProgressRing(Drawable.Callback callback) {
        this.callback = callback;
        // A square cap extends each end of the arc by half the stroke width.
        arcPaint.setStrokeCap(Paint.Cap.SQUARE);
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);

        arrowPaint.setStyle(Paint.Style.FILL);
        arrowPaint.setAntiAlias(true);
    }

    /**
     * 根据情况绘制箭头
     */
    private void drawArrow(Canvas c, float startAngle, float sweepAngle, Rect bounds) {
        if (showArrow) {
            if (arrowPath == null) {
                arrowPath = new Path();
                arrowPath.setFillType(Path.FillType.EVEN_ODD);
            } else {
                arrowPath.reset();
            }
            float angle = 0;
            // angle is 0, so cos gives 1 and sin gives 0. The arrow is therefore built at angle 0,
            // at (centerX + radius, centerY), and then rotated into place.
            float x = (float) (radius * Math.cos(angle) + bounds.exactCenterX());
            float y = (float) (radius * Math.sin(angle) + bounds.exactCenterY());
            arrowPath.moveTo(0, 0);
            arrowPath.lineTo((arrowWidth * arrowScale), 0);
            arrowPath.lineTo((arrowWidth * arrowScale / 2), (arrowHeight * arrowScale));
            // Shifts the triangle so its base is centred on x and its tip points away from the
            // centre, at the ring's rightmost point.
            arrowPath.offset(x - ((arrowWidth * arrowScale) / 2), y);
            arrowPath.close();
            arrowPaint.setColor(colors[colorIndex]);
            // Turns the canvas to the end of the arc, or to its start when the sweep is negative.
            // The rotation is not undone here, so later drawing on this canvas is rotated too.
            c.rotate(startAngle + (sweepAngle < 0 ? 0 : sweepAngle), bounds.exactCenterX(), bounds.exactCenterY());
            c.drawPath(arrowPath, arrowPaint);
        }
    }


    /**
     * 通知回调进行重绘
     */
    private void invalidateSelf() {
        callback.invalidateDrawable(null);
    }

    // 确保颜色始终不溢出
    public void nextColor() {
        // With three colours, index 2 wraps to 0. An empty array makes the modulo divide by zero
        // and throw.
        colorIndex = (colorIndex + 1) % (colors.length);
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        arcPaint.setStrokeWidth(strokeWidth);
        invalidateSelf();
    }

    public void setArrowDimensions(float width, float height) {
        // Fractions are cut off, so 7.9 becomes 7.
        arrowWidth = (int) width;
        arrowHeight = (int) height;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void updateInset(int layoutWidth, int layoutHeight) {
        float minSize = (float) Math.min(layoutWidth, layoutHeight);
        // Without a radius, the inset is half the stroke rounded up: a stroke of 5 gives 3.
        // Otherwise the arc sits at the given radius: a 48×48 layout with radius 20 gives an inset
        // of 4.
        if (radius <= 0 || minSize < 0) {
            strokeInset = (float) Math.ceil(strokeWidth / 2.0f);
        } else {
            strokeInset = (float) (minSize / 2.0f - radius);
        }
    }

    public void draw(Canvas c, Rect bounds) {
        final RectF arcBounds = this.arcBounds;
        arcBounds.set(bounds);
        arcBounds.inset(strokeInset, strokeInset);
        // With startTrim 0.1 and rotation 0.25, the start is 126°. With endTrim 0.5 the end is
        // 270°, so the sweep is 144°.
        final float startAngle = (startTrim + rotation) * 360.0F;
        final float sweepAngle = (endTrim + rotation) * 360.0F - startAngle;
        arcPaint.setColor(colors[colorIndex]);
        c.drawArc(arcBounds, startAngle, sweepAngle, false, arcPaint);
        drawArrow(c, startAngle, sweepAngle, bounds);
        // 绘制一个圆圈来封装下面的圆圈，然后淡出它
        if (alpha < 255) {
            circlePaint.setColor(backgroundColor);
            circlePaint.setAlpha(255 - alpha);
            // The integer division happens before the conversion to float, so a width of 41 gives
            // a radius of 20.
            final float radius = bounds.width() / 2;
            c.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius,
                    circlePaint);
        }
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setColorFilter(ColorFilter filter) {
        arcPaint.setColorFilter(filter);
        invalidateSelf();
    }

    public void setShowArrow(boolean show) {
        // A redraw is only requested when the value actually changes. setArrowScale works the same
        // way.
        if (showArrow != show) {
            showArrow = show;
            invalidateSelf();
        }
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        setColorIndex(0);
    }

    public float getStartTrim() {
        return startTrim;
    }

    public void setColorIndex(int index) {
        colorIndex = index;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setEndTrim(float endTrim) {
        this.endTrim = endTrim;
        invalidateSelf();
    }

    public void setStartTrim(float startTrim) {
        this.startTrim = startTrim;
        invalidateSelf();
    }

    public float getEndTrim() {
        return endTrim;
    }

    public float getStoredStartTrim() {
        return storedStartTrim;
    }

    public float getStoredEndTrim() {
        return storedEndTrim;
    }

    public float getStoredRotation() {
        return storedRotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
        invalidateSelf();
    }

    public double getRadius() {
        return radius;
    }

    public void setArrowScale(float scale) {
        if (scale != arrowScale) {
            arrowScale = scale;
            invalidateSelf();
        }
    }

    /**
     * 存储状态
     */
    public void storeOriginals() {
        // These snapshot values are what RingAnimation adds its progress to on each frame.
        storedStartTrim = startTrim;
        storedEndTrim = endTrim;
        storedRotation = rotation;
    }

    /**
     * 重置初始状态
     */
    public void resetOriginals() {
        // Each of the three setters requests its own redraw.
        storedStartTrim = 0;
        storedEndTrim = 0;
        storedRotation = 0;

        setStartTrim(0);
        setEndTrim(0);
        setRotation(0);
    }

}
