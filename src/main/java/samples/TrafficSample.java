/*
 * An immutable pair of a traffic reading and the milliseconds elapsed when it was taken.
 */
package samples;

import androidx.emoji2.text.u_2;

/** The app's received and sent bytes (traffic.a, traffic.b) since sampling began, elapsed ms after its start. */
public final class TrafficSample {
    public final u_2 traffic;
    public final long elapsed;

    public TrafficSample(u_2 traffic, long elapsed) {
        this.traffic = traffic;
        this.elapsed = elapsed;
    }
}
