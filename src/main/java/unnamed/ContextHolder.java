/*
 * Keeps one ContextSource, fixed at construction and never reassigned.
 */
package unnamed;

public final class ContextHolder {

    public final ContextSource delegate;

    public ContextHolder(ContextSource delegate) {
        this.delegate = delegate;
    }
}
