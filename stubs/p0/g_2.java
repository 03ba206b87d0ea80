package p0;

import android.widget.ListView;

import androidx.core.widget.ListViewCompat;

/**
 * AndroidX's list auto-scroll helper under a shortened name: B animating, z needs reset, A needs
 * cancel, c its scroller, p the list (D the same list as scroll target); f() is true while the list
 * can still scroll the way the scroller points.
 */
public class g_2 {
    public boolean A;
    public boolean B;
    public boolean z;
    public final Scroller c = new Scroller();
    public final ListView p;
    public final ListView D;

    public g_2(ListView list) {
        this.p = list;
        this.D = list;
    }

    public boolean f() {
        int direction = (int) Math.signum(c.d);
        return direction != 0 && ListViewCompat.canScrollList(D, direction);
    }

    /**
     * Ramps from 0 to 1 over i ms from e (start), and back to 0 over i ms from g (stop, -1 while
     * running); d is the scroll direction and speed, h the value at the stop, f the last time read.
     */
    public static final class Scroller {
        public long e = Long.MIN_VALUE;
        public long f;
        public long g = -1L;
        public float h;
        public int i = 500;
        public float d;

        public float a(long time) {
            if (time < e) {
                return 0.0f;
            }
            if (g < 0L || time < g) {
                return Math.min(1.0f, Math.max(0.0f, (time - e) / (float) i)) * 0.5f;
            }
            // AndroidX ramps down over the time the scroller had run, capped at the ramp-down
            // duration; this stub always ramps down over i ms.
            return (1.0f - h) + h * Math.min(1.0f, Math.max(0.0f, (time - g) / (float) i));
        }
    }
}
