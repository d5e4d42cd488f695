package io.livekit.ffi;

import java.util.ArrayList;
import java.util.Map;

/**
 * Header of a text data stream, in the field order RecordConverter writes it.
 */
public final class TextStreamWriterInfo {
    public String streamId;
    public String topic;
    public long timestamp;
    public Long totalLength;
    public Map attributes;
    public String mimeType;
    public StreamOperation operation;
    public int version;
    public String replyToStreamId;
    public ArrayList attachedStreamIds;
    public boolean generated;
    public EncryptionType encryptionType;
}
