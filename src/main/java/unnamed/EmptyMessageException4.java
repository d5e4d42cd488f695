/*
 * MessageException whose getMessage always returns an empty string.
 */
package unnamed;

public final class EmptyMessageException4 extends MessageException {

    @Override
    public final String getMessage() {
        return "";
    }
}
