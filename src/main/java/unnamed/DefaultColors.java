/*
 * Builds one shared ByteValue from a fixed hex string at class load.
 */
package unnamed;

public abstract class DefaultColors {
    public static final ByteValue defaultColor;

    static {
        ByteValue defaultValue = ByteValue.DEFAULT;
        defaultColor = ArrangementHorizontal.decodeHex("000000ffff");
    }
}
