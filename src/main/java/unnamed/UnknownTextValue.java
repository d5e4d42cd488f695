/*
 * A text value of kind UNKNOWN whose text is built from its raw bytes through Log2.toTextBuilder.
 * getText and getTextBuilder both call it again on each invocation.
 */
package unnamed;

public final class UnknownTextValue extends TextValueBase {
    public UnknownTextValue(int code, byte[] bytes) {
        super(code, bytes);
    }

    @Override
    public final StringBuilder getTextBuilder() {
        return Log2.toTextBuilder(this.rawBytes);
    }

    @Override
    public final CharSequence getText() {
        return Log2.toTextBuilder(this.rawBytes);
    }

    @Override
    public final TextKind getKind() {
        return TextKind.UNKNOWN;
    }
}
