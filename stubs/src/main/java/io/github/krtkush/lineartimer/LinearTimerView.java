// Stand-in for krtkush's LinearTimerView (LinearTimer library): a ring that fills with the elapsed share of the timer.
package io.github.krtkush.lineartimer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class LinearTimerView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private float elapsedShare;

    public LinearTimerView(Context context) {
        this(context, null);
    }

    /**
     * Stroke width (8 dp), grey colours and a start at the top are fixed here, while the library
     * reads these from XML attributes, which this stub ignores.
     */
    public LinearTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
    }

    void setElapsedShare(float elapsedShare) {
        this.elapsedShare = elapsedShare;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth() / 2;
        ring.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(ring, 0, 360, false, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawArc(ring, -90, 360 * elapsedShare, false, paint);
    }
}
