/*
 * Checks that CircularTextView shows the word and colours for a PerformanceRating.
 * PerformanceColors must be set up from a context with the app theme before the badge is built,
 * because the badge takes its colours from it. In the default style the text uses the rating
 * colour. With setStyle(true) the text turns white and the badge fill keeps the rating colour.
 */
package meteor.test.and.grade.internet.connection.speed.customviews;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import app.analytics.PerformanceColors;
import app.speedtest.apps.PerformanceRating;
import meteor.test.and.grade.internet.connection.speed.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The badge shows the rating's word in the rating's theme colour. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CircularTextViewTest {

    @Test
    public void badgeTakesTheRatingColourAndWord() {
        // The AppTheme wrapper gives PerformanceColors.init a themed context to read its colours
        // from.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        PerformanceColors.INSTANCE.init(context);
        CircularTextView badge = new CircularTextView(context);

        badge.setPerformance(PerformanceRating.VERY_GOOD);
        assertEquals("Very good", badge.getText().toString());
        // In the default style the text colour is the shared colour for VERY_GOOD.
        assertEquals(PerformanceColors.INSTANCE.getColorVeryGood(), badge.getCurrentTextColor());

        badge.setPerformance(PerformanceRating.POOR);
        assertEquals("Poor", badge.getText().toString());
        // For POOR the badge paint is expected to hold the fixed value "#E53935".
        assertEquals(Color.parseColor("#E53935"), badge.badgePaint.getColor());

        badge.setStyle(true);
        // With setStyle(true) the text becomes white and the badge paint stays the POOR fill, as
        // the next assert checks.
        assertEquals(Color.WHITE, badge.getCurrentTextColor());
        assertEquals(Color.parseColor("#E53935"), badge.badgePaint.getColor());
    }
}
