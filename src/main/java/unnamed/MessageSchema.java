/*
 * Contract for per-type message logic that works on untyped message objects. It covers merging,
 * making a message immutable, initialization checks, hashing, sizing, equality, creating
 * instances, and reading or writing through streams or byte ranges.
 */
package unnamed;

import java.io.IOException;

public interface MessageSchema {

    void mergeFrom(Object target, Object source);

    void makeImmutable(Object message);

    boolean isInitialized(Object message);

    int computeHash(GeneratedMessageBase message);

    int computeSize(GeneratedMessageBase message);

    void readFrom(Object target, CodedReader codedReader, ExtensionRegistry extensionRegistry)
            throws IOException;

    /**
     * Parses the bytes of data from position up to limit and merges the result into target.
     */
    void mergeFromBytes(
            Object target, byte[] data, int position, int limit, ParseContext context)
            throws MessageParseException;

    void writeTo(Object message, CodedWriter writer) throws DatabaseException;

    boolean areEqual(GeneratedMessageBase first, GeneratedMessageBase second);

    GeneratedMessageBase newInstance();
}
