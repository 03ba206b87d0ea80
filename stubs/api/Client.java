package api;

/** Stand-in for a Play services internal (shortened name): one API's client; disconnect() drops its connection. */
public interface Client {
    void disconnect();
}
