/*
 * Holds one shared MapEntryDefaults whose key and value both use WireType.STRING with empty-string
 * defaults.
 */
package unnamed;

public abstract class EmptyConstants {
    public static final MapEntryDefaults EMPTY;

    static {
        WireTypeBase stringType = WireType.STRING;
        EMPTY = new MapEntryDefaults(stringType, "", stringType, "");
    }
}
