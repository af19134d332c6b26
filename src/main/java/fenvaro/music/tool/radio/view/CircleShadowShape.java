/*
 * Draws a circular disc with a soft shadow ring behind it, both centred on the companion progress
 * bar's current width and height. The constructor builds one radial gradient that fades from
 * partly transparent black to fully transparent over shadowRadius pixels. draw then paints the
 * shadow circle first and the caller's paint on top.
 */
package fenvaro.music.tool.radio.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.shapes.OvalShape;

/**
 * 投影形状容器。
 * 继承自 @code OvalShape 类
 *
 */
class CircleShadowShape extends OvalShape {
    /**
     * 定义投影相关画笔
     */
    private Paint shadowPaint;
    /**
     * 定义投影的渐变效果
     */
    private RadialGradient shadowGradient;
    /**
     * Read at every draw call for its current width and height, so the circles follow the view's
     * size rather than the shape's own bounds.
     */
    final CircleProgressBar progressBar;
    /**
     * 定义投影的半径
     */
    private int shadowRadius;
    /**
     * 定义投影背景的大小
     */
    private int size;

    /**
     * 定义构造器
     *
     * @param progressBar 伴生对象
     * @param radius      投影半径
     * @param size        内径
     */
    public CircleShadowShape(CircleProgressBar progressBar, int radius, int size) {
        this.progressBar = progressBar;
        shadowPaint = new Paint();
        shadowRadius = radius;
        this.size = size;
        // size / 2 is integer division, so an odd size of 41 puts the gradient centre at (20, 20).
        // CLAMP repeats the transparent edge colour beyond shadowRadius, so nothing is drawn past
        // that distance from the centre.
        shadowGradient = new RadialGradient(this.size / 2, this.size / 2, shadowRadius, new int[]{
                0x3D000000,
                Color.TRANSPARENT}, null, Shader.TileMode.CLAMP);
        shadowPaint.setShader(this.shadowGradient);
    }

    /**
     * The shadow circle is painted first and is larger by shadowRadius, so the disc painted second
     * covers its middle. Only the outer band stays visible. With size 40 and radius 3, the shadow
     * has a radius of 23 and the disc a radius of 20.
     */
    @Override
    public void draw(Canvas canvas, Paint paint) {
        final int viewWidth = progressBar.getWidth();
        final int viewHeight = progressBar.getHeight();
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, size / 2 + shadowRadius, shadowPaint);
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, size / 2, paint);
    }


}
