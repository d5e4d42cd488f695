/*
 * Decodes messages by pairing an element path with the MessageType registered for a class and
 * handing both to the transport. readPair first builds a new path from a flattened prefix plus the
 * original's last two elements, then decodes it as a PairMessage.
 */
package unnamed;

import java.io.IOException;

/**
 * Reads messages from element paths through a {@link MessageTransport}.
 */

public class MessageCodec {

    /**
     * Shared instance whose transport is built from TransportSettings.DEFAULT.
     */
    public static final MessageCodec DEFAULT = new MessageCodec(new MessageTransport(TransportSettings.DEFAULT));

    public final MessageTransport transport;

    public MessageCodec(MessageTransport transport) {
        this.transport = transport;
    }

    public final ReadResult readAs(ElementPath body, Class messageClass) throws IOException {
        MessageType type = (MessageType) MessageType.REGISTRY.get(messageClass);
        return read(new MessageSource(body, type));
    }

    public ReadResult read(MessageSource bodyReader) throws IOException {
        AttributeContainer message = transport.decode(bodyReader);
        // The third ReadResult field is null on this path; readPair copies it into PairResult as
        // extra.
        return new ReadResult(bodyReader, message, null);
    }

    /**
     * Moves the last two elements of the path behind the remaining prefix and reads the result
     * as a pair message.
     */
    public final PairResult readPair(ElementPath data) throws IOException {
        int length = data.size();
        // A path with fewer than three elements goes to dr4.c() and yields null.
        if (length >= 3) {
            data.ensureElements();
            PathElement value = data.elements[length - 1];
            // Dropping two from the size puts length on the element before value; for size 5,
            // value is elements[4], name is elements[3], and the prefix is taken with length 3.
            length -= 2;
            data.ensureElements();
            PathElement name = data.elements[length];
            ElementPath prefix = data.prefix(length);

            prefix.ensureFlattened();
            PathElement[] flattened = prefix.flattened;
            // The new array copies the flattened prefix and then appends name and value in its
            // last two slots.
            PathElement[] newData = new PathElement[flattened.length + 2];
            System.arraycopy(flattened, 0, newData, 0, flattened.length);
            PathElement[] prefixElements = prefix.flattened;
            newData[prefixElements.length] = name;
            newData[prefixElements.length + 1] = value;

            ReadResult pair = readAs(new ElementPath(newData, true), PairMessage.class);
            return new PairResult(pair.source, pair.message, pair.extra);
        }
        dr4.c();
        return null;
    }
}
