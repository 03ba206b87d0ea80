/*
 * Draws a progress ring and its text from plain fields; each setter changes a field and then calls
 * invalidate to ask for a redraw. setValue, setPingValue and updateValue set the fill and the
 * middle text in different ways. The ring colour is either set at once or faded, with one
 * ValueAnimator at a time. onDraw works on the largest square that fits from the top-left corner.
 */
package meteor.test.and.grade.internet.connection.speed.customviews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.activity.result.j_2;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import meteor.test.and.grade.internet.connection.speed.R;

/**
 * Ring gauge of the speed test: an arc filled by value / maxValue in the ring colour, the shown
 * number and its unit in the middle, and a label above them.
 */
public class Circle extends View {

    public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint smallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public String decimalPattern = "0.0";
    /**
     * Built once from the pattern's starting value: changing decimalPattern later leaves this
     * format as it is. Example: 12.345 shows as 12.3.
     */
    public DecimalFormat decimalFormat = new DecimalFormat(decimalPattern);
    /** Applies to the next updateValue only; after it the decimal format is used again. */
    public NumberFormat numberFormat;

    public float value;
    public float maxValue = 100f;
    public float minValue = 0f;
    public float maxAwesomePingValue;
    public String valueText = "";
    public String unit = "";
    public String label = "";
    public int color = Color.GRAY;
    public int colorChangeDuration = 300;
    /**
     * At most one fade runs; setColor and fadeToColor cancel it first so a running fade cannot
     * overwrite a newer colour.
     */
    private ValueAnimator colorAnimator;

    public Circle(Context context) {
        this(context, null);
    }

    public Circle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The sizes below are in dp, scaled by density to pixels.
        float density = context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(6 * density);
        trackPaint.setColor(0x33888888);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(6 * density);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTextSize(28 * density);
        smallPaint.setTextAlign(Paint.Align.CENTER);
        smallPaint.setTextSize(12 * density);
        setTextColor(context.getColor(R.color.circular_text_view_color1));
        // Puts the starting grey on arcPaint; the field alone does not reach the paint.
        setColor(color);
    }

    /** Sets the ring's fill; the number and unit are cleared until a figure is shown again. */
    public void setValue(float value) {
        this.value = value;
        // setPingValue relies on showLatency running after this to put the number back.
        valueText = unit = "";
        invalidate();
    }

    public float getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public float getMinValue() {
        return minValue;
    }

    /** Latency at or under which the ping ring is full; the ring empties over maxValue more ms. */
    public void setMaxAwesomePingValue(float maxAwesomePingValue) {
        this.maxAwesomePingValue = maxAwesomePingValue;
    }

    /** Fills the ping ring: full at the awesome latency or less, empty at awesome + maxValue or more. */
    public void setPingValue(long latency) {
        // Example with maxValue 100 and awesome 20: latency 50 gives 70, a ring 70% full; 10 gives
        // 110, clamped to 100; 150 gives -30, clamped to minValue 0.
        float filled = maxValue - (latency - maxAwesomePingValue);
        setValue(Math.max(minValue, Math.min(maxValue, filled)));
        showLatency(latency);
    }

    public void showLatency(long latency) {
        valueText = String.valueOf(latency);
        unit = getContext().getString(R.string.ms);
        invalidate();
    }

    public void setNumberFormat(NumberFormat numberFormat) {
        this.numberFormat = numberFormat;
    }

    public void setUnit(String unit) {
        this.unit = unit;
        invalidate();
    }

    /** Shows the value as the number in the middle and fills the ring by it. */
    public void updateValue(float value) {
        NumberFormat format = numberFormat != null ? numberFormat : decimalFormat;
        numberFormat = null;
        valueText = format.format(value);
        // The unit is kept, unlike setValue, which clears it.
        this.value = value;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setTextColor(int textColor) {
        valuePaint.setColor(textColor);
        smallPaint.setColor(textColor);
        invalidate();
    }

    public void setColor(int color) {
        if (colorAnimator != null) {
            colorAnimator.cancel();
        }
        applyColor(color);
    }

    private void applyColor(int color) {
        // Stores the colour as well, so a fade started mid-fade begins from the colour on screen.
        this.color = color;
        arcPaint.setColor(color);
        invalidate();
    }

    public void setColorChangeAnimationTime(int duration) {
        colorChangeDuration = duration;
    }

    public void animateColor(int endColor) {
        fadeToColor(endColor, colorChangeDuration);
    }

    public void animateToColor(int endColor) {
        fadeToColor(endColor, colorChangeDuration);
    }

    public void fadeToColor(int endColor, int duration) {
        if (colorAnimator != null) {
            colorAnimator.cancel();
        }
        // Captures the colour at the start of this fade and the target; each animation frame hands
        // its fraction, 0 to 1, to this pair and applies the colour that comes back.
        final j_2 colors = new j_2(color, endColor);
        colorAnimator = ValueAnimator.ofFloat(0f, 1f);
        colorAnimator.setDuration(duration);
        colorAnimator.addUpdateListener(animation -> applyColor(colors.a(animation.getAnimatedFraction())));
        colorAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by the stroke width keeps the round-capped stroke inside the view.
        float inset = arcPaint.getStrokeWidth();
        // Uses the shorter side so the ring stays round; in a non-square view it sits in the
        // top-left square.
        float size = Math.min(getWidth(), getHeight());
        oval.set(inset, inset, size - inset, size - inset);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // Clamped to 0..1 and guarded against a zero or negative maximum. Example: value 42 of max
        // 60 fills 0.7, a 252° arc.
        float fraction = maxValue <= 0 ? 0 : Math.max(0f, Math.min(1f, value / maxValue));
        // Starts at -90°, the top, and runs clockwise.
        canvas.drawArc(oval, -90, 360 * fraction, false, arcPaint);
        float cx = size / 2;
        float cy = size / 2;
        canvas.drawText(label, cx, cy - valuePaint.getTextSize(), smallPaint);
        // The baseline goes a third of the text size below centre so the digits sit about centred;
        // the label and unit sit one text size above and below.
        canvas.drawText(valueText, cx, cy + valuePaint.getTextSize() / 3, valuePaint);
        canvas.drawText(unit, cx, cy + valuePaint.getTextSize(), smallPaint);
    }
}
