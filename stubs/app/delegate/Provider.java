package app.delegate;

import vellero.ServiceProvider;

/** Stand-in for a Firebase component provider (shortened name): resolve gives the service for a key, isReady whether it is there. */
public interface Provider {
    ServiceProvider resolve(String serviceKey);

    boolean isReady();
}
