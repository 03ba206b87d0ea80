package internal;

import android.content.Context;

import api.Client;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Stand-in for a Play services internal (shortened name): the API client's shared state (clients by API, owner's scopes, its lock and
 * condition, the current state and what a connecting state needs).
 */
public final class ApiClientImpl {
    public final Map<Object, Client> clients = new HashMap<>();
    public final Owner owner = new Owner();
    public final Lock lock = new ReentrantLock();
    public final Condition condition = lock.newCondition();
    public ClientState state;
    public Object settings;
    public Object apiFlags;
    public Object availability;
    public Object builder;
    public Context context;

    /** The client's owner: scopes are the granted scopes. */
    public static final class Owner {
        public Set<Object> scopes;
    }
}
