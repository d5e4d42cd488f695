/*
 * I/O exception that carries an integer error code alongside an optional message and cause, so
 * callers catching IOException can still tell which error occurred.
 */
package unnamed;

import java.io.IOException;

public class MediaParseException extends IOException {
    public final int errorCode;

    public MediaParseException(int errorCode) {
        this.errorCode = errorCode;
    }

    public MediaParseException(Exception cause, int errorCode) {
        super(cause);
        this.errorCode = errorCode;
    }

    public MediaParseException(String message, Exception cause, int errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
