/*
 * Passes a scope and a container key unchanged to ScopedBindingBase and adds nothing.
 */
package unnamed;

public final class ScopedBinding extends ScopedBindingBase {
    
    public ScopedBinding(final jr2 scope, final w8 containerKey) {
        super(scope, containerKey);
    }
    
}
