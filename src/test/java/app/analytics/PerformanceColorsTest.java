/*
 * Checks that the PerformanceColors singleton re-reads its colours on each init. Under the normal
 * theme, awesome and poor map to fixed colours and a null rating falls back to poor. After init
 * with the red colour-blind theme, awesome changes while rocket keeps its colour.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import app.speedtest.apps.PerformanceRating;
import meteor.test.and.grade.internet.connection.speed.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Rating colours come from the theme; the colour-blind theme swaps the red/green pair. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PerformanceColorsTest {

    @Test
    public void ratingColoursFollowTheTheme() {
        Application app = RuntimeEnvironment.getApplication();
        // INSTANCE is shared, so the second init replaces the first theme's colours, and every
        // assertion after it sees only the new theme.
        PerformanceColors colors = PerformanceColors.INSTANCE;

        colors.init(new ContextThemeWrapper(app, R.style.AppTheme));
        assertEquals(Color.parseColor("#2EBD59"), colors.getColorForPerformance(PerformanceRating.AWESOME));
        assertEquals(Color.parseColor("#E53935"), colors.getColorForPerformance(PerformanceRating.POOR));
        assertEquals(colors.getColorPoor(), colors.getColorForPerformance(null));
        // Saved before the second init, because the getters return whatever the latest init
        // loaded.
        int normalAwesome = colors.getColorAwesome();
        int rocket = colors.getColorRocket();

        colors.init(new ContextThemeWrapper(app, R.style.AppTheme_ColorBlind_Red));
        assertNotEquals(normalAwesome, colors.getColorAwesome());
        assertEquals(Color.parseColor("#0072B2"), colors.getColorForPerformance(PerformanceRating.AWESOME));
        assertEquals(rocket, colors.getColorForPerformance(PerformanceRating.ROCKET));
    }
}
