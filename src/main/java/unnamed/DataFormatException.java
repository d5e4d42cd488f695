/*
 * IOException whose message also reports whether the content was malformed and a data type code.
 */
package unnamed;

import java.io.IOException;

public class DataFormatException extends IOException {
    public final int dataType;
    public final boolean contentMalformed;

    public DataFormatException(String message, Throwable cause, boolean contentMalformed, int dataType) {
        super(message, cause);
        this.contentMalformed = contentMalformed;
        this.dataType = dataType;
    }

    public static DataFormatException malformed(String message, RuntimeException cause) {
        // Keeps the cause and marks the content as malformed; both factories use data type 1.
        return new DataFormatException(message, cause, true, 1);
    }

    public static DataFormatException invalid(String message) {
        return new DataFormatException(message, null, false, 1);
    }

    @Override
    public final String getMessage() {
        // Appends both flags, so "bad" from malformed becomes "bad{contentIsMalformed=true,
        // dataType=1}".
        return super.getMessage() + "{contentIsMalformed=" + this.contentMalformed + ", dataType=" + this.dataType + "}";
    }
}
