/*
 * Pairs a label with another PrototypeBase; toString prints the label, one space, then the value's
 * own toString, and a null in either prints as null.
 */
package unnamed;

/**
 * A labeled value pair.
 */
public final class LabeledValuePair extends PrototypeBase {
    public final String label;
    public final PrototypeBase valueItem;

    public LabeledValuePair(String str, PrototypeBase prototypeBase) {
        this.label = str;
        this.valueItem = prototypeBase;
    }

    @Override
    public final String toString() {
        return label + " " + valueItem;
    }

}
