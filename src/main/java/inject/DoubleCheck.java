package inject;

import providers.Provider;

/**
 * Caches the first result of a ScopedProvider so that its get runs at most once per wrapper, even
 * across threads.
 */
public final class DoubleCheck implements Provider {
	
	/**
	 * A private sentinel rather than null, so that a null result is cached too.
	 */
	public static final Object UNINITIALIZED = new Object();
	
	public volatile Object instance = UNINITIALIZED;
	
	public volatile Provider delegate;
	
	public DoubleCheck(ScopedProvider delegate) {
		this.delegate = delegate;
	}
	
	/**
	 * A DoubleCheck argument is returned as is rather than wrapped again.
	 */
	public static Provider provider(ScopedProvider delegate) {
		
		if((Object) delegate instanceof DoubleCheck) {
			return delegate;
		}
		
		return new DoubleCheck(delegate);
	}
	
	@Override
	public Object get() {
		
		Object result = instance;
		
		if(result == UNINITIALIZED) {
			
			// The second read under the lock stops two threads that both saw the sentinel from
			// each calling the delegate.
			synchronized(this) {
				
				result = instance;
				
				if(result == UNINITIALIZED) {
					
					result = delegate.get();
					
					// The delegate can re-enter get on the same thread, since the lock is
					// reentrant, and store a value first. A second, different result means a
					// dependency cycle.
					Object currentInstance = instance;
					
					if(currentInstance != UNINITIALIZED && currentInstance != result) {
						throw new IllegalStateException("Scoped provider was invoked recursively returning "
								+ "different results: " + currentInstance + " & " + result + ". This is likely "
								+ "due to a circular dependency.");
					}
					
					instance = result;
					
					// Null out the reference to the provider. We are never going to need it again, so we
					// can make it eligible for GC.
					delegate = null;
				}
			}
		}
		
		return result;
	}
}
