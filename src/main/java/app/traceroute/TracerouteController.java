/*
 * Declares init, start and stop for a traceroute runner; start takes a target, a hop limit, packet
 * settings and a timeout.
 */
package app.traceroute;

import com.raltatia.sdk.data.traceroute.TracerouteListener;

public interface TracerouteController
{
	boolean init(boolean icmp);

	void start(TracerouteListener tracerouteListener, String target, String uuid, boolean icmp, int maxHops, int packets, long packetSize, long timeoutMs);

	void stop();
}
