/*
 * Four shared TextColorSpec constants, created once in the static initializer. They cover every
 * combination of no color or StreamWriterUtil.PRIMARY with the boolean flag false or true.
 */
package unnamed;

public abstract class TextDefaults {
    public static final TextColorSpec DEFAULT_NONE;
    public static final TextColorSpec DEFAULT_NONE_RESTRICTED;
    public static final TextColorSpec DEFAULT_PRIMARY;
    public static final TextColorSpec DEFAULT_PRIMARY_RESTRICTED;

    static {
        // A null color is passed for the two NONE variants, so consumers of those specs must
        // accept a null color.
        StreamWriterUtil streamWriterUtil = null;
        DEFAULT_NONE = new TextColorSpec(streamWriterUtil, false);
        DEFAULT_NONE_RESTRICTED = new TextColorSpec(streamWriterUtil, true);
        StreamWriterUtil primaryDefaultColor = StreamWriterUtil.PRIMARY;
        DEFAULT_PRIMARY = new TextColorSpec(primaryDefaultColor, false);
        DEFAULT_PRIMARY_RESTRICTED = new TextColorSpec(primaryDefaultColor, true);
    }
}
