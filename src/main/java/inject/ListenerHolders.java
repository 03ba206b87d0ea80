package inject;

import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.accessibility.AccessibilityNodeInfo;

import accessibility.NetworkTypeChecks;

import api.Api;
import api.Client;

import checks.Check;

import clients.ClientSupport;

import playservices.ConnectionResult;

import internal.ApiClientImpl;
import internal.ClientState;
import internal.ConnectingState;
import holders.ListenerHolder;
import internal.ListenerKey;
import internal.StatusSource;

import java.util.Collections;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;

import vellero.Preconditions;

import v4.ApiCall;

/**
 * One class serving several interfaces. What value holds depends on the caller, and each method
 * casts it: a wrong type fails with ClassCastException.
 */
public final class ListenerHolders implements ScopedProvider, Check, ClientState, ClientSupport {
	
	public final Object value;
	
	/**
	 * A null listener throws here, before any holder is built.
	 */
	public static ListenerHolder createListenerHolder(Looper looper, Object value, String name) {
		
		if(value == null) {
			throw new NullPointerException("Listener must not be null");
		}
		
		return new ListenerHolder(looper, value, name);
	}
	
	public static ListenerHolder createExecutorListenerHolder(Object listener, String listenerType,
			Executor executor) {
		
		if(listener == null) {
			throw new NullPointerException("Listener must not be null");
		}
		
		if(executor == null) {
			throw new NullPointerException("Executor must not be null");
		}
		
		return new ListenerHolder(listener, listenerType, executor);
	}
	
	public static ListenerKey createListenerKey(Object listener, String listenerType) {
		
		if(listener == null) {
			throw new NullPointerException("Listener must not be null");
		}
		
		// The type string is checked as well, so both the listener and its type form the key.
		Preconditions.checkNotEmpty("Listener type must not be empty", listenerType);
		return new ListenerKey(listener, listenerType);
	}
	
	public ListenerHolders(Object value) {
		this.value = value;
	}
	
	/**
	 * From SDK 21 the selection mode is passed on. Below that it is dropped and the info is built
	 * as non-hierarchical.
	 */
	public static ListenerHolders obtainCollectionInfo(int rowCount, int columnCount, int selectionMode) {
		
		if(Build.VERSION.SDK_INT >= 21) {
			return new ListenerHolders(NetworkTypeChecks.obtainCollectionInfo(rowCount, columnCount, selectionMode));
		}
		
		return new ListenerHolders(AccessibilityNodeInfo.CollectionInfo.obtain(rowCount, columnCount, false));
	}
	
	public static ListenerHolders obtainCollectionItemInfo(int rowIndex, int rowSpan, int columnIndex,
			int columnSpan, boolean heading, boolean selected) {
		
		// Below SDK 21 the selected flag is dropped.
		if(Build.VERSION.SDK_INT >= 21) {
			return new ListenerHolders(AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, rowSpan, columnIndex,
					columnSpan, heading, selected));
		}
		
		return new ListenerHolders(AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, rowSpan, columnIndex,
				columnSpan, heading));
	}
	
	@Override
	public boolean test() {
		return ((StatusSource) value).isReady();
	}
	
	@Override
	public void onConnected(Bundle bundle) {}
	
	@Override
	public void onConnectionSuspended(int i) {}
	
	/**
	 * Disconnects every client, then clears the owner's scopes.
	 */
	@Override
	public void begin() {
		
		for(Client next : ((ApiClientImpl) value).clients.values()) {
			next.disconnect();
		}
		
		ApiClientImpl apiClient = (ApiClientImpl) value;
		apiClient.owner.scopes = Collections.emptySet();
	}
	
	@Override
	public ApiCall execute(ApiCall call) {
		// This state accepts no calls and always throws.
		throw new IllegalStateException("GoogleApiClient is not connected yet.");
	}
	
	@Override
	public void connect() {
		
		ApiClientImpl apiClient = (ApiClientImpl) value;
		// The state swap, begin and signal all happen under the client's lock. The finally block
		// releases it even if begin throws.
		apiClient.lock.lock();
		
		try {
			
			apiClient.state = new ConnectingState(apiClient, apiClient.settings, apiClient.apiFlags,
					apiClient.availability, apiClient.builder, apiClient.lock, apiClient.context);
			
			apiClient.state.begin();
			// Wakes threads waiting on the condition so they see the new state.
			apiClient.condition.signalAll();
		} finally {
			apiClient.lock.unlock();
		}
	}
	
	@Override
	public boolean disconnect() {
		return true;
	}
	
	@Override
	public Object get() {
		return value;
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult, Api api, boolean flag) {}
	
	// Holds a set whose elements are weakly referenced.
	public ListenerHolders() {
		value = Collections.newSetFromMap(new WeakHashMap<>());
	}
}
