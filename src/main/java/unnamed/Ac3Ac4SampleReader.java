/*
 * Splits a byte stream of AC-3/E-AC-3 frames (kind 0) or AC-4 frames (kind 1) into samples and
 * hands them to a TrackOutput. consume runs a three-state machine that keeps its progress in
 * fields between calls. It scans for the two-byte sync word, then buffers a fixed-size header (128
 * bytes for kind 0, 16 for AC-4) and parses it for frame size, sample count and format. It then
 * copies the rest of the frame and stamps it with a time. createTracks must run first to supply
 * the output, and packetStarted must set a time before the first frame completes; each finished
 * frame advances that time by its duration, and seek drops partial state so parsing resyncs.
 */
package unnamed;

public final class Ac3Ac4SampleReader implements StreamSampleReader {
    /**
     * 0 takes the 0x0B77 sync and 128-byte header path in consume; any nonzero value takes the
     * AC-4 path with 16-byte headers.
     */
    public int kind;
    /**
     * 0 means searching for sync, 1 filling the header buffer, 2 copying the frame body; it
     * persists across consume calls so a frame may span several input chunks.
     */
    public int parseState;
    /**
     * Time of the next frame in microseconds; -9223372036854775807L means unset, and completing a
     * frame while unset fails the state check in consume.
     */
    public long timeUs;
    /**
     * True when the last byte read was the first sync byte, so a sync word split between two
     * consume calls is still matched.
     */
    public boolean syncFound;
    /**
     * Bytes of the current frame handled so far, header included; it is set to 2 on sync and not
     * reset after the header, so the body copy stops exactly at frameSize.
     */
    public int bytesWritten;
    public TrackOutput output;
    /**
     * Added to timeUs after each frame: sample count times one million, divided by the sample
     * rate.
     */
    public long frameDurationUs;
    /**
     * Whole frame length in bytes, header included, taken from the parsed header.
     */
    public int frameSize;
    /**
     * Last format sent to the output; each header is compared with it, so a new format is sent
     * only when something changed.
     */
    public MediaRequest format;
    public final ParsableByteArray scratchBytes;
    public String trackId;

    public final String language;
    public final int selectionFlags;
    public final BitReader scratchBits;

    /**
     * Kind 1 gets a 16-byte header buffer and any other kind a 128-byte one. In both cases
     * scratchBytes is built on the bit reader's data array: consume copies header bytes into
     * scratchBytes.data and then parses them through scratchBits.
     */
    public Ac3Ac4SampleReader(String language, int selectionFlags, int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                this.scratchBits = new BitReader(new byte[16], 16);
                this.scratchBytes = new ParsableByteArray(this.scratchBits.data);
                this.parseState = 0;
                this.bytesWritten = 0;
                this.syncFound = false;
                // Unset-time value; packetStarted must replace it before the first frame is
                // finished.
                this.timeUs = -9223372036854775807L;
                this.language = language;
                this.selectionFlags = selectionFlags;
                return;
            default:
                this.scratchBits = new BitReader(new byte[128], 128);
                this.scratchBytes = new ParsableByteArray(this.scratchBits.data);
                this.parseState = 0;
                this.timeUs = -9223372036854775807L;
                this.language = language;
                this.selectionFlags = selectionFlags;
                return;
        }
    }

    private final void finishAc3Packet(boolean endOfInput) {}

    private final void finishAc4Packet(boolean endOfInput) {}

    /**
     * Fails through checkStateNotNull unless createTracks has set the output. It loops until the
     * input is empty, and each state takes as many bytes as it needs. A state that runs short of
     * input leaves its progress in fields for the next call.
     */
    @Override
    public final void consume(ParsableByteArray parsableByteArray) {
        Assertions.checkStateNotNull(this.output);
        while (parsableByteArray.bytesLeft() > 0) {
            switch (this.parseState) {
                case 0:
                    if (this.kind == 0) {
                        // Look for the sync word 0x0B77.
                        while (parsableByteArray.bytesLeft() > 0) {
                            // This is the second byte of a candidate sync word. A match moves to
                            // header reading, with both sync bytes already placed at the start of
                            // the header buffer.
                            if (this.syncFound) {
                                int nextByte = parsableByteArray.readUnsignedByte();
                                if (nextByte == 119) {
                                    this.syncFound = false;
                                    this.parseState = 1;
                                    this.scratchBytes.data[0] = 11;
                                    this.scratchBytes.data[1] = 119;
                                    this.bytesWritten = 2;
                                    break;
                                }
                                // A mismatch that is itself 0x0B restarts the match, so the
                                // sequence 0B 0B 77 is still found.
                                this.syncFound = nextByte == 11;
                            } else {
                                this.syncFound = parsableByteArray.readUnsignedByte() == 11;
                            }
                        }
                    } else {
                        // Look for the sync word 0xAC40 or 0xAC41.
                        while (parsableByteArray.bytesLeft() > 0) {
                            if (this.syncFound) {
                                int nextByte = parsableByteArray.readUnsignedByte();
                                // Computed before the variant check, so AC AC 40 still matches; on
                                // a match it ends false because 0x40 and 0x41 are not 0xAC.
                                this.syncFound = nextByte == 172;
                                if (nextByte == 64 || nextByte == 65) {
                                    // The second sync byte, 0x40 or 0x41, is kept in the header
                                    // copy so the parser sees the full sync word.
                                    int variant = nextByte == 65 ? 1 : 0;
                                    this.parseState = 1;
                                    this.scratchBytes.data[0] = -84;
                                    this.scratchBytes.data[1] = variant != 0 ? (byte) 65 : 64;
                                    this.bytesWritten = 2;
                                    break;
                                }
                            } else {
                                this.syncFound = parsableByteArray.readUnsignedByte() == 172;
                            }
                        }
                    }
                    break;
                case 1:
                    if (this.kind != 0) {
                        byte[] headerData = this.scratchBytes.data;
                        // Copies as much of the 16-byte header as is available, at offset
                        // bytesWritten. For example, with 2 sync bytes stored and 5 input bytes
                        // left, 5 are copied and bytesWritten becomes 7, so 9 more arrive on a
                        // later call.
                        int toRead = Math.min(parsableByteArray.bytesLeft(), 16 - this.bytesWritten);
                        parsableByteArray.readBytes(this.bytesWritten, toRead, headerData);
                        this.bytesWritten += toRead;
                        if (this.bytesWritten == 16) {
                            // Rewinds the bit reader to the first header byte before parsing.
                            this.scratchBits.setBitPosition(0);
                            FrameEncoding syncframeInfo = Ac4Headers.parseSyncframeInfo(this.scratchBits);
                            int sampleRate = syncframeInfo.sampleRate;
                            // A format is built only if none exists yet or the stored one differs
                            // in channel count (always 2 on this path), sample rate or MIME type.
                            if (this.format == null || 2 != this.format.channelCount || sampleRate != this.format.sampleRate || !"audio/ac4".equals(this.format.sampleMimeType)) {
                                // The new TrackFormat gets the track id, the normalized AC-4 MIME
                                // type, the value 2, the parsed sample rate and the constructor's
                                // language and selection flags; it is then sent to the output and
                                // kept in format.
                                TrackFormat trackFormat = new TrackFormat();
                                trackFormat.id = this.trackId;
                                trackFormat.language = MimeTypeNormalizer.normalize("audio/ac4");
                                trackFormat.sampleRate = 2;
                                trackFormat.pcmEncoding = sampleRate;
                                trackFormat.containerMimeType = this.language;
                                trackFormat.roleFlags = this.selectionFlags;
                                this.format = new MediaRequest(trackFormat);
                                this.output.format(this.format);
                            }
                            this.frameSize = syncframeInfo.frameSize;
                            // Uses the stored format's sample rate; for example, 2048 samples at
                            // 48000 give 2048 * 1000000 / 48000 = 42666 after integer division.
                            this.frameDurationUs = (((long) syncframeInfo.sampleCount) * 1000000) / ((long) this.format.sampleRate);
                            // The buffered header goes to the output first because frameSize
                            // counts it; bytesWritten stays at 16 for the body copy.
                            this.scratchBytes.setPosition(0);
                            this.output.sampleData(16, this.scratchBytes);
                            this.parseState = 2;
                            break;
                        }
                    } else {
                        byte[] headerData = this.scratchBytes.data;
                        // This is the same incremental fill as the AC-4 path, but for 128 bytes.
                        int toRead = Math.min(parsableByteArray.bytesLeft(), 128 - this.bytesWritten);
                        parsableByteArray.readBytes(this.bytesWritten, toRead, headerData);
                        this.bytesWritten += toRead;
                        if (this.bytesWritten == 128) {
                            this.scratchBits.setBitPosition(0);
                            int[] channelCounts = AtomicUpdaterStrategy.channelCounts;
                            int[] sampleRates = AtomicUpdaterStrategy.sampleRates;
                            // The position is saved before the peek and restored after it, so
                            // either header layout is parsed from the first bit.
                            int bitPosition = this.scratchBits.getBitPosition();
                            // The 5 bits after the first 40 tell the two header layouts apart.
                            this.scratchBits.skipBits(40);
                            boolean isEac3 = this.scratchBits.readBits(5) > 10;
                            this.scratchBits.setBitPosition(bitPosition);
                            int sampleRate = -1;
                            int frameSize;
                            int sampleCount;
                            int channelCount;
                            String mimeType;
                            int bitrate;
                            // In this layout each field either feeds the format or is skipped, so
                            // the reader stays aligned for the fields after it.
                            if (isEac3) {
                                this.scratchBits.skipBits(16);
                                int streamType = -1;
                                // A two-bit value of 3 leaves streamType at -1, which matches none
                                // of the later streamType checks.
                                switch (this.scratchBits.readBits(2)) {
                                    case 0:
                                        streamType = 0;
                                        break;
                                    case 1:
                                        streamType = 1;
                                        break;
                                    case 2:
                                        streamType = 2;
                                        break;
                                }
                                this.scratchBits.skipBits(3);
                                // The field counts 16-bit words minus one; for example, 383 gives
                                // (383 + 1) * 2 = 768 bytes.
                                frameSize = (this.scratchBits.readBits(11) + 1) * 2;
                                int sampleRateCode = this.scratchBits.readBits(2);
                                int blockCount;
                                int blockCountCode;
                                // Code 3 takes the sample rate from the reduced-rate table,
                                // indexed by the next two bits, and fixes six blocks, recorded as
                                // block code 3. Otherwise the next two bits pick the block count
                                // and the code picks the sample rate.
                                if (sampleRateCode == 3) {
                                    sampleRate = AtomicUpdaterStrategy.reducedSampleRates[this.scratchBits.readBits(2)];
                                    blockCount = 6;
                                    blockCountCode = 3;
                                } else {
                                    blockCountCode = this.scratchBits.readBits(2);
                                    blockCount = AtomicUpdaterStrategy.blockCounts[blockCountCode];
                                    sampleRate = sampleRates[sampleRateCode];
                                }
                                sampleCount = blockCount * 256;
                                // For example, 768 bytes at 48000 with 6 blocks give 768 * 48000 /
                                // (6 * 32) = 192000.
                                bitrate = frameSize * sampleRate / (blockCount * 32);
                                int channelMode = this.scratchBits.readBits(3);
                                int extraChannel = this.scratchBits.readBit() ? 1 : 0;
                                // The channel count is the table entry for the mode, plus one when
                                // the following bit is set.
                                channelCount = channelCounts[channelMode] + extraChannel;
                                this.scratchBits.skipBits(10);
                                if (this.scratchBits.readBit()) {
                                    this.scratchBits.skipBits(8);
                                }
                                if (channelMode == 0) {
                                    this.scratchBits.skipBits(5);
                                    if (this.scratchBits.readBit()) {
                                        this.scratchBits.skipBits(8);
                                    }
                                }
                                if (streamType == 1 && this.scratchBits.readBit()) {
                                    this.scratchBits.skipBits(16);
                                }
                                // Optional mixing fields follow. Each flag bit gates a fixed-width
                                // skip, and some fields exist only for certain channel modes or
                                // for stream type 0.
                                if (this.scratchBits.readBit()) {
                                    if (channelMode > 2) {
                                        this.scratchBits.skipBits(2);
                                    }
                                    if ((channelMode & 1) != 0 && channelMode > 2) {
                                        this.scratchBits.skipBits(6);
                                    }
                                    if ((channelMode & 4) != 0) {
                                        this.scratchBits.skipBits(6);
                                    }
                                    if (extraChannel != 0 && this.scratchBits.readBit()) {
                                        this.scratchBits.skipBits(5);
                                    }
                                    if (streamType == 0) {
                                        if (this.scratchBits.readBit()) {
                                            this.scratchBits.skipBits(6);
                                        }
                                        if (channelMode == 0 && this.scratchBits.readBit()) {
                                            this.scratchBits.skipBits(6);
                                        }
                                        if (this.scratchBits.readBit()) {
                                            this.scratchBits.skipBits(6);
                                        }
                                        int mixType = this.scratchBits.readBits(2);
                                        if (mixType == 1) {
                                            this.scratchBits.skipBits(5);
                                        } else if (mixType == 2) {
                                            this.scratchBits.skipBits(12);
                                        } else if (mixType == 3) {
                                            // Type 3 carries a length field. After the optional
                                            // flagged fields, mixDataSize + 2 bytes are skipped
                                            // and the reader is aligned to a byte boundary.
                                            int mixDataSize = this.scratchBits.readBits(5);
                                            if (this.scratchBits.readBit()) {
                                                this.scratchBits.skipBits(5);
                                                if (this.scratchBits.readBit()) {
                                                    this.scratchBits.skipBits(4);
                                                }
                                                if (this.scratchBits.readBit()) {
                                                    this.scratchBits.skipBits(4);
                                                }
                                                if (this.scratchBits.readBit()) {
                                                    this.scratchBits.skipBits(4);
                                                }
                                                if (this.scratchBits.readBit()) {
                                                    this.scratchBits.skipBits(4);
                                                }
                                                if (this.scratchBits.readBit()) {
                                                    this.scratchBits.skipBits(4);
                                                }
                                                if (this.scratchBits.readBit()) {
                                                    this.scratchBits.skipBits(4);
                                                }
                                                if (this.scratchBits.readBit()) {
                                                    this.scratchBits.skipBits(4);
                                                }
                                                if (this.scratchBits.readBit()) {
                                                    if (this.scratchBits.readBit()) {
                                                        this.scratchBits.skipBits(4);
                                                    }
                                                    if (this.scratchBits.readBit()) {
                                                        this.scratchBits.skipBits(4);
                                                    }
                                                }
                                            }
                                            if (this.scratchBits.readBit()) {
                                                this.scratchBits.skipBits(5);
                                                if (this.scratchBits.readBit()) {
                                                    this.scratchBits.skipBits(7);
                                                    if (this.scratchBits.readBit()) {
                                                        this.scratchBits.skipBits(8);
                                                    }
                                                }
                                            }
                                            // For example, a size field of 3 skips (3 + 2) * 8 =
                                            // 40 bits.
                                            this.scratchBits.skipBits((mixDataSize + 2) * 8);
                                            this.scratchBits.alignToByte();
                                        }
                                        if (channelMode < 2) {
                                            if (this.scratchBits.readBit()) {
                                                this.scratchBits.skipBits(14);
                                            }
                                            if (channelMode == 0 && this.scratchBits.readBit()) {
                                                this.scratchBits.skipBits(14);
                                            }
                                        }
                                        // With block code 0, one 5-bit field is skipped; otherwise
                                        // each block has its own flag and optional 5-bit field, so
                                        // the loop runs blockCount times.
                                        if (this.scratchBits.readBit()) {
                                            if (blockCountCode == 0) {
                                                this.scratchBits.skipBits(5);
                                            } else {
                                                for (int block = 0; block < blockCount; block++) {
                                                    if (this.scratchBits.readBit()) {
                                                        this.scratchBits.skipBits(5);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Another optional group, whose field widths depend on the channel
                                // mode and the sample rate code.
                                if (this.scratchBits.readBit()) {
                                    this.scratchBits.skipBits(5);
                                    if (channelMode == 2) {
                                        this.scratchBits.skipBits(4);
                                    }
                                    if (channelMode >= 6) {
                                        this.scratchBits.skipBits(2);
                                    }
                                    if (this.scratchBits.readBit()) {
                                        this.scratchBits.skipBits(8);
                                    }
                                    if (channelMode == 0 && this.scratchBits.readBit()) {
                                        this.scratchBits.skipBits(8);
                                    }
                                    if (sampleRateCode < 3) {
                                        this.scratchBits.advanceBit();
                                    }
                                }
                                if (streamType == 0 && blockCountCode != 3) {
                                    this.scratchBits.advanceBit();
                                }
                                if (streamType == 2 && (blockCountCode == 3 || this.scratchBits.readBit())) {
                                    this.scratchBits.skipBits(6);
                                }
                                // Short-circuit evaluation reads the two fields only when the flag
                                // is set. A different MIME string is used only when both fields
                                // read 1; otherwise the type is audio/eac3.
                                if (this.scratchBits.readBit() && this.scratchBits.readBits(6) == 1 && this.scratchBits.readBits(8) == 1) {
                                    mimeType = "";
                                } else {
                                    mimeType = "audio/eac3";
                                }
                            } else {
                                // In the other layout the first 32 bits are skipped; the sample
                                // rate code and frame size code then give bitrate and frame size
                                // through lookup tables.
                                this.scratchBits.skipBits(32);
                                int sampleRateCode = this.scratchBits.readBits(2);
                                // Sample rate code 3 yields a null MIME type and leaves sampleRate
                                // at -1.
                                mimeType = sampleRateCode == 3 ? null : "audio/ac3";
                                int frameSizeCode = this.scratchBits.readBits(6);
                                // The bitrate table is indexed by half the frame size code and
                                // scaled by 1000; for example, code 20 reads entry 10.
                                bitrate = AtomicUpdaterStrategy.bitrates[frameSizeCode / 2] * 1000;
                                frameSize = AtomicUpdaterStrategy.syncframeSize(sampleRateCode, frameSizeCode);
                                this.scratchBits.skipBits(8);
                                int channelMode = this.scratchBits.readBits(3);
                                // The mode decides which 2-bit fields come before the
                                // extra-channel bit. Odd modes other than 1 add one field, modes
                                // with bit 2 set add one, and mode 2 adds one.
                                if ((channelMode & 1) != 0 && channelMode != 1) {
                                    this.scratchBits.skipBits(2);
                                }
                                if ((channelMode & 4) != 0) {
                                    this.scratchBits.skipBits(2);
                                }
                                if (channelMode == 2) {
                                    this.scratchBits.skipBits(2);
                                }
                                if (sampleRateCode < 3) {
                                    sampleRate = sampleRates[sampleRateCode];
                                }
                                int extraChannel = this.scratchBits.readBit() ? 1 : 0;
                                channelCount = channelCounts[channelMode] + extraChannel;
                                // This layout always gives 1536 samples per frame.
                                sampleCount = 1536;
                            }
                            // The format is rebuilt when missing or when channel count, sample
                            // rate or MIME type changed. The bitrate is stored on it, and for
                            // audio/ac3 it is also stored in a second field.
                            if (this.format == null || channelCount != this.format.channelCount || sampleRate != this.format.sampleRate || !Util.areEqual(mimeType, this.format.sampleMimeType)) {
                                TrackFormat trackFormat2 = new TrackFormat();
                                trackFormat2.id = this.trackId;
                                trackFormat2.language = MimeTypeNormalizer.normalize(mimeType);
                                trackFormat2.sampleRate = channelCount;
                                trackFormat2.pcmEncoding = sampleRate;
                                trackFormat2.containerMimeType = this.language;
                                trackFormat2.roleFlags = this.selectionFlags;
                                trackFormat2.height = bitrate;
                                if ("audio/ac3".equals(mimeType)) {
                                    trackFormat2.width = bitrate;
                                }
                                this.format = new MediaRequest(trackFormat2);
                                this.output.format(this.format);
                            }
                            this.frameSize = frameSize;
                            // For example, 1536 samples at 48000 give 1536 * 1000000 / 48000 =
                            // 32000 microseconds per frame.
                            this.frameDurationUs = (((long) sampleCount) * 1000000) / ((long) this.format.sampleRate);
                            this.scratchBytes.setPosition(0);
                            // The header bytes go to the output first; bytesWritten stays at 128,
                            // so the body copy adds frameSize - 128 bytes.
                            this.output.sampleData(128, this.scratchBytes);
                            this.parseState = 2;
                            break;
                        }
                    }
                    break;
                case 2:
                    // Copies the rest of the frame straight from the input. For example, frameSize
                    // 768 with 128 already written needs 640 bytes, possibly over several calls.
                    int toWrite = Math.min(parsableByteArray.bytesLeft(), this.frameSize - this.bytesWritten);
                    this.output.sampleData(toWrite, parsableByteArray);
                    this.bytesWritten += toWrite;
                    if (this.bytesWritten != this.frameSize) {
                        break;
                    } else {
                        // Fails unless packetStarted has set a time since construction or the last
                        // seek.
                        Assertions.checkState(this.timeUs != -9223372036854775807L);
                        // Emits one sample for the whole frame at the current time with flag 1.
                        // The time then moves on by one frame duration, so later frames in the
                        // same packet get increasing times.
                        this.output.sampleMetadata(this.timeUs, 1, this.frameSize, 0, null);
                        this.timeUs += this.frameDurationUs;
                        // Returns to sync search; bytesWritten is set to 2 again when the next
                        // sync word is found.
                        this.parseState = 0;
                        break;
                    }
            }
        }
    }

    /**
     * Both branches do the same thing: they drop any partial frame and pending sync byte and clear
     * the time. A new packetStarted is then required before the next frame completes.
     */
    @Override
    public final void seek() {
        switch (this.kind) {
            case 0:
                this.parseState = 0;
                this.bytesWritten = 0;
                this.syncFound = false;
                this.timeUs = -9223372036854775807L;
                return;
            default:
                this.parseState = 0;
                this.bytesWritten = 0;
                this.syncFound = false;
                this.timeUs = -9223372036854775807L;
                return;
        }
    }

    @Override
    public final void packetFinished(boolean initialized) {
        int kind = this.kind;
    }

    /**
     * Stores the time for the next completed frame; the index argument is not used.
     */
    @Override
    public final void packetStarted(int index, long timeUs) {
        switch (this.kind) {
            case 0:
                this.timeUs = timeUs;
                return;
            default:
                this.timeUs = timeUs;
                return;
        }
    }

    /**
     * Must run before consume. It allocates a new id, keeps its formatId as the id placed in every
     * format, and gets the output through getBitmap with the id generator's trackId and 1.
     * checkInitialized is called before each id field is read.
     */
    @Override
    public final void createTracks(BitmapPool transformationRequest, TrackIdAllocator idGenerator) {
        switch (this.kind) {
            case 0:
                idGenerator.generateNewId();
                idGenerator.checkInitialized();
                this.trackId = idGenerator.formatId;
                idGenerator.checkInitialized();
                this.output = transformationRequest.getBitmap(idGenerator.trackId, 1);
                return;
            default:
                idGenerator.generateNewId();
                idGenerator.checkInitialized();
                this.trackId = idGenerator.formatId;
                idGenerator.checkInitialized();
                this.output = transformationRequest.getBitmap(idGenerator.trackId, 1);
                return;
        }
    }

    /**
     * Builds a kind 0 reader with a null language and selection flags 0.
     */
    public Ac3Ac4SampleReader() {
        this(null, 0, 0);
    }
}
