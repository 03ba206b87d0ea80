/*
 * setPerformance and setStyle each store their input and then recolour the paint and text through
 * applyColors, so they can be called in either order. onDraw paints the pill-shaped badge behind
 * the text, but only once a rating has been set; until then the view is plain centred text.
 */
package meteor.test.and.grade.internet.connection.speed.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.analytics.PerformanceColors;
import app.speedtest.apps.PerformanceRating;

import meteor.test.and.grade.internet.connection.speed.R;

/**
 * Rating badge: the rating's word inside a rounded outline in the rating's colour; the filled
 * style (grid cells) fills the badge and writes the word in white.
 */
public class CircularTextView extends AppCompatTextView {

    public final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public PerformanceRating performance;
    public int ratingColor;
    public boolean filled;

    public CircularTextView(Context context) {
        this(context, null);
    }

    public CircularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        badgePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        setGravity(android.view.Gravity.CENTER);
        // Keeps onDraw enabled for the badge.
        setWillNotDraw(false);
    }

    public void setPerformance(PerformanceRating rating) {
        performance = rating;
        ratingColor = PerformanceColors.INSTANCE.getColorForPerformance(rating);
        setText(labelFor(rating));
        applyColors();
    }

    public void setStyle(boolean filled) {
        this.filled = filled;
        applyColors();
    }

    private int labelFor(PerformanceRating rating) {
        // No rating shows the poor label, and so does any rating not listed below.
        if (rating == null) {
            return R.string.result_poor;
        }
        switch (rating) {
            case ROCKET:
                return R.string.result_rocket;
            case AWESOME:
                return R.string.result_awesome;
            case VERY_GOOD:
                return R.string.result_very_good;
            case OK:
                return R.string.result_good;
            default:
                return R.string.result_poor;
        }
    }

    private void applyColors() {
        badgePaint.setColor(ratingColor);
        badgePaint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
        setTextColor(filled ? Color.WHITE : ratingColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (performance != null) {
            // Half the stroke width, so the centred stroke stays inside the view.
            float inset = badgePaint.getStrokeWidth() / 2;
            // A radius of half the inner height makes the ends semicircles; for example, a 40 px
            // tall badge with a 4 px stroke gets radius 18.
            float radius = (getHeight() - 2 * inset) / 2;
            canvas.drawRoundRect(inset, inset, getWidth() - inset, getHeight() - inset, radius, radius, badgePaint);
        }
        // Called after the badge so the text is drawn on top.
        super.onDraw(canvas);
    }
}
