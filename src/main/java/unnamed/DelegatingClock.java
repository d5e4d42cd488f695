/*
 * Abstract base that wraps another ei5 and passes its three methods through unchanged. Subclasses
 * may override k and i, but c is final and always answers from the delegate.
 */
package unnamed;

// Forwards every call to the wrapped instance.
public abstract class DelegatingClock implements ei5 {
    public final ei5 delegate;

    public DelegatingClock(ei5 seekMap) {
        this.delegate = seekMap;
    }

    @Override
    public long k() {
        return this.delegate.k();
    }

    @Override
    public di5 i(long timeUs) {
        return this.delegate.i(timeUs);
    }

    @Override
    public final boolean c() {
        return this.delegate.c();
    }
}
