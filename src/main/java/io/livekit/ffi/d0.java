/*
 * Encodes and decodes RoomInfo records for the native boundary. read and write walk the fields in
 * one fixed order (name, a string map of properties, a list, label, optional state, optional
 * count, description, a second list, two optional booleans and extra), so a change to one of read,
 * write or sizeOf must be made in all three. Optional values are a presence byte then the value,
 * and the map carries a four-byte entry count. sizeOf estimates the space needed, counting three
 * bytes per name character.
 */
package io.livekit.ffi;

import uniffi.livekit_common.RustBuffer;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.ULong;
import kotlin.collections.MapsKt;
import kotlin.text.Charsets;

import unnamed.ConnectionState;
import unnamed.ErrorLog;
import unnamed.RoomInfo;

public final class d0 implements FfiConverter {
    public static final d0 a = new d0();

    @Override
    public final Object lift(RustBuffer.ByValue rbuf) {
        return (RoomInfo) FfiCodec.liftAndFree(this, rbuf);
    }

    @Override
    public final Object read(ByteBuffer byteBuffer) {
        // The name is a four-byte byte length then that many UTF-8 bytes; a negative length makes
        // the allocation throw.
        byte[] nameBytes = new byte[byteBuffer.getInt()];
        byteBuffer.get(nameBytes);
        Charset charset = Charsets.UTF_8;
        String name = new String(nameBytes, charset);
        int propertyCount = byteBuffer.getInt();
        // The builder is presized to the declared count, and a duplicate key keeps the last value
        // read.
        Map builder = MapsKt.createMapBuilder(propertyCount);
        boolean defaultFlag = false;
        for (int index = 0; index < propertyCount; index++) {
            byte[] keyBytes = new byte[byteBuffer.getInt()];
            byteBuffer.get(keyBytes);
            Charset entryCharset = Charsets.UTF_8;
            String key = new String(keyBytes, entryCharset);
            byte[] valueBytes = new byte[byteBuffer.getInt()];
            byteBuffer.get(valueBytes);
            builder.put(key, new String(valueBytes, entryCharset));
        }
        Map properties = MapsKt.build(builder);
        n listConverter = n.a;
        // The list and string readers consume their own bytes, so their calls must stay at these
        // positions or every later field is read from the wrong offset.
        List entries = listConverter.read(byteBuffer);
        h stringConverter = h.a;
        String label = stringConverter.read(byteBuffer);
        byte stateFlag = byteBuffer.get();
        Boolean absent = null;
        ConnectionState state;
        // A zero presence byte means no state and no ordinal follows.
        if (stateFlag == 0) {
            state = null;
        } else {
            try {
                // Enum ordinals are written one-based.
                state = ConnectionState.values()[byteBuffer.getInt() - 1];
            } catch (IndexOutOfBoundsException e) {
                ErrorLog.error("invalid enum value, something is very wrong!!", e);
                // An out-of-range ordinal fails the whole record, and the rest of the buffer
                // is left unread.
                throw e;
            }
        }
        // Presence byte then a four-byte int; a zero presence byte reads nothing more and leaves
        // count null.
        Integer count = byteBuffer.get() == 0 ? null : Integer.valueOf(byteBuffer.getInt());
        String description = stringConverter.read(byteBuffer);
        List tags = listConverter.read(byteBuffer);
        // When present, two bytes: the presence byte then a value byte, where any nonzero value
        // reads as true.
        Boolean enabled = byteBuffer.get() == 0 ? null : Boolean.valueOf(byteBuffer.get() != 0);
        // Same layout as enabled with false taken from defaultFlag: bytes 1,0 give false, 1,1 give
        // true, and a single 0 gives null.
        Boolean active = byteBuffer.get() != 0 ? Boolean.valueOf(byteBuffer.get() != 0 ? true : defaultFlag) : absent;
        String extra = stringConverter.read(byteBuffer);
        // The cast needs the list reader to return an ArrayList, otherwise it throws
        // ClassCastException.
        ArrayList entryList = (ArrayList) entries;
        return new RoomInfo(name, properties, entryList, label, state, count, description, tags, enabled, active, extra);
    }

    @Override
    public final void write(Object value, ByteBuffer buf) {
        RoomInfo roomInfo = (RoomInfo) value;
        FfiConverterString.write(roomInfo.name, buf);
        Map properties = roomInfo.properties;
        buf.putInt(properties.size());
        // Each entry is written as key then value, in the map's iteration order.
        for (Map.Entry entry : (Set<Map.Entry>) properties.entrySet()) {
            String key = (String) entry.getKey();
            String entryValue = (String) entry.getValue();
            q utf8Converter = q.a;
            utf8Converter.g(key, buf);
            utf8Converter.g(entryValue, buf);
        }
        n listConverter = n.a;
        listConverter.f(roomInfo.entries, buf);
        h stringConverter = h.a;
        stringConverter.f(roomInfo.label, buf);
        // Nullable values are written as a presence byte followed by the value.
        ConnectionState state = roomInfo.state;
        if (state == null) {
            buf.put((byte) 0);
        } else {
            buf.put((byte) 1);
            // Written one-based to match read, so the first constant goes out as 1.
            buf.putInt(state.ordinal() + 1);
        }
        Integer count = roomInfo.count;
        if (count == null) {
            buf.put((byte) 0);
        } else {
            buf.put((byte) 1);
            buf.putInt(count.intValue());
        }
        stringConverter.f(roomInfo.description, buf);
        listConverter.f(roomInfo.tags, buf);
        Boolean enabled = roomInfo.enabled;
        if (enabled == null) {
            buf.put((byte) 0);
        } else {
            buf.put((byte) 1);
            buf.put(enabled.booleanValue() ? (byte) 1 : (byte) 0);
        }
        Boolean active = roomInfo.active;
        if (active == null) {
            buf.put((byte) 0);
        } else {
            buf.put((byte) 1);
            buf.put(active.booleanValue() ? (byte) 1 : (byte) 0);
        }
        stringConverter.f(roomInfo.extra, buf);
    }

    @Override
    public final long sizeOf(Object value) {
        RoomInfo roomInfo = (RoomInfo) value;
        // The name counts three bytes per char plus its four-byte length, so "ab" counts 10.
        long size = (((long) roomInfo.name.length() * 3L + 4L));
        size = (g.d(roomInfo.properties) + size);
        n listConverter = n.a;
        size = (listConverter.d(roomInfo.entries) + size);
        h stringConverter = h.a;
        // State and count each cost 1 byte when null, else a presence byte plus a four-byte int.
        size = (((stringConverter.d(roomInfo.label)
                + size) + (roomInfo.state == null ? 1L : (5L)))
                + (roomInfo.count == null ? 1L : (5L)));
        size = (stringConverter.d(roomInfo.description) + size);
        // Each optional boolean costs 1 byte when null and 2 when present.
        size = (((listConverter.d(roomInfo.tags)
                + size) + (roomInfo.enabled == null ? 1L : (2L)))
                + (roomInfo.active != null ? (2L) : 1L));
        return (stringConverter.d(roomInfo.extra) + size);
    }
}
