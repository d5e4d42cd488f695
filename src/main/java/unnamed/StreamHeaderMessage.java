/*
 * Defines a stream header message in the protocol-buffers lite style: field number constants, one
 * shared default instance registered at class load, and a single dynamicMethod that answers the
 * runtime's requests by ordinal. The content header is held in one Object field, and a separate
 * case field records which variant, if any, is set.
 */
package unnamed;

public final class StreamHeaderMessage extends GeneratedMessageBase {
public static final int ATTRIBUTES_FIELD_NUMBER = 8;
public static final int BYTE_HEADER_FIELD_NUMBER = 10;
public static final int COMPRESSION_FIELD_NUMBER = 12;
public static final int ENCRYPTION_TYPE_FIELD_NUMBER = 7;
public static final int INLINE_CONTENT_FIELD_NUMBER = 11;
public static final int MIME_TYPE_FIELD_NUMBER = 4;
private static volatile MessageParser PARSER;
public static final int STREAM_ID_FIELD_NUMBER = 1;
public static final int TEXT_HEADER_FIELD_NUMBER = 9;
public static final int TIMESTAMP_FIELD_NUMBER = 2;
public static final int TOPIC_FIELD_NUMBER = 3;
public static final int TOTAL_LENGTH_FIELD_NUMBER = 5;
private static final StreamHeaderMessage DEFAULT_INSTANCE = new StreamHeaderMessage();
private int bitField0_;
private int compression_;
private Object contentHeader_;
private int encryptionType_;
private long timestamp_;
private long totalLength_;
private int contentHeaderCase_ = 0;
private ByteStringAttributes attributes_ = ByteStringAttributes.EMPTY;
private String streamId_ = "";
private String topic_ = "";
private String mimeType_ = "";
private ByteStringEmpty inlineContent_ = ByteStringEmpty.EMPTY;

static {
  GeneratedMessageBase.registerDefaultInstance(
    StreamHeaderMessage.class, DEFAULT_INSTANCE);
}

public static StreamHeaderMessage getDefaultInstance() {
  return DEFAULT_INSTANCE;
}

@Override
public final Object dynamicMethod(
    int methodToInvoke) {
  switch (ComposeUpdater.ordinalOf(methodToInvoke)) {
    // Ordinal 0 returns the byte 1 and ordinal 1 returns null; neither reads any field.
    case 0: return (byte) 1;
    case 1: return null;
    case 2: {
      // The names and classes in this array are matched by position against the message schema, so
      // their order must not change independently of it.
      Object[] objects = 
          new Object[] {
            "contentHeader_",
            "contentHeaderCase_",
            "bitField0_",
            "streamId_",
            "timestamp_",
            "topic_",
            "mimeType_",
            "totalLength_",
            "encryptionType_",
            "attributes_",
            AttributesEntryHolder.DEFAULT_ENTRY,
            StreamOperationMessage.class,
            NamedMessage.class,
            "inlineContent_",
            "compression_",
          };
      String info =
          "";
      return new MessageInfoTable(DEFAULT_INSTANCE, info, objects);
    }
    case 3: {
      return new StreamHeaderMessage();
    }
    case 4: {
      return new MessageBuilder(DEFAULT_INSTANCE);
    }
    case 5: {
      return DEFAULT_INSTANCE;
    }
    // Creates the parser once with double-checked locking on the volatile PARSER field, so
    // concurrent first calls share one parser.
    case 6: {
      MessageParser parser = PARSER;
      if (parser == null) {
        synchronized (StreamHeaderMessage.class) {
          parser = PARSER;
          if (parser == null) {
            PARSER =
                parser = new DefaultParser();
          }
        }
      }
      return parser;
    }
    // Unknown ordinals call ErrorHelper.fail; the null return is reached only if that call
    // returns.
    default:
      ErrorHelper.fail();
      return null;
  }
}
}
