/*
 * Converts a TextStreamWriterInfo record to and from its buffer form, one field at a time in a
 * fixed order. The order is: stream id, topic, timestamp, optional total length, attribute map,
 * MIME type, operation, version, optional reply-to id, attached ids, generated flag and encryption
 * type. sizeOf adds up a bound for each of those fields, write emits them, and read consumes them
 * in the same sequence before building the record. A change to the order or layout in one method
 * has to be made in all three.
 */
package io.livekit.ffi;

import uniffi.livekit_common.RustBuffer;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.UCollectionsKt;
import kotlin.text.Charsets;


public final class RecordConverter implements FfiConverter {
    public static final RecordConverter INSTANCE = new RecordConverter();

    @Override
    public final long sizeOf(Object obj) {
        // Sums per-field bounds in write order. Strings are bounded either by
        // StringConverter.sizeOf or inline, at 3 bytes per char plus a 4-byte length.
        TextStreamWriterInfo info = (TextStreamWriterInfo) obj;
        String streamId = info.streamId;
        StringConverter stringConverter = StringConverter.INSTANCE;
        long streamIdSize = stringConverter.sizeOf(streamId);
        // The 8 is the timestamp long.
        long size = ((stringConverter.sizeOf(info.topic) + streamIdSize) + 8L);
        Long totalLength = info.totalLength;
        long totalLengthSize;
        if (totalLength == null) {
            totalLengthSize = 1L;
        } else {
            // A present total length takes 1 flag byte plus 8 for the long.
            totalLengthSize = (9L);
        }
        long withTotalLength = (size + totalLengthSize);
        // Adds the map bound: a 4-byte count plus key and value string bounds for each entry.
        long withAttributes = (StringMapConverter.computeMapSize(info.attributes) + withTotalLength);
        // The two 4s are the operation ordinal and the version int.
        long withMimeType = ((stringConverter.sizeOf(info.mimeType) + withAttributes) + 4L + 4L);
        String replyTo = info.replyToStreamId;
        long withReplyTo = (withMimeType
                + (replyTo == null ? 1L : (((long) replyTo.length() * 3L + 4L) + 1L)));
        ArrayList attached = info.attachedStreamIds;
        ArrayList sizes = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(attached, 10));
        int count = attached.size();
        for (int index = 0; index < count; index++) {
            String id = (String) attached.get(index);
            // Each attached id is bounded like a string without a flag, so "ab" needs at most 2*3
            // + 4 = 10. The extra 4 below is the list count.
            sizes.add(((((long) id.length() * 3L + 4L))));
        }
        // 1 byte for the boolean flag, 4 bytes for the encryption type ordinal
        return (((((java.util.List<Long>) sizes).stream().mapToLong(Long::longValue).sum() + 4L) + withReplyTo)
                + 1L + 4L);
    }

    @Override
    public final void write(Object obj, ByteBuffer buffer) {
        TextStreamWriterInfo info = (TextStreamWriterInfo) obj;
        String streamId = info.streamId;
        StringConverter stringConverter = StringConverter.INSTANCE;
        stringConverter.writeString(streamId, buffer);
        stringConverter.writeString(info.topic, buffer);
        buffer.putLong(info.timestamp);
        Long totalLength = info.totalLength;
        // index is reused as the counter of the attached-ids loop further down.
        int index = 0;
        if (totalLength == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            buffer.putLong(totalLength.longValue());
        }
        Map attributes = info.attributes;
        // Writes the count first, then key and value for each entry in the map's iteration order.
        // read rebuilds the map from those pairs.
        buffer.putInt(attributes.size());
        for (Map.Entry entry : (Set<Map.Entry>) attributes.entrySet()) {
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            stringConverter.writeString(key, buffer);
            stringConverter.writeString(value, buffer);
        }
        stringConverter.writeString(info.mimeType, buffer);
        // Enums go out as 1-based ordinals, so the first constant writes 1. read subtracts 1
        // before indexing values().
        buffer.putInt(info.operation.ordinal() + 1);
        buffer.putInt(info.version);
        String replyTo = info.replyToStreamId;
        if (replyTo == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            FfiConverterString.write(replyTo, buffer);
        }
        ArrayList attached = info.attachedStreamIds;
        // The count comes first so read knows how many ids follow.
        buffer.putInt(attached.size());
        int count = attached.size();
        while (index < count) {
            Object element = attached.get(index);
            index++;
            String id = (String) element;
            FfiConverterString.write(id, buffer);
        }
        // One byte, 1 for true and 0 for false. read treats any nonzero byte as true.
        buffer.put(info.generated ? (byte) 1 : (byte) 0);
        buffer.putInt(info.encryptionType.ordinal() + 1);
    }

    @Override
    public final Object lift(RustBuffer.ByValue value) {
        return (TextStreamWriterInfo) FfiCodec.liftAndFree(this, value);
    }

    @Override
    public final Object read(ByteBuffer buffer) {
        // Each string comes back as a 4-byte length followed by that many UTF-8 bytes.
        byte[] streamIdBytes = new byte[buffer.getInt()];
        buffer.get(streamIdBytes);
        Charset charset = Charsets.UTF_8;
        String streamId = new String(streamIdBytes, charset);
        byte[] topicBytes = new byte[buffer.getInt()];
        buffer.get(topicBytes);
        String topic = new String(topicBytes, charset);
        long timestamp = buffer.getLong();
        // A zero flag means null. Otherwise the next 8 bytes are the total length.
        Long totalLength = buffer.get() == 0 ? null : ((buffer.getLong()));
        int attributeCount = buffer.getInt();
        // The builder is sized from the entry count just read, and each entry reads a key string
        // and then a value string.
        Map mapBuilder = MapsKt.createMapBuilder(attributeCount);
        for (int index = 0; index < attributeCount; index++) {
            byte[] keyBytes = new byte[buffer.getInt()];
            buffer.get(keyBytes);
            Charset utf8 = Charsets.UTF_8;
            String key = new String(keyBytes, utf8);
            byte[] valueBytes = new byte[buffer.getInt()];
            buffer.get(valueBytes);
            mapBuilder.put(key, new String(valueBytes, utf8));
        }
        Map attributes = MapsKt.build(mapBuilder);
        byte[] mimeTypeBytes = new byte[buffer.getInt()];
        buffer.get(mimeTypeBytes);
        Charset utf8 = Charsets.UTF_8;
        String mimeType = new String(mimeTypeBytes, utf8);
        StreamOperation operation;
        try {
            // A stored 0 or negative number, or one past the constant count, falls outside
            // values() and becomes a RuntimeException. For example, a stored 1 selects the first
            // constant.
            operation = StreamOperation.values()[buffer.getInt() - 1];
        } catch (IndexOutOfBoundsException e) {
            throw new RuntimeException("invalid enum value, something is very wrong!!", e);
        }
        int version = buffer.getInt();
        String replyTo;
        // A zero flag means there is no reply-to id. Otherwise a length-prefixed UTF-8 string
        // follows.
        if (buffer.get() == 0) {
            replyTo = null;
        } else {
            byte[] replyToBytes = new byte[buffer.getInt()];
            buffer.get(replyToBytes);
            replyTo = new String(replyToBytes, utf8);
        }
        int attachedCount = buffer.getInt();
        ArrayList attached = new ArrayList<>(attachedCount);
        for (int index = 0; index < attachedCount; index++) {
            byte[] idBytes = new byte[buffer.getInt()];
            buffer.get(idBytes);
            Charset idCharset = Charsets.UTF_8;
            attached.add(new String(idBytes, idCharset));
        }
        boolean generated = buffer.get() != 0;
        EncryptionType encryptionType;
        try {
            // Same 1-based mapping as the operation field, with the same error for out-of-range
            // values.
            encryptionType = EncryptionType.values()[buffer.getInt() - 1];
        } catch (IndexOutOfBoundsException e) {
            throw new RuntimeException("invalid enum value, something is very wrong!!", e);
        }
        // Fields are set only after every read has succeeded, so a failed read yields no partly
        // filled record.
        TextStreamWriterInfo info = new TextStreamWriterInfo();
        info.streamId = streamId;
        info.topic = topic;
        info.timestamp = timestamp;
        info.totalLength = totalLength;
        info.attributes = attributes;
        info.mimeType = mimeType;
        info.operation = operation;
        info.version = version;
        info.replyToStreamId = replyTo;
        info.attachedStreamIds = attached;
        info.generated = generated;
        info.encryptionType = encryptionType;
        return info;
    }
}
