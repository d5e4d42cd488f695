/*
 * Reads protocol buffer fields that a message does not recognise and stores them in an
 * unknown-field set under their original tag, recursing into groups. getMutableUnknownFields swaps
 * the shared empty set for a fresh mutable one before anything is stored in it.
 */
package unnamed;

import java.io.IOException;

public final class UnknownFieldSetUtil {
    public static UnknownFields getMutableUnknownFields(Object obj) {
        UnknownFields fields = ((GeneratedMessageBase) obj).unknownFields;
        // The shared EMPTY set is not written to. A new mutable set with room for 8 entries
        // replaces it on the message.
        if (fields != UnknownFields.EMPTY) {
            return fields;
        }
        UnknownFields created = new UnknownFields(0, new int[8], new Object[8], true);
        ((GeneratedMessageBase) obj).unknownFields = created;
        return created;
    }

    public static boolean parseUnknownField(int depth, CodedInputReader reader, Object obj) throws IOException {
        int tag = reader.tag;
        CodedStream stream = (CodedStream) reader.stream;
        // The field number sits above the low 3 bits and the wire type in them; for example, tag
        // 26 gives field 3 with wire type 2.
        int fieldNumber = tag >>> 3;
        int wireType = tag & 7;
        if (wireType == 0) {
            reader.requireWireType(0);
            long varint = stream.readVarint64();
            ((UnknownFields) obj).storeField((fieldNumber << 3) | 0, varint);
            return true;
        }
        if (wireType == 1) {
            reader.requireWireType(1);
            long fixed64 = stream.readFixed64();
            ((UnknownFields) obj).storeField((fieldNumber << 3) | 1, fixed64);
            return true;
        }
        if (wireType == 2) {
            ByteSequence bytes = reader.readBytes();
            ((UnknownFields) obj).storeField((fieldNumber << 3) | 2, bytes);
            return true;
        }
        // A start group collects nested fields into their own set up to the matching end-group
        // tag; for field 3 that end tag is 28.
        if (wireType == 3) {
            UnknownFields group = new UnknownFields(0, new int[8], new Object[8], true);
            int endTag = (fieldNumber << 3) | 4;
            int nextDepth = depth + 1;
            // Nesting is capped at 100 levels, so deeply nested groups fail instead of recursing
            // further.
            if (nextDepth >= 100) {
                throw new MalformedInputException("Protocol message had too many levels of nesting.  May be malicious.  Use setRecursionLimit() to increase the recursion depth limit.");
            }
            // The loop stops when readFieldNumber returns Integer.MAX_VALUE or when a recursive
            // call returns false on an end-group tag. reader.tag then holds the tag that stopped
            // it.
            while (reader.readFieldNumber() != Integer.MAX_VALUE && parseUnknownField(nextDepth, reader, group)) {
            }
            if (endTag != reader.tag) {
                throw new MalformedInputException("Protocol message end-group tag did not match expected tag.");
            }
            // The nested set is frozen before it is stored in its parent.
            if (group.mutable) {
                group.mutable = false;
            }
            ((UnknownFields) obj).storeField((fieldNumber << 3) | 3, group);
            return true;
        }
        if (wireType != 4) {
            if (wireType != 5) {
                throw MalformedInputException.invalidWireType();
            }
            reader.requireWireType(5);
            int fixed32 = stream.readFixed32();
            ((UnknownFields) obj).storeField((fieldNumber << 3) | 5, fixed32);
            return true;
        }
        // Wire type 4 returns false without storing anything, which stops the caller's group loop.
        // Types 6 and 7 throw.
        return false;
    }
}
