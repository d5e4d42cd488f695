/*
 * Mutable holder for the properties of a media track, such as codecs, sizes, rates and audio
 * parameters, filled in field by field. The no-argument constructor sets unknown numeric
 * properties to -1, so an unset value stands apart from a real zero. The int constructor skips all
 * initialisation.
 */
package unnamed;

import java.util.List;

public final class TrackFormat {
    public int encoderDelay;
    public int encoderPadding;
    public String id;
    public String label;
    public String language;
    public int selectionFlags;
    public int roleFlags;
    public String codecs;
    public Metadata metadata;
    public String containerMimeType;
    public String sampleMimeType;
    public List initializationData;
    public DrmInitData drmInitData;
    public int rotationDegrees;
    public byte[] projectionData;
    public ColorInfo colorInfo;
    public ImmutableCollection2 tags;
    public int averageBitrate;
    public int peakBitrate;
    public int maxInputSize;
    public int bufferSize;
    public long subsampleOffsetUs;
    public int width;
    public int height;
    public float frameRate;
    public float pixelAspectRatio;
    public int stereoMode;
    public int channelCount;
    public int sampleRate;
    public int pcmEncoding;
    public int accessibilityChannel;
    public int replacementBehavior;
    public int tileWidth;
    public int tileHeight;
    public int cryptoType;

    /**
     * Apart from the -1 values, subsampleOffsetUs starts at Long.MAX_VALUE, pixelAspectRatio at
     * 1.0, replacementBehavior at 1 and tags at ImmutableStrings.EMPTY. cryptoType is 0, and
     * strings, lists and arrays stay null.
     */
    public TrackFormat() {
        EmptyListHolder emptyHolder = ImmutableCollection2.EMPTY;
        this.tags = ImmutableStrings.EMPTY;
        this.averageBitrate = -1;
        this.peakBitrate = -1;
        this.maxInputSize = -1;
        this.bufferSize = -1;
        this.subsampleOffsetUs = Long.MAX_VALUE;
        this.width = -1;
        this.height = -1;
        this.frameRate = -1.0f;
        this.pixelAspectRatio = 1.0f;
        this.stereoMode = -1;
        this.channelCount = -1;
        this.sampleRate = -1;
        this.pcmEncoding = -1;
        this.accessibilityChannel = -1;
        this.replacementBehavior = 1;
        this.tileWidth = -1;
        this.tileHeight = -1;
        this.cryptoType = 0;
    }

    /**
     * Leaves every field at its Java default, so width reads 0 instead of -1, pixelAspectRatio 0.0
     * instead of 1.0, and tags null.
     */
    public TrackFormat(int unused) {}
}
