/*
 * Converts ByteStreamInfo values to and from the native buffer layout: id and topic strings, an
 * 8-byte timestamp, an optional total length, a string-to-string attribute map, mime type and name
 * strings, and a 4-byte encryption type. read, sizeOf and write walk these fields in the same
 * order, so a change to one must be mirrored in the other two.
 */
package io.livekit.ffi;

import uniffi.livekit_common.RustBuffer;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.Set;

import kotlin.collections.MapsKt;
import kotlin.text.Charsets;


public final class RemoteTrackInfoConverter implements FfiConverter {
    public static final RemoteTrackInfoConverter INSTANCE = new RemoteTrackInfoConverter();

    @Override // io.livekit.ffi.FfiConverter
    public final Object read(ByteBuffer buf) {
        buf.getClass();
        StringConverter stringConverter = StringConverter.INSTANCE;
        String id = stringConverter.read(buf);
        String topic = stringConverter.read(buf);
        long timestamp = buf.getLong();
        // Optional fields carry a one-byte tag: 0 means absent and no value follows, while any
        // other byte is followed by an 8-byte value.
        Long totalLength = buf.get() == 0 ? null : ((buf.getLong()));
        int size = buf.getInt();
        Map builder = MapsKt.createMapBuilder(size);
        // Each key and value uses the layout StringConverter.read expects, a 4-byte length then
        // UTF-8 bytes, but is decoded inline.
        for (int index = 0; index < size; index++) {
            byte[] keyBytes = new byte[buf.getInt()];
            buf.get(keyBytes);
            Charset charset = Charsets.UTF_8;
            String key = new String(keyBytes, charset);
            byte[] valueBytes = new byte[buf.getInt()];
            buf.get(valueBytes);
            builder.put(key, new String(valueBytes, charset));
        }
        Map attributes = MapsKt.build(builder);
        String mimeType = stringConverter.read(buf);
        String name = stringConverter.read(buf);
        EncryptionType encryptionType;
        try {
            // Encryption type is stored as ordinal plus one; 0 or a value past the last constant
            // indexes out of bounds and is reported as a RuntimeException.
            encryptionType = EncryptionType.values()[buf.getInt() - 1];
        } catch (IndexOutOfBoundsException e) {
            throw new RuntimeException("invalid enum value, something is very wrong!!", e);
        }
        attributes.getClass();
        encryptionType.getClass();
        ByteStreamInfo info = new ByteStreamInfo(id, topic, timestamp, totalLength, attributes, mimeType, name, encryptionType);
        return info;
    }

    @Override // io.livekit.ffi.FfiConverter
    public final long sizeOf(Object value) {
        ByteStreamInfo info = (ByteStreamInfo) value;
        info.getClass();
        String id = info.id;
        StringConverter stringConverter = StringConverter.INSTANCE;
        long idSize = stringConverter.sizeOf(id);
        // Strings are sized through StringConverter.sizeOf, so the total is an upper bound rather
        // than the exact written length.
        long withTimestamp = ((stringConverter.sizeOf(info.topic) + idSize) + 8L);
        Long totalLength = info.totalLength;
        long totalLengthSize;
        if (totalLength == null) {
            totalLengthSize = 1L;
        } else {
            totalLength.longValue();
            // A present value needs the tag byte plus 8 bytes; an absent one needs only the tag.
            totalLengthSize = (9L);
        }
        long withTotalLength = (withTimestamp + totalLengthSize);
        long withAttributes = (StringMapConverter.computeMapSize(info.attributes) + withTotalLength);
        long withMimeType = (stringConverter.sizeOf(info.mimeType) + withAttributes);
        // The last 4 bytes cover the encryption type; for example, a 1-char id and topic, no total
        // length, and empty mime type and name give 7+7+8+1+4+4+4 = 35 plus the map size.
        return ((stringConverter.sizeOf(info.name) + withMimeType) + 4L);
    }

    @Override // io.livekit.ffi.FfiConverter
    public final void write(Object value, ByteBuffer buf) {
        ByteStreamInfo info = (ByteStreamInfo) value;
        info.getClass();
        String id = info.id;
        StringConverter stringConverter = StringConverter.INSTANCE;
        stringConverter.writeString(id, buf);
        stringConverter.writeString(info.topic, buf);
        buf.putLong(info.timestampMs);
        Long totalLength = info.totalLength;
        if (totalLength == null) {
            // Writes tag 0 with no value bytes, matching read's null branch.
            buf.put((byte) 0);
        } else {
            buf.put((byte) 1);
            buf.putLong(totalLength.longValue());
        }
        Map attributes = info.attributes;
        // Entries are written in the map's iteration order, and read rebuilds the map from
        // whatever order was written.
        buf.putInt(attributes.size());
        for (Map.Entry entry : (Set<Map.Entry>) attributes.entrySet()) {
            String key = (String) entry.getKey();
            String entryValue = (String) entry.getValue();
            stringConverter.writeString(key, buf);
            stringConverter.writeString(entryValue, buf);
        }
        stringConverter.writeString(info.mimeType, buf);
        stringConverter.writeString(info.name, buf);
        buf.putInt(info.encryptionType.ordinal() + 1);
    }

    @Override // io.livekit.ffi.FfiConverter
    public final Object lift(RustBuffer.ByValue value) {
        return (ByteStreamInfo) FfiCodec.liftAndFree(this, value);
    }
}
