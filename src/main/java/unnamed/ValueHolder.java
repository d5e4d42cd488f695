/*
 * Holds a reassignable source; enabled is final and set to true by the only constructor.
 */
package unnamed;

public final class ValueHolder {

    public final boolean enabled;
    public bz0 source;

    public ValueHolder(lt3 source) {
        this.enabled = true;
        this.source = source;
    }

}
