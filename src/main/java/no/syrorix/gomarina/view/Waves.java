package no.syrorix.gomarina.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import no.syrorix.gomarina.R;

/**
 * Fills the view with the primary colour and cuts half-circles out of the top edge to draw a wave
 * outline.
 */
public class Waves extends View {

    private Paint oceanPaint;
    private Paint dotPaint;
    Canvas bitmapCanvas;
    Bitmap bitmap;
    private int radius;

    public Waves(Context context) {
        super(context);
        init();
    }

    public Waves(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Waves(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(getResources().getColor(android.R.color.transparent));
        // Circles drawn with this paint punch transparent holes into the ocean fill
        dotPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        oceanPaint = new Paint();
        oceanPaint.setColor(getResources().getColor(R.color.color_primary));

        radius = getResources().getDimensionPixelSize(R.dimen.wave_radius);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The next draw makes a bitmap of the new size.
        bitmap = null;

        // The redraw is posted to the current thread's message queue instead of invalidating
        // during the size change itself.
        new Handler().post(() -> invalidate());
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (bitmap == null) {
            // The offscreen bitmap is created at the canvas size of the first draw after each size
            // change.
            bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);
        }

        // The whole bitmap is refilled every draw, so the holes cleared last time are painted over
        // before being cut again.
        bitmapCanvas.drawRect(0, 0, getWidth(), getHeight(), oceanPaint);

        // Slightly overlapping circles along the top edge form the wave outline
        for (int i = 0; i < getWidth() + radius; i+=radius * 2 * 0.9) {
            // The centre sits radius*0.1 above the top. With radius 20 that is y = -2, so each
            // hole reaches 18 px down.
            bitmapCanvas.drawCircle(i, (int) (-radius * 0.1), radius, dotPaint);
        }

        canvas.drawBitmap(bitmap, 0f, 0f, new Paint());
    }
}
