package unnamed;

import java.util.Objects;

/**
 * A {@link Provider2} that obtains its value from a delegate provider once, memoizes it and
 * returns the same object for repeated invocations of {@link #get()}.
 */
public final class DoubleCheckProvider implements Provider2 {

  public static final Object UNINITIALIZED = new Object();

  public volatile Provider2 delegate;

  public volatile Object instance;

  @Override
  public final Object get() {
    // Reading the volatile field once into a local lets an already initialized provider return
    // without taking the lock.
    Object local = instance;
    if (local == UNINITIALIZED) {
      synchronized (this) {
        local = instance;
        if (local == UNINITIALIZED) {
          // Uninitialized - do the init.
          local = delegate.get();
          // Double-checking.
          Object instance2 = instance;
          // Reinit is an error that suggests a circular dependency, so throw.
          if (instance2 != UNINITIALIZED && instance2 != local) {
            throw new IllegalStateException(
                "Scoped provider was invoked recursively returning "
                    + "different results: "
                    + instance2
                    + " & "
                    + local
                    + ". This is likely due to a "
                    + "circular dependency.");
          }
          // Publishing through the volatile field after the delegate call lets other threads see
          // the finished value without locking.
          instance = local;
          // Clear our reference to our source.
          delegate = null;
        }
      }
    }
    return local;
  }

  /** Returns a {@link Provider2} that doesn't wrap a provider already of type {@link
   * DoubleCheckProvider}. */
  public static Provider2 wrap(DelegateProvider delegate) {
    Objects.requireNonNull(delegate);
    // A provider that already memoizes is returned as is, which avoids a second layer of locking.
    if ((Object) delegate instanceof DoubleCheckProvider) {
      return (Provider2) delegate;
    }
    DoubleCheckProvider result = new DoubleCheckProvider();

    result.instance = UNINITIALIZED;
    result.delegate = delegate;

    return result;
  }
}
