/*
 * An IOException that wraps a cause and carries an integer error code.
 */
package unnamed;

import java.io.IOException;

public final class DataLoadException extends IOException {
    public final int errorCode;

    public DataLoadException(Throwable cause, int errorCode) {
        super(cause);
        this.errorCode = errorCode;
    }
}
