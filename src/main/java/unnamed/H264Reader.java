/*
 * Splits an H.264 byte stream into samples for one video track. consume passes every chunk to the
 * track output, then scans it for start codes. The bytes of each NAL unit go through
 * parseSliceHeader into the SPS, PPS and SEI buffers and into the sample reader's slice-header
 * buffer. When a unit ends, its SPS and PPS build the track format, its SEI goes to the caption
 * outputs, and the sample reader decides whether a sample boundary falls there. createTracks must
 * run first, because it creates the track output and the sample reader; packetStarted supplies
 * unit times, and seek clears position and parse state.
 */
package unnamed;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;

public final class H264Reader implements StreamPayloadReader {
    /**
     * This flag and ignoreOutOfOrder are only handed to the SampleReader constructor in
     * createTracks.
     */
    public final boolean adjustTimestamps;
    /**
     * Set once the first complete SPS and PPS pair has produced the track format. While it is
     * false, SPS and PPS bytes are always collected. After that, they are collected only when the
     * sample reader detects access units.
     */
    public boolean formatWritten;
    public final boolean ignoreOutOfOrder;
    /**
     * Receives each completed SEI payload in consume and creates its own tracks from createTracks.
     */
    public final ClosedCaptionTracks outputWrapper;
    /**
     * Scan state that persists across consume calls and is handed to findNalUnit on every scan;
     * seek clears it.
     */
    public final boolean[] prefixFlags;
    /**
     * Null until createTracks runs; consume and packetFinished assert that it is set.
     */
    public TrackOutput trackOutput;
    /**
     * Null until createTracks runs, which is why seek checks it before touching it.
     */
    public SampleReader sequenceState;
    /**
     * Running count of bytes consumed since the last seek. It gives the absolute stream position
     * of each start code and each sample end.
     */
    public long totalBytes;
    public String trackId;
    /**
     * Each of these three buffers is built with the NAL unit type it collects, and each is reset
     * after its completed unit has been used.
     */
    public final NalUnitBuffer sei = new NalUnitBuffer(6);
    public final NalUnitBuffer sps = new NalUnitBuffer(7);
    public final NalUnitBuffer pps = new NalUnitBuffer(8);
    /**
     * Sticky random-access flag. packetStarted sets it by OR, and it is cleared once the sample
     * reader marks a sample as a keyframe, or on seek.
     */
    public boolean sampleKeyFrame = false;
    /**
     * -9223372036854775807 serves as the unset time here. A sample whose time still equals it is
     * never passed to sampleMetadata.
     */
    public long pesTimeUs = -9223372036854775807L;
    /**
     * Reused for every SEI unit, so no new array is allocated per unit.
     */
    public final ParsableByteArray seiBuffer = new ParsableByteArray();

    public H264Reader(ClosedCaptionTracks closedCaptionTracks, boolean z, boolean z2) {
        this.outputWrapper = closedCaptionTracks;
        this.adjustTimestamps = z;
        this.ignoreOutOfOrder = z2;
        this.prefixFlags = new boolean[3];
    }

    /**
     * Takes bytes i up to i2 of the current NAL unit. While the sample reader is filling, it
     * appends them to the reader's buffer and re-runs the slice-header parse on the grown buffer.
     * Every early return leaves isFilling set, so the next chunk of the same unit retries with
     * more data. Only a finished parse, or an unknown PPS id, clears isFilling.
     */
    public final void parseSliceHeader(int i, int i2, byte[] bArr) {
        // Same condition that consume uses when it starts and ends these two buffers, so they see
        // whole units only in that mode.
        if (!this.formatWritten || this.sequenceState.detectAccessUnits) {
            this.sps.appendToNalUnit(i, i2, bArr);
            this.pps.appendToNalUnit(i, i2, bArr);
        }
        this.sei.appendToNalUnit(i, i2, bArr);
        SampleReader sequenceState = this.sequenceState;
        SparseArray ppsDataById = sequenceState.ppsDataById;
        BitReader bitReader = sequenceState.bitReader;
        if (sequenceState.isFilling) {
            int i3 = i2 - i;
            byte[] bArr2 = sequenceState.buffer;
            int length = bArr2.length;
            int i4 = sequenceState.bufferLength + i3;
            // Grows to twice the needed length. For example, a 128-byte buffer holding 100 bytes,
            // given a 50-byte chunk, needs 150 and becomes 300 bytes long.
            if (length < i4) {
                sequenceState.buffer = Arrays.copyOf(bArr2, i4 * 2);
            }
            System.arraycopy(bArr, i, sequenceState.buffer, sequenceState.bufferLength, i3);
            int bufferLength = sequenceState.bufferLength += i3;
            bitReader.data = sequenceState.buffer;
            bitReader.bitOffset = 0;
            bitReader.bytePosition = bufferLength;
            bitReader.limit = 0;
            bitReader.checkState();
            // The first byte is the NAL header: one skipped bit, a 2-bit nal_ref_idc kept for
            // comparison, and a 5-bit type that is skipped because the type is already known.
            if (bitReader.canSkipBits(8)) {
                bitReader.advanceBit();
                int readBits = bitReader.readBits(2);
                bitReader.skipBits(5);
                if (bitReader.hasMoreRbspData()) {
                    // The first exp-Golomb field is skipped, and the second is the slice type.
                    bitReader.readUnsignedExpGolomb();
                    if (!bitReader.hasMoreRbspData()) {
                        return;
                    }
                    int readUnsignedExpGolomb = bitReader.readUnsignedExpGolomb();
                    // Without access-unit detection, only the slice type is wanted, so filling
                    // stops here and the header is never marked complete.
                    if (!sequenceState.detectAccessUnits) {
                        sequenceState.isFilling = false;
                        SliceHeader sliceHeader = sequenceState.sliceHeader;
                        sliceHeader.sliceType = readUnsignedExpGolomb;
                        sliceHeader.hasSliceType = true;
                        return;
                    }
                    if (!bitReader.hasMoreRbspData()) {
                        return;
                    }
                    int readUnsignedExpGolomb2 = bitReader.readUnsignedExpGolomb();
                    // A PPS id not yet seen stops filling with the header incomplete, so consume
                    // cannot use this slice to find a sample boundary.
                    if (ppsDataById.indexOfKey(readUnsignedExpGolomb2) < 0) {
                        sequenceState.isFilling = false;
                        return;
                    }
                    PpsData ppsData = (PpsData) ppsDataById.get(readUnsignedExpGolomb2);
                    boolean bottomFieldPicOrderPresent = ppsData.bottomFieldPicOrderInFramePresentFlag;
                    SpsData spsData = (SpsData) sequenceState.spsDataById.get(ppsData.seqParameterSetId);
                    boolean z = spsData.separateColorPlaneFlag;
                    int i5 = spsData.picOrderCntLsbLength;
                    int i6 = spsData.frameNumLength;
                    // When the SPS has separate colour planes, a 2-bit field sits before frame_num
                    // and is skipped.
                    if (z) {
                        if (!bitReader.canSkipBits(2)) {
                            return;
                        }
                        bitReader.skipBits(2);
                    }
                    if (!bitReader.canSkipBits(i6)) {
                        return;
                    }
                    // frame_num is read using the bit length taken from the matching SPS.
                    int readBits2 = bitReader.readBits(i6);
                    boolean fieldPicFlag;
                    boolean bottomFieldFlag;
                    boolean bottomFieldFlagPresent;
                    // field_pic_flag is present only when the SPS allows field pictures, and
                    // bottom_field_flag only when field_pic_flag is set. Otherwise both are false
                    // and are marked as absent.
                    if (!spsData.frameMbsOnlyFlag) {
                        if (!bitReader.canSkipBits(1)) {
                            return;
                        }
                        fieldPicFlag = bitReader.readBit();
                        if (fieldPicFlag) {
                            if (!bitReader.canSkipBits(1)) {
                                return;
                            }
                            bottomFieldFlag = bitReader.readBit();
                            bottomFieldFlagPresent = true;
                        } else {
                            bottomFieldFlag = false;
                            bottomFieldFlagPresent = false;
                        }
                    } else {
                        fieldPicFlag = false;
                        bottomFieldFlag = false;
                        bottomFieldFlagPresent = false;
                    }
                    // NAL unit type 5 is an IDR slice
                    boolean idrPicFlag = sequenceState.nalUnitType == 5;
                    int idrPicId;
                    // Only IDR slices carry idr_pic_id; other slices store 0.
                    if (idrPicFlag) {
                        if (!bitReader.hasMoreRbspData()) {
                            return;
                        }
                        idrPicId = bitReader.readUnsignedExpGolomb();
                    } else {
                        idrPicId = 0;
                    }
                    int picOrderCountType = spsData.picOrderCountType;
                    int picOrderCntLsb;
                    int deltaPicOrderCntBottom;
                    int deltaPicOrderCnt1;
                    int deltaPicOrderCnt0;
                    // Picture order count type 0 carries an LSB of SPS-given length, plus a bottom
                    // delta for frame pictures when the PPS flag is set. Type 1 with non-zero
                    // deltas carries one or two signed deltas. Other types read nothing and store
                    // zeros.
                    if (picOrderCountType == 0) {
                        if (!bitReader.canSkipBits(i5)) {
                            return;
                        }
                        picOrderCntLsb = bitReader.readBits(i5);
                        if (bottomFieldPicOrderPresent && !fieldPicFlag) {
                            if (!bitReader.hasMoreRbspData()) {
                                return;
                            }
                            deltaPicOrderCntBottom = bitReader.readSignedExpGolomb();
                        } else {
                            deltaPicOrderCntBottom = 0;
                        }
                        deltaPicOrderCnt1 = 0;
                        deltaPicOrderCnt0 = 0;
                    } else if (picOrderCountType == 1 && !spsData.deltaPicOrderAlwaysZeroFlag) {
                        if (!bitReader.hasMoreRbspData()) {
                            return;
                        }
                        deltaPicOrderCnt0 = bitReader.readSignedExpGolomb();
                        if (bottomFieldPicOrderPresent && !fieldPicFlag) {
                            if (!bitReader.hasMoreRbspData()) {
                                return;
                            }
                            deltaPicOrderCnt1 = bitReader.readSignedExpGolomb();
                            deltaPicOrderCntBottom = 0;
                        } else {
                            deltaPicOrderCntBottom = 0;
                            deltaPicOrderCnt1 = 0;
                        }
                        picOrderCntLsb = 0;
                    } else {
                        deltaPicOrderCntBottom = 0;
                        deltaPicOrderCnt1 = 0;
                        picOrderCntLsb = 0;
                        deltaPicOrderCnt0 = 0;
                    }
                    // All parsed values are stored together before isComplete is set, so consume
                    // never compares a partly filled header.
                    SliceHeader sliceHeader2 = sequenceState.sliceHeader;
                    sliceHeader2.spsData = spsData;
                    sliceHeader2.nalRefIdc = readBits;
                    sliceHeader2.sliceType = readUnsignedExpGolomb;
                    sliceHeader2.frameNum = readBits2;
                    sliceHeader2.picParameterSetId = readUnsignedExpGolomb2;
                    sliceHeader2.fieldPicFlag = fieldPicFlag;
                    sliceHeader2.bottomFieldFlagPresent = bottomFieldFlagPresent;
                    sliceHeader2.bottomFieldFlag = bottomFieldFlag;
                    sliceHeader2.idrPicFlag = idrPicFlag;
                    sliceHeader2.idrPicId = idrPicId;
                    sliceHeader2.picOrderCntLsb = picOrderCntLsb;
                    sliceHeader2.deltaPicOrderCntBottom = deltaPicOrderCntBottom;
                    sliceHeader2.deltaPicOrderCnt0 = deltaPicOrderCnt0;
                    sliceHeader2.deltaPicOrderCnt1 = deltaPicOrderCnt1;
                    sliceHeader2.isComplete = true;
                    sliceHeader2.hasSliceType = true;
                    sequenceState.isFilling = false;
                }
            }
        }
    }

    /**
     * Hands every byte to the track output up front, then walks the chunk from start code to start
     * code. The bytes before each start code finish the previous unit, that unit is processed, and
     * a new unit is begun using the type byte that follows the start code.
     */
    @Override // unnamed.StreamPayloadReader
    public final void consume(ParsableByteArray data) {
        Assertions.checkStateNotNull(this.trackOutput);
        int i = Util.SDK_INT;
        int b = data.position;
        int c = data.limit;
        byte[] bArr = data.data;
        // totalBytes already includes this whole chunk, so positions are derived back from the
        // chunk's end.
        this.totalBytes += (long) data.bytesLeft();
        this.trackOutput.sampleData(data.bytesLeft(), data);
        while (true) {
            // A result equal to the limit means no start code remains, so the rest of the chunk
            // belongs to the current unit.
            int v = AtomicUpdaterStrategy.findNalUnit(bArr, b, c, this.prefixFlags);
            if (v == c) {
                parseSliceHeader(b, c, bArr);
                return;
            }
            // Skips the 3 start-code bytes to reach the NAL header, whose low 5 bits give the
            // type. For example, 0x65 & 31 = 5.
            int i2 = v + 3;
            int i3 = bArr[i2] & 31;
            // A negative value means the start code began in the previous chunk. Its magnitude, in
            // i6, tells endNalUnit how far the start code reached back; otherwise i6 is 0.
            int i4 = v - b;
            if (i4 > 0) {
                parseSliceHeader(b, v, bArr);
            }
            int i5 = c - v;
            // Absolute position of the start code. For example, totalBytes 1000 with limit 200 and
            // start code at 150 gives i5 = 50 and j = 950.
            long j = this.totalBytes - ((long) i5);
            int i6 = i4 < 0 ? -i4 : 0;
            long j2 = this.pesTimeUs;
            boolean z = this.formatWritten;
            NalUnitBuffer ppsBuffer = this.pps;
            NalUnitBuffer spsBuffer = this.sps;
            if (!z || this.sequenceState.detectAccessUnits) {
                spsBuffer.endNalUnit(i6);
                ppsBuffer.endNalUnit(i6);
                if (!this.formatWritten) {
                    // The format is emitted only once both an SPS and a PPS are complete. Both are
                    // then also registered for slice-header parsing, and the buffers are reset.
                    if (spsBuffer.isCompleted && ppsBuffer.isCompleted) {
                        ArrayList arrayList = new ArrayList();
                        byte[] bArr2 = (byte[]) spsBuffer.nalData;
                        int i7 = spsBuffer.nalLength;
                        arrayList.add(Arrays.copyOf(bArr2, i7));
                        byte[] bArr3 = (byte[]) ppsBuffer.nalData;
                        int i8 = ppsBuffer.nalLength;
                        arrayList.add(Arrays.copyOf(bArr3, i8));
                        byte[] bArr4 = (byte[]) spsBuffer.nalData;
                        SpsData spsData = AtomicUpdaterStrategy.parseSpsNalUnit(3, spsBuffer.nalLength, bArr4);
                        // Reads the PPS from offset 4: its own id, then the SPS id; one bit is
                        // skipped, and the next bit becomes the bottom-field picture-order flag.
                        BitReader bitReader = new BitReader((byte[]) ppsBuffer.nalData, 4, ppsBuffer.nalLength);
                        int readUnsignedExpGolomb = bitReader.readUnsignedExpGolomb();
                        int readUnsignedExpGolomb2 = bitReader.readUnsignedExpGolomb();
                        bitReader.advanceBit();
                        TrackOutput trackOutput = this.trackOutput;
                        TrackFormat trackFormat = new TrackFormat();
                        trackFormat.id = this.trackId;
                        trackFormat.language = MimeTypeUtil.normalizeMimeType("video/avc");
                        // Codec string built from profile, constraint flags and level as two hex
                        // digits each. For example, 100, 0 and 40 give "avc1.640028".
                        trackFormat.sampleMimeType = String.format("avc1.%02X%02X%02X", Integer.valueOf(spsData.profileIdc), Integer.valueOf(spsData.constraintsFlags), Integer.valueOf(spsData.levelIdc));
                        trackFormat.rotationDegrees = spsData.width;
                        trackFormat.stereoMode = spsData.height;
                        // The SPS stores bit depths minus 8, so 8 is added back.
                        trackFormat.colorInfo = new ColorInfo(spsData.colorSpace, spsData.colorRange, spsData.colorTransfer, null, spsData.bitDepthLumaMinus8 + 8, spsData.bitDepthChromaMinus8 + 8);
                        trackFormat.pixelAspectRatio = spsData.pixelWidthHeightRatio;
                        trackFormat.initializationData = arrayList;
                        trackFormat.bufferSize = spsData.maxNumReorderFrames;
                        trackOutput.format(new MediaRequest(trackFormat));
                        this.formatWritten = true;
                        this.sequenceState.spsDataById.append(spsData.seqParameterSetId, spsData);
                        this.sequenceState.ppsDataById.append(readUnsignedExpGolomb, new PpsData(readUnsignedExpGolomb, readUnsignedExpGolomb2, bitReader.readBit()));
                        spsBuffer.reset();
                        ppsBuffer.reset();
                    }
                } else if (spsBuffer.isCompleted) {
                    byte[] bArr5 = (byte[]) spsBuffer.nalData;
                    SpsData spsData2 = AtomicUpdaterStrategy.parseSpsNalUnit(3, spsBuffer.nalLength, bArr5);
                    this.sequenceState.spsDataById.append(spsData2.seqParameterSetId, spsData2);
                    spsBuffer.reset();
                } else if (ppsBuffer.isCompleted) {
                    BitReader bitReader2 = new BitReader((byte[]) ppsBuffer.nalData, 4, ppsBuffer.nalLength);
                    int readUnsignedExpGolomb3 = bitReader2.readUnsignedExpGolomb();
                    int readUnsignedExpGolomb4 = bitReader2.readUnsignedExpGolomb();
                    bitReader2.advanceBit();
                    this.sequenceState.ppsDataById.append(readUnsignedExpGolomb3, new PpsData(readUnsignedExpGolomb3, readUnsignedExpGolomb4, bitReader2.readBit()));
                    ppsBuffer.reset();
                }
            }
            NalUnitBuffer seiNalBuffer = this.sei;
            // A completed SEI unit is unescaped, which can shorten it. It is read from offset 4
            // onward with the PES time captured before this unit was processed.
            if (seiNalBuffer.endNalUnit(i6)) {
                byte[] bArr6 = (byte[]) seiNalBuffer.nalData;
                int unescapedLength = AtomicUpdaterStrategy.unescapeStream(seiNalBuffer.nalLength, bArr6);
                byte[] bArr7 = (byte[]) seiNalBuffer.nalData;
                ParsableByteArray parsableByteArray = this.seiBuffer;
                parsableByteArray.reset(unescapedLength, bArr7);
                parsableByteArray.setPosition(4);
                StateCollector.consume(j2, parsableByteArray, this.outputWrapper.outputs);
            }
            SampleReader reader = this.sequenceState;
            boolean z2 = this.formatWritten;
            // Leaving this block early means the slice continues the current picture; otherwise the pending sample is output
            sampleEnd:
            {
                // An access unit delimiter, type 9, always ends the current sample. Other units
                // end it only under access-unit detection, with a complete slice header that
                // either has no complete predecessor or differs from it in frame number, PPS id,
                // field flags, reference status, picture order count values, or IDR flag and id.
                if (reader.nalUnitType != 9) {
                    if (!reader.detectAccessUnits) {
                        break sampleEnd;
                    }
                    SliceHeader sliceHeader = reader.sliceHeader;
                    SliceHeader previousSliceHeader = reader.previousSliceHeader;
                    if (!sliceHeader.isComplete) {
                        break sampleEnd;
                    }
                    if (previousSliceHeader.isComplete) {
                        SpsData sliceSps = sliceHeader.spsData;
                        Assertions.checkStateNotNull(sliceSps);
                        SpsData previousSps = previousSliceHeader.spsData;
                        Assertions.checkStateNotNull(previousSps);
                        int previousPicOrderCountType = previousSps.picOrderCountType;
                        if (sliceHeader.frameNum == previousSliceHeader.frameNum
                                && sliceHeader.picParameterSetId == previousSliceHeader.picParameterSetId
                                && sliceHeader.fieldPicFlag == previousSliceHeader.fieldPicFlag
                                && (!sliceHeader.bottomFieldFlagPresent || !previousSliceHeader.bottomFieldFlagPresent
                                        || sliceHeader.bottomFieldFlag == previousSliceHeader.bottomFieldFlag)) {
                            int nalRefIdc = sliceHeader.nalRefIdc;
                            int previousNalRefIdc = previousSliceHeader.nalRefIdc;
                            // A difference in nal_ref_idc matters only when one side is 0. For
                            // example, 1 against 3 is the same picture, but 0 against 2 is a new
                            // one.
                            if (nalRefIdc == previousNalRefIdc || nalRefIdc != 0 && previousNalRefIdc != 0) {
                                int picOrderCountType = sliceSps.picOrderCountType;
                                // Picture order count fields are compared only when both headers
                                // use type 0, or both use type 1.
                                if ((picOrderCountType != 0 || previousPicOrderCountType != 0
                                        || sliceHeader.picOrderCntLsb == previousSliceHeader.picOrderCntLsb
                                                && sliceHeader.deltaPicOrderCntBottom == previousSliceHeader.deltaPicOrderCntBottom)
                                        && (picOrderCountType != 1 || previousPicOrderCountType != 1
                                                || sliceHeader.deltaPicOrderCnt0 == previousSliceHeader.deltaPicOrderCnt0
                                                        && sliceHeader.deltaPicOrderCnt1 == previousSliceHeader.deltaPicOrderCnt1)) {
                                    boolean idrPicFlag = sliceHeader.idrPicFlag;
                                    if (idrPicFlag == previousSliceHeader.idrPicFlag
                                            && (!idrPicFlag || sliceHeader.idrPicId == previousSliceHeader.idrPicId)) {
                                        break sampleEnd;
                                    }
                                }
                            }
                        }
                    }
                }
                // The sample ends where the just-ended unit began. Size is that start minus the
                // sample start. The offset counts bytes written after it. For example, i5 = 50, j
                // = 950 and a unit start of 900 give an offset of 100, which is 1000 minus 900.
                if (z2 && reader.readingSample) {
                    long nalUnitStart = reader.nalUnitStartPosition;
                    int i7 = i5 + (int) (j - nalUnitStart);
                    long sampleTimeUs = reader.sampleTimeUs;
                    if (sampleTimeUs != -9223372036854775807L) {
                        int flags = reader.sampleIsKeyframe ? 1 : 0;
                        int size = (int) (nalUnitStart - reader.samplePosition);
                        reader.output.sampleMetadata(sampleTimeUs, flags, size, i7, null);
                    }
                }
                // The just-ended unit opens the next sample with its own position and time. The
                // keyframe flag starts false and is recomputed just below.
                reader.samplePosition = reader.nalUnitStartPosition;
                reader.sampleTimeUs = reader.nalUnitTimeUs;
                reader.sampleIsKeyframe = false;
                reader.readingSample = true;
            }
            reader.updateSampleIsKeyframe();
            // Once a sample is flagged as a keyframe, the sticky random-access flag has been used
            // and is cleared.
            if (this.sequenceState.sampleIsKeyframe) {
                this.sampleKeyFrame = false;
            }
            long j3 = this.pesTimeUs;
            if (!this.formatWritten || this.sequenceState.detectAccessUnits) {
                spsBuffer.startNalUnit(i3);
                ppsBuffer.startNalUnit(i3);
            }
            this.sei.startNalUnit(i3);
            // Records the new unit's type, time, start position and random-access flag; the next
            // boundary check and sample emission read them.
            this.sequenceState.nalUnitType = i3;
            this.sequenceState.nalUnitTimeUs = j3;
            this.sequenceState.nalUnitStartPosition = j;
            this.sequenceState.randomAccessIndicator = this.sampleKeyFrame;
            SampleReader sampleReader = this.sequenceState;
            // Arms slice-header parsing for slice types only: type 1 when non-IDR keyframes are
            // allowed, or types 5, 1 and 2 under access-unit detection. Swapping the two header
            // objects turns the last parsed header into the comparison base without allocating,
            // and the gather buffer restarts empty.
            if ((sampleReader.allowNonIdrKeyframes && i3 == 1) || (sampleReader.detectAccessUnits && (i3 == 5 || i3 == 1 || i3 == 2))) {
                SliceHeader swapped = sampleReader.previousSliceHeader;
                sampleReader.previousSliceHeader = sampleReader.sliceHeader;
                sampleReader.sliceHeader = swapped;
                sampleReader.sliceHeader.hasSliceType = false;
                sampleReader.sliceHeader.isComplete = false;
                sampleReader.bufferLength = 0;
                sampleReader.isFilling = true;
            }
            // The next scan starts at the NAL header byte, just past this start code.
            b = i2;
        }
    }

    @Override // unnamed.StreamPayloadReader
    public final void seek() {
        this.totalBytes = 0L;
        this.sampleKeyFrame = false;
        this.pesTimeUs = -9223372036854775807L;
        AtomicUpdaterStrategy.clearPrefixFlags(this.prefixFlags);
        this.sps.reset();
        this.pps.reset();
        this.sei.reset();
        SampleReader sampleReader = this.sequenceState;
        if (sampleReader != null) {
            sampleReader.isFilling = false;
            sampleReader.readingSample = false;
            sampleReader.sliceHeader.hasSliceType = false;
            sampleReader.sliceHeader.isComplete = false;
        }
    }

    @Override // unnamed.StreamPayloadReader
    public final void packetFinished(boolean z) {
        Assertions.checkStateNotNull(this.trackOutput);
        int i = Util.SDK_INT;
        if (z) {
            SampleReader sampleReader = this.sequenceState;
            long j = this.totalBytes;
            sampleReader.updateSampleIsKeyframe();
            sampleReader.nalUnitStartPosition = j;
            if (sampleReader.sampleTimeUs != -9223372036854775807L) {
                sampleReader.output.sampleMetadata(sampleReader.sampleTimeUs, sampleReader.sampleIsKeyframe ? 1 : 0, (int) (j - sampleReader.samplePosition), 0, null);
            }
            sampleReader.readingSample = false;
        }
    }

    @Override // unnamed.StreamPayloadReader
    public final void packetStarted(int i, long j) {
        this.pesTimeUs = j;
        this.sampleKeyFrame = (2 & i) != 0 | this.sampleKeyFrame;
    }

    @Override // unnamed.StreamPayloadReader
    public final void createTracks(BitmapPool extractorOutput, TrackIdGenerator idGenerator) {
        idGenerator.generateNewId();
        idGenerator.checkInitialized();
        this.trackId = idGenerator.formatId;
        idGenerator.checkInitialized();
        TrackOutput trackOutput = extractorOutput.track(idGenerator.trackId, 2);
        this.trackOutput = trackOutput;
        this.sequenceState = new SampleReader(trackOutput, this.adjustTimestamps, this.ignoreOutOfOrder);
        this.outputWrapper.createTracks(extractorOutput, idGenerator);
    }
}
