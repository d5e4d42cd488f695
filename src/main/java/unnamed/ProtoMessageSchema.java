/*
 * Implements a message schema whose equality, hashing and size depend only on a message's unknown
 * fields, which are kept as a list of tags and values. It also freezes those fields and builds new
 * instances from the default instance.
 */
package unnamed;

public final class ProtoMessageSchema implements MessageSchema2 {
    public final UnknownFieldHandler unknownFieldSchema;
    public final ExtensionHandler extensionSchema;
    public final f2 defaultInstance;

    public ProtoMessageSchema(UnknownFieldHandler unknownFieldSchema, ExtensionHandler extensionSchema, f2 defaultInstance) {
        this.unknownFieldSchema = unknownFieldSchema;
        // A null extension schema fails here with a NullPointerException, when the schema is built
        // rather than later.
        extensionSchema.getClass();
        this.extensionSchema = extensionSchema;
        this.defaultInstance = defaultInstance;
    }

    @Override // unnamed.MessageSchema2
    public final void mergeFrom(Object message, Object other) {
        SchemaHelper.mergeUnknownFields(this.unknownFieldSchema, message, other);
    }

    @Override // unnamed.MessageSchema2
    public final void makeImmutable(Object message) {
        this.unknownFieldSchema.getClass();
        UnknownFieldList unknownFields = ((LiteMessage) message).unknownFields;
        // Clears the mutable flag so the unknown-field list is frozen; it is only ever switched
        // from true to false.
        if (unknownFields.isMutable) {
            unknownFields.isMutable = false;
        }
        this.extensionSchema.getClass();
        StringEncoder.requireType(message);
        throw null;
    }

    @Override // unnamed.MessageSchema2
    public final boolean isInitialized(Object message) {
        this.extensionSchema.getClass();
        StringEncoder.requireType(message);
        throw null;
    }

    @Override // unnamed.MessageSchema2
    public final void writeTo(Object message, CodedReader reader, LiteRegistry extensionRegistry) {
        this.unknownFieldSchema.getClass();
        UnknownFieldHandler.freeze(message);
        this.extensionSchema.getClass();
        message.getClass();
        throw new ClassCastException();
    }

    @Override // unnamed.MessageSchema2
    public final boolean equalMessages(LiteMessage message, LiteMessage other) {
        this.unknownFieldSchema.getClass();
        return message.unknownFields.equals(other.unknownFields);
    }

    @Override // unnamed.MessageSchema2
    public final int hashMessage(LiteMessage message) {
        this.unknownFieldSchema.getClass();
        return message.unknownFields.hashCode();
    }

    @Override // unnamed.MessageSchema2
    public final void readFrom(Object message, CodedWriter writer) {
        this.extensionSchema.getClass();
        StringEncoder.requireType(message);
        throw null;
    }

    @Override // unnamed.MessageSchema2
    public final int getSerializedSize(LiteMessage message) {
        this.unknownFieldSchema.getClass();
        UnknownFieldList unknownFields = message.unknownFields;
        // A cachedSize of -1 means no size has been computed yet; any other value is returned as
        // it is, so the cache must be reset whenever the fields change.
        int cachedSize = unknownFields.cachedSize;
        if (cachedSize != -1) {
            return cachedSize;
        }
        int size = 0;
        for (int i = 0; i < unknownFields.count; i++) {
            // Each entry is sized as a group: two tags for field 1, one tag for field 2, the field
            // number as a varint, and the value as field 3. The field number comes from the stored
            // tag shifted right by 3; for example, tag 80 gives field number 10.
            int fieldNumber = unknownFields.tags[i] >>> 3;
            ByteSequence value = (ByteSequence) unknownFields.values[i];
            int groupTagsSize = CodedOutput.tagSize(1) * 2;
            int typeIdTagSize = CodedOutput.tagSize(2);
            int itemSize = CodedOutput.varintSize(fieldNumber) + typeIdTagSize + groupTagsSize;
            size += CodedOutput.fieldSize(3, value) + itemSize;
        }
        unknownFields.cachedSize = size;
        return size;
    }

    @Override // unnamed.MessageSchema2
    public final LiteMessage newInstance() {
        // A LiteMessage default instance creates the new message directly; otherwise the builder
        // returned by invokeMethod(5) builds it.
        return this.defaultInstance instanceof LiteMessage ? ((LiteMessage) this.defaultInstance).createInstance() : ((LiteMessageBuilder) ((LiteMessage) this.defaultInstance).invokeMethod(5)).buildMessage();
    }
}
