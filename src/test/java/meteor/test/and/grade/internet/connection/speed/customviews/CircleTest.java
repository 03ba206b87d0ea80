/*
 * Checks how Circle turns a ping into ring fill and text, and how updateValue formats speeds. The
 * ring is set up with a range of 250 and an awesome level of 50, and the asserts below trace how
 * pings map to fill. The test then checks whole speeds in the given integer format and fractional
 * speeds with one decimal.
 */
package meteor.test.and.grade.internet.connection.speed.customviews;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import java.text.NumberFormat;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The ping ring fills between the awesome and poor latencies; speeds show in their format. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CircleTest {

    @Test
    public void pingRingAndSpeedText() {
        Circle circle = new Circle(RuntimeEnvironment.getApplication());
        // awesome at 50 ms, poor at 300 ms (as the app performance screen sets it)
        circle.setMaxValue(300 - 50);
        circle.setMaxAwesomePingValue(50);
        // At 40, under the awesome level, the ring is full at 250.
        circle.setPingValue(40);
        assertEquals(250f, circle.value, 0f);
        // At 175, fill is 250 - (175 - 50) = 125, the text is "175" and the unit is "ms".
        circle.setPingValue(175);
        assertEquals(125f, circle.value, 0f);
        assertEquals("175", circle.valueText);
        assertEquals("ms", circle.unit);
        // 250 - (900 - 50) = -600 is below the minimum, so the fill is clamped to getMinValue().
        circle.setPingValue(900);
        assertEquals(circle.getMinValue(), circle.value, 0f);

        circle.setNumberFormat(NumberFormat.getIntegerInstance(Locale.US));
        circle.updateValue(850f);
        assertEquals("850", circle.valueText);
        // 12.34 is not shown in the integer format; it shows with one decimal, and the expected
        // text uses DecimalFormat in the default locale so the separator matches.
        circle.updateValue(12.34f);
        assertEquals(new java.text.DecimalFormat("0.0").format(12.34f), circle.valueText);
    }
}
