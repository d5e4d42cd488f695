/*
 * A MessageException whose getMessage always returns an empty string.
 */
package unnamed;

public final class BlankMessageException2 extends MessageException {
    @Override
    public final String getMessage() {
        return "";
    }
}
