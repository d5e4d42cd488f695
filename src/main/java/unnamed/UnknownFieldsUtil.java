/*
 * Parses protocol buffer wire-format fields that a message does not recognize, storing each in an
 * UnknownFieldData keyed by its rebuilt tag. getUnknownFields gives a message its own mutable
 * store. parseUnknownField reads one field from the reader's current tag, calls itself for nested
 * groups, and returns false at an end-group tag so the enclosing loop stops.
 */
package unnamed;

import java.io.IOException;

public final class UnknownFieldsUtil {

   /**
    * The shared EMPTY instance is never written to. On first use it is replaced by a fresh
    * instance stored on the message, so later calls return that same instance.
    */
   public static UnknownFieldData getUnknownFields(Object obj) {
      GeneratedMessageBase msg = (GeneratedMessageBase) obj;
      UnknownFieldData unknownFields = msg.unknownFields;
      if (unknownFields == UnknownFieldData.EMPTY) {
         unknownFields = UnknownFieldData.newInstance();
         msg.unknownFields = unknownFields;
      }

      return unknownFields;
   }

   /**
    * obj must be the UnknownFieldData to add to. depth counts enclosing groups and is checked
    * against a limit of 100.
    */
   public static boolean parseUnknownField(int depth, CodedReader reader, Object obj) throws IOException {
      WireInput input = (WireInput) reader.input;
      int msgTag = reader.tag;
      // Example: tag 43 gives field number 5 and wire type 3, a start-group.
      int fieldNumber = msgTag >>> 3;
      // the low three bits of a tag hold the wire type
      switch (msgTag & 7) {
         // Each stored tag is rebuilt as field number shifted left 3, ORed with the wire type; for
         // a varint, type 0 adds nothing.
         case 0: {
            reader.expectWireType(0);
            long value = input.readVarint64();
            ((UnknownFieldData) obj).addField(fieldNumber << 3, value);
            return true;
         }
         case 1: {
            reader.expectWireType(1);
            long value = input.readFixed64();
            ((UnknownFieldData) obj).addField(fieldNumber << 3 | 1, value);
            return true;
         }
         case 2:
            ((UnknownFieldData) obj).addField(fieldNumber << 3 | 2, reader.readBytes());
            return true;
         // For field 5, tagPrefix is 40, the matching end-group tag is 44, and the group is stored
         // under 43.
         case 3: {
            UnknownFieldData group = UnknownFieldData.newInstance();
            int tagPrefix = fieldNumber << 3;
            int endGroupTag = tagPrefix | 4;
            int nextDepth = depth + 1;
            if (nextDepth >= 100) {
               throw new ProtocolParseException("Protocol message had too many levels of nesting.  May be malicious.  Use setRecursionLimit() to increase the recursion depth limit.");
            }
            // Fields are read into the nested group until readTag returns Integer.MAX_VALUE or a
            // nested call meets an end-group tag and returns false.
            while (reader.readTag() != Integer.MAX_VALUE && parseUnknownField(nextDepth, reader, group)) {
            }
            // The tag that ended the loop must be this group's own end-group tag; anything else
            // fails parsing.
            if (endGroupTag != reader.tag) {
               throw new ProtocolParseException("Protocol message end-group tag did not match expected tag.");
            }
            // The group is made read-only before it is attached to its parent.
            if (group.mutable) {
               group.mutable = false;
            }
            ((UnknownFieldData) obj).addField(tagPrefix | 3, group);
            return true;
         }
         case 4:
            // End-group: nothing is stored, and false tells the group loop above to stop.
            return false;
         case 5:
            reader.expectWireType(5);
            int readFixed32 = input.readFixed32();
            ((UnknownFieldData) obj).addField(5 | fieldNumber << 3, readFixed32);
            return true;
         default:
            // Wire types 6 and 7 are rejected.
            throw ProtocolParseException.invalidWireType();
      }
   }
}
