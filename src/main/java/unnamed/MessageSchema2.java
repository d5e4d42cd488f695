/*
 * Declares the per-message-type operations needed to compare, hash, size, create, serialize, merge
 * and freeze LiteMessage instances. It holds no implementation.
 */
package unnamed;

import java.io.IOException;

public abstract interface MessageSchema2 {
    public abstract boolean equalMessages(LiteMessage object, LiteMessage object2);

    public abstract int getSerializedSize(LiteMessage object);

    public abstract int hashMessage(LiteMessage object);

    public abstract boolean isInitialized(Object object);

    public abstract LiteMessage newInstance();

    /**
     * Both stream methods declare IOException, so callers must handle read and write failures.
     */
    public abstract void readFrom(Object object, CodedStream stream) throws IOException;

    public abstract void writeTo(Object object, CodedReader reader, LiteRegistry4 object2) throws IOException;

    public abstract void mergeFrom(Object object, Object object2);

    public abstract void makeImmutable(Object object);
}
