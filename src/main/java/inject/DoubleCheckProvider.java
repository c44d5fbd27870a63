package inject;

/**
 * A {@link ScopedProvider} implementation that memoizes the result of a delegate provider. For the
 * purpose of efficiency it only implements double-check locking for synchronization, so caution must
 * be taken to make sure the provider returns the same instance on every call to {@code get}. Static
 * factory methods should be used to construct instances of this class.
 */
public final class DoubleCheckProvider implements ScopedProvider {

  /**
   * A private sentinel, not null, marks "not yet created", so a null result is cached too.
   */
  private static final java.lang.Object UNINITIALIZED = new java.lang.Object();

  private volatile ScopedProvider provider;
  /**
   * Both fields are volatile so the unlocked read in get() sees a fully published instance.
   */
  private volatile java.lang.Object instance = UNINITIALIZED;

  private DoubleCheckProvider(ScopedProvider provider) {
    this.provider = provider;
  }

  /** Returns a {@link ScopedProvider} that caches the value from the given delegate provider. */
  public static ScopedProvider of(ScopedProvider delegate) {
    Preconditions.checkNotNull(delegate);
    // Wrapping again would only add a second lock and cache.
    if (delegate instanceof DoubleCheckProvider) {
      /* Already memoizing, so return it as it is. */
      return delegate;
    }
    return new DoubleCheckProvider(delegate);
  }

  private static java.lang.Object validateResult(java.lang.Object first, java.lang.Object second) {
    // A recursive get() inside provider.get() may already have stored a value. A different second
    // result throws; the same one is accepted.
    if (first != UNINITIALIZED && first != second) {
      throw new IllegalStateException(
          "Scoped provider was invoked recursively returning "
              + "different results: "
              + first
              + " & "
              + second
              + ". This is likely due to a circular dependency.");
    }
    return second;
  }

  @Override
  public java.lang.Object get() {
    java.lang.Object result = instance;
    if (result == UNINITIALIZED) {
      synchronized (this) {
        // Re-read under the lock because another thread may have finished creating it while this
        // one waited.
        result = instance;
        if (result == UNINITIALIZED) {
          result = provider.get();

          // This is a bit of an optimization where instead of caching a
          // provider that holds the instance,
          // just store the instance directly in the field; this also frees up memory from the field
          // that used to hold the provider that was used to create the instance.
          instance = validateResult(instance, result);

          // Holds a reference to a provider that provides the same instance, but allow garbage
          // collection (hopefully) to collect the delegate provider after invoking it.
          provider = null;
        }
      }
    }
    return result;
  }
}
