/*
 * Checked exception for a StaticLayout initialisation failure, keeping that failure as its cause
 * and using a message built from a fixed prefix and it.
 */
package unnamed;

public final class StaticLayoutInitException extends Exception {
    public StaticLayoutInitException(Exception exc) {
        super(InteropUtils.appendExceptionMessage(exc, new StringBuilder("Error thrown initializing StaticLayout ")), exc);
    }
}
