/*
 * Gives every subclass a toString that serializes the object with JsonWriterUtil.write into a
 * string buffer, or reports any IOException and returns null.
 */
package unnamed;

import java.io.IOException;

public abstract class StreamWritable {

    @Override
    public final String toString() {
        try {
            StringBuilder sb = new StringBuilder();
            hq2 writer = new hq2(new StringBuilderWriter(sb));
            writer.h = 1;
            JsonWriterUtil.write(writer, this);
            return sb.toString();
        } catch (IOException e) {
            Logger3.reportException(e);
            return null;
        }
    }
}
