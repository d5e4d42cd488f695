/*
 * Passes each overridden i56 call straight to a delegate kept in a public mutable field, so the
 * wrapped timeout can be swapped while this object stays in place. Chained calls return the
 * delegate's result, not this wrapper.
 */
package unnamed;

import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;

public final class DelegatingTimeout extends i56 {
    public i56 delegate;

    public DelegatingTimeout(i56 delegate) {
        this.delegate = delegate;
    }

    @Override
    public final i56 a() {
        return this.delegate.a();
    }

    @Override
    public final i56 b() {
        return this.delegate.b();
    }

    @Override
    public final long c() {
        return this.delegate.c();
    }

    @Override
    public final i56 d(long j) {
        return this.delegate.d(j);
    }

    @Override
    public final boolean e() {
        return this.delegate.e();
    }

    @Override
    public final void f() throws InterruptedIOException {
        this.delegate.f();
    }

    @Override
    public final i56 g(long j, TimeUnit timeUnit) {
        // Calling getClass on timeUnit throws a NullPointerException for a null unit before the
        // delegate is reached.
        timeUnit.getClass();
        return this.delegate.g(j, timeUnit);
    }

    @Override
    public final long h() {
        return this.delegate.h();
    }
}
