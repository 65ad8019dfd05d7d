// Stand-in for the colour picker library top.defaults.colorpicker, which no registry reached here
// serves: only the members that the app calls, written from its callers.
package top.defaults.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A colour wheel: hue round the circle, saturation from the centre (white) out to the rim (full
 * colour). A touch picks the colour under the finger and tells every subscriber.
 */
public class ColorPickerView extends View {
    private final List<ColorObserver> observers = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void subscribe(ColorObserver observer) {
        observers.add(observer);
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{(i * 60) % 360, 1, 1});
        }
        float r = Math.max(radius(), 1);
        paint.setShader(new ComposeShader(new SweepGradient(w / 2f, h / 2f, hues, null),
                new RadialGradient(w / 2f, h / 2f, r, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP),
                PorterDuff.Mode.SRC_OVER));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius(), paint);
    }

    /**
     * The colour at a point: its angle from the centre gives the hue, its distance the saturation,
     * full on the rim and beyond.
     */
    private int colorAt(float x, float y) {
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
        if (hue < 0) {
            hue += 360;
        }
        float saturation = Math.min(1f, (float) Math.hypot(dx, dy) / Math.max(radius(), 1));
        return Color.HSVToColor(new float[]{hue, saturation, 1});
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps the pager and scroll views round the wheel from taking the finger.
                getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int color = colorAt(event.getX(), event.getY());
                boolean lifted = event.getActionMasked() == MotionEvent.ACTION_UP;
                for (ColorObserver observer : observers) {
                    observer.onColor(color, true, lifted);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
