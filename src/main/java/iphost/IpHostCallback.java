/*
 * Reports through this pair either an error or the detected ip, host and extra text.
 */
package iphost;

/** Told the address and name of the server a test reached, or that they could not be found. */
public interface IpHostCallback {
    void onIpHostError();

    void onIpHostDetected(String ip, String host, String extra);
}
