package fenvaro.music.tool.radio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 播放进度视图
 * While started, a ticker redraws it every second; the arc fills one sixtieth of the ring per
 * second played and starts over each minute.
 */
public class PlayProgressView extends View {
    final Handler handler = new Handler(Looper.getMainLooper());
    final Runnable ticker = new ProgressTicker(this);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * Milliseconds played before the last stop, and the uptime of the last start (0 when stopped).
     */
    private long playedMillis;
    private long startedAt;

    public PlayProgressView(Context context) {
        this(context, null);
    }

    public PlayProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 3 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.parseColor("#33ffffff"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.WHITE);
    }

    /**
     * Starts the ticker; a second start while running changes nothing.
     */
    public void start() {
        if (startedAt == 0) {
            startedAt = SystemClock.uptimeMillis();
            handler.removeCallbacks(ticker);
            handler.post(ticker);
        }
    }

    /**
     * Stops the ticker and keeps the progress reached so far.
     */
    public void stop() {
        handler.removeCallbacks(ticker);
        if (startedAt != 0) {
            playedMillis += SystemClock.uptimeMillis() - startedAt;
            startedAt = 0;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long played = playedMillis + (startedAt == 0 ? 0 : SystemClock.uptimeMillis() - startedAt);
        long seconds = played / 1000;
        float inset = ringPaint.getStrokeWidth() / 2f;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawOval(bounds, ringPaint);
        canvas.drawArc(bounds, -90, (seconds % 60) * 6, false, arcPaint);
    }
}
