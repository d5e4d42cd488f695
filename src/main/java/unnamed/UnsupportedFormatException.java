/*
 * Checked exception that keeps the StreamFormat it rejects; its message is the given text, a
 * space, then the format's string form.
 */
package unnamed;

public final class UnsupportedFormatException extends Exception {
    public final StreamFormat format;

    public UnsupportedFormatException(String message, StreamFormat format) {
        super(message + " " + format);
        this.format = format;
    }

    public UnsupportedFormatException(StreamFormat format) {
        this("Unhandled input format:", format);
    }
}
