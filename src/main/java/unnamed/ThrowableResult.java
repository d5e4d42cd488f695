/*
 * Pairs a failure's Throwable with the int index held by the base class.
 */
package unnamed;

public final class ThrowableResult extends IndexedBase
{
    public final Throwable error;
    
    public ThrowableResult(final Throwable error, final int n) {
        super(n);
        this.error = error;
    }
}
