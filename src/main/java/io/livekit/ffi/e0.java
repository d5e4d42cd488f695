/*
 * Encodes and decodes Participant records for the native boundary in one fixed field order: id,
 * name, timestamp, optional sequence, string attribute map, metadata, state, version, optional
 * note, identity list, muted flag and kind. read builds a Participant from these fields, write
 * emits the same layout, and sizeOf sums an estimate for buffer allocation, so all three must
 * change together when a field is added or moved. Enums travel as one-based four-byte ordinals,
 * and an unknown ordinal aborts read after logging.
 */
package io.livekit.ffi;

import uniffi.livekit_common.RustBuffer;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import kotlin.ULong;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.UCollectionsKt;
import kotlin.text.Charsets;

import unnamed.ConnectionState;
import unnamed.ErrorLog;
import unnamed.Participant;
import unnamed.ParticipantKind;

public final class e0 implements FfiConverter {
    public static final e0 a = new e0();

    @Override
    public final Object lift(RustBuffer.ByValue rbuf) {
        return (Participant) FfiCodec.liftAndFree(this, rbuf);
    }

    @Override
    public final Object read(ByteBuffer byteBuffer) {
        byte[] idBytes = new byte[byteBuffer.getInt()];
        byteBuffer.get(idBytes);
        Charset charset = Charsets.UTF_8;
        String id = new String(idBytes, charset);
        byte[] nameBytes = new byte[byteBuffer.getInt()];
        byteBuffer.get(nameBytes);
        String name = new String(nameBytes, charset);
        // The timestamp is a raw eight-byte long with no presence byte, unlike the sequence after
        // it.
        long timestamp = byteBuffer.getLong();
        // The sequence is an unsigned long; a zero presence byte leaves it null and skips the
        // eight value bytes.
        ULong sequence = byteBuffer.get() == 0 ? null : ULong.box_impl(byteBuffer.getLong());
        int attributeCount = byteBuffer.getInt();
        // Presized to the declared count, and a duplicate key keeps the last value read.
        Map builder = MapsKt.createMapBuilder(attributeCount);
        for (int index = 0; index < attributeCount; index++) {
            byte[] keyBytes = new byte[byteBuffer.getInt()];
            byteBuffer.get(keyBytes);
            Charset entryCharset = Charsets.UTF_8;
            String key = new String(keyBytes, entryCharset);
            byte[] valueBytes = new byte[byteBuffer.getInt()];
            byteBuffer.get(valueBytes);
            builder.put(key, new String(valueBytes, entryCharset));
        }
        Map attributes = MapsKt.build(builder);
        byte[] metadataBytes = new byte[byteBuffer.getInt()];
        byteBuffer.get(metadataBytes);
        Charset metadataCharset = Charsets.UTF_8;
        String metadata = new String(metadataBytes, metadataCharset);
        ConnectionState state;
        try {
            // Enum ordinals are written one-based.
            state = ConnectionState.values()[byteBuffer.getInt() - 1];
        } catch (IndexOutOfBoundsException e) {
            ErrorLog.error("invalid enum value, something is very wrong!!", e);
            // An invalid ordinal fails the whole participant.
            throw e;
        }
        // The version is a plain four-byte int with no presence byte.
        int version = byteBuffer.getInt();
        String note;
        // The note is optional: a zero byte means null, and no length or bytes follow.
        if (byteBuffer.get() == 0) {
            note = null;
        } else {
            byte[] noteBytes = new byte[byteBuffer.getInt()];
            byteBuffer.get(noteBytes);
            note = new String(noteBytes, metadataCharset);
        }
        int identityCount = byteBuffer.getInt();
        // Presized to the declared count; each identity is a length-prefixed UTF-8 string.
        ArrayList identities = new ArrayList<>(identityCount);
        for (int index = 0; index < identityCount; index++) {
            byte[] identityBytes = new byte[byteBuffer.getInt()];
            byteBuffer.get(identityBytes);
            Charset identityCharset = Charsets.UTF_8;
            identities.add(new String(identityBytes, identityCharset));
        }
        // Any nonzero byte reads as muted.
        boolean muted = byteBuffer.get() != 0;
        ParticipantKind kind;
        try {
            // Kind uses the same one-based rule as state, so the value 1 maps to the first
            // constant.
            kind = ParticipantKind.values()[byteBuffer.getInt() - 1];
        } catch (IndexOutOfBoundsException e) {
            ErrorLog.error("invalid enum value, something is very wrong!!", e);
            throw e;
        }
        // Fields are set only after every read has succeeded, so a failed read never yields a
        // partly filled Participant.
        Participant participant = new Participant();
        participant.id = id;
        participant.name = name;
        participant.timestamp = timestamp;
        participant.sequence = sequence;
        participant.attributes = attributes;
        participant.metadata = metadata;
        participant.state = state;
        participant.version = version;
        participant.note = note;
        participant.identities = identities;
        participant.muted = muted;
        participant.kind = kind;
        return participant;
    }

    @Override
    public final void write(Object value, ByteBuffer buf) {
        Participant participant = (Participant) value;
        q utf8Converter = q.a;
        utf8Converter.g(participant.id, buf);
        utf8Converter.g(participant.name, buf);
        buf.putLong(participant.timestamp);
        ULong sequence = participant.sequence;
        // index is not used for the sequence; it serves later as the counter of the identity loop.
        int index = 0;
        // Nullable values are written as a presence byte followed by the value.
        if (sequence == null) {
            buf.put((byte) 0);
        } else {
            buf.put((byte) 1);
            buf.putLong(sequence.unbox_impl());
        }
        Map attributes = participant.attributes;
        buf.putInt(attributes.size());
        for (Map.Entry entry : (Set<Map.Entry>) attributes.entrySet()) {
            String key = (String) entry.getKey();
            String entryValue = (String) entry.getValue();
            utf8Converter.g(key, buf);
            utf8Converter.g(entryValue, buf);
        }
        utf8Converter.g(participant.metadata, buf);
        // State has no presence byte here, so a null state throws NullPointerException.
        buf.putInt(participant.state.ordinal() + 1);
        buf.putInt(participant.version);
        String note = participant.note;
        if (note == null) {
            buf.put((byte) 0);
        } else {
            buf.put((byte) 1);
            FfiConverterString.write(note, buf);
        }
        ArrayList identities = participant.identities;
        // The count goes out before the items, matching the read loop.
        buf.putInt(identities.size());
        int identityCount = identities.size();
        while (index < identityCount) {
            Object item = identities.get(index);
            index++;
            String identity = (String) item;
            FfiConverterString.write(identity, buf);
        }
        buf.put(participant.muted ? (byte) 1 : (byte) 0);
        // One-based like state, to match read.
        buf.putInt(participant.kind.ordinal() + 1);
    }

    @Override
    public final long sizeOf(Object value) {
        Participant participant = (Participant) value;
        q utf8Converter = q.a;
        long idSize = utf8Converter.d(participant.id);
        // id and name use the q.d estimates, and the 8 is the fixed-width timestamp.
        long size = ((utf8Converter.d(participant.name) + idSize) + 8L);
        ULong sequence = participant.sequence;
        long sequenceSize;
        if (sequence == null) {
            sequenceSize = 1L;
        } else {
            sequence.unbox_impl();
            // A present sequence costs one presence byte plus eight value bytes.
            sequenceSize = (9L);
        }
        size = (size + sequenceSize);
        size = (g.d(participant.attributes) + size);
        // The two 4s are the state ordinal and the version.
        size = ((utf8Converter.d(participant.metadata) + size) + 4L + 4L);
        String note = participant.note;
        // A null note costs only its presence byte; otherwise presence, three bytes per char and a
        // four-byte length, so the note "abc" counts 14.
        size = (size + (note == null ? 1L : (((long) note.length() * 3L + 4L) + 1L)));
        ArrayList identities = participant.identities;
        ArrayList identitySizes = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(identities, 10));
        int identityCount = identities.size();
        for (int index = 0; index < identityCount; index++) {
            String identity = (String) identities.get(index);
            // Each identity counts three bytes per char plus its four-byte length.
            identitySizes.add(((((long) identity.length() * 3L + 4L))));
        }
        // Adds the identity sizes and the four-byte list count, then 1 for muted and 4 for kind;
        // identities "a" and "bc" give 7 + 10 + 4 = 21 before the rest.
        return (((((java.util.List<Long>) identitySizes).stream().mapToLong(Long::longValue).sum() + 4L) + size)
                + 1L + 4L);
    }
}
