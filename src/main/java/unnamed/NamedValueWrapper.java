/*
 * Concrete NamedBase that only passes its string and KeyValueHolder to the superclass constructor.
 */
package unnamed;

public final class NamedValueWrapper
extends NamedBase {
    public NamedValueWrapper(String string, KeyValueHolder keyValueHolder) {
        super(string, keyValueHolder);
    }
}
