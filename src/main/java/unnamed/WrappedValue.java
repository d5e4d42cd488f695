/*
 * Holds one value, fixed at construction, as a ValueHolderBase.
 */
package unnamed;

public final class WrappedValue extends ValueHolderBase {
    
    public final Object value;
    
    public WrappedValue(Object value) {
        this.value = value;
    }
    
}
