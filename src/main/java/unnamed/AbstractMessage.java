/*
 * Base message type: reports serialized size per schema, writes itself to output.
 */
package unnamed;

import java.io.IOException;

public abstract class AbstractMessage {
	protected int memoizedHashCode;
    public abstract int getSerializedSize(MessageSchema schema);
    public abstract void writeTo(CodedOutput output) throws IOException;
}
