/*
 * Consumes chunks of an HEVC stream, writing every byte to the video SampleOutput while scanning
 * for start codes to find NAL unit boundaries. createTracks must run first, because consume and
 * onPacketBoundary check that output is set. At each start code, consume closes the unit that just
 * ended in the NAL buffers and lets the SampleReader flags decide whether a sample ends there. It
 * then opens the buffers for the new unit's type, and appendNalBytes feeds them the bytes between
 * start codes. startCodeState and the SampleReader fields carry a partial start code or NAL unit
 * into the next chunk.
 */
package unnamed;

import java.util.Collections;

/** Parses an HEVC byte stream, emits the track format built from the VPS, SPS and PPS units and passes SEI messages to the caption tracks. */
public final class HevcStreamReader implements ElementaryStreamParser {


	public final ClosedCaptionTracks tracks;
	/**
	 * Holds a partial start code match between calls to findNalStart, so a start code split across
	 * two chunks is still found. reset clears it.
	 */
	public final boolean[] startCodeState;
	/**
	 * Each buffer's constructor argument is the NAL unit type it collects: 32, 33 and 34 for the
	 * parameter sets, 39 and 40 for prefix and suffix SEI.
	 */
	public final NalBuffer vpsBuffer;
	public final NalBuffer spsBuffer;
	public final NalBuffer ppsBuffer;
	public final NalBuffer prefixSeiBuffer;
	public final NalBuffer suffixSeiBuffer;
	public final ParsableBytes seiPayload;

	public SampleOutput output;
	public SampleReader sampleReader;

	public String trackId;
	public long totalBytes;
	/**
	 * Changed only by seek and reset, and each new NAL unit and each SEI message is stamped with
	 * it. The constructor and reset set the same starting value.
	 */
	public long sampleTimeUs;
	/**
	 * Once true, the VPS, SPS and PPS buffers stop collecting and pending samples get written.
	 * reset leaves it true, so the format is sent once.
	 */
	public boolean formatSent;

	public HevcStreamReader(ClosedCaptionTracks tracks) {
		this.tracks = tracks;
		this.startCodeState = new boolean[3];
		this.vpsBuffer = new NalBuffer(32);
		this.spsBuffer = new NalBuffer(33);
		this.ppsBuffer = new NalBuffer(34);
		this.prefixSeiBuffer = new NalBuffer(39);
		this.suffixSeiBuffer = new NalBuffer(40);
		this.sampleTimeUs = -9223372036854775807L;
		this.seiPayload = new ParsableBytes();
	}

	@Override
	public final void seek(int flags, long timeUs) {
		sampleTimeUs = timeUs;
	}

	@Override
	public final void createTracks(ExtractorSink extractorOutput, TrackIdGenerator idGenerator) {
		// Ids are taken in order: the first is the format id, the second the track passed to
		// createTrack, and the caption tracks draw any later ones.
		idGenerator.reset();
		idGenerator.generateNewId();
		trackId = idGenerator.formatId;

		idGenerator.generateNewId();
		output = extractorOutput.createTrack(idGenerator.trackId, 2);
		sampleReader = new SampleReader(output);

		tracks.createTracks(extractorOutput, idGenerator);
	}

	@Override
	public final void consume(ParsableBytes data) {
		MediaUtils.checkNotNull(output);
		int sdkInt = Platform.sdkInt;
		int track;
		while ((track = data.bytesLeft()) > 0) {
			int offset = data.position;
			int limit = data.limit;
			byte[] dataArray = data.data;
			totalBytes += track;
			output.sampleData(track, data);

			while (offset < limit) {
				int nalUnitOffset = NalUnits.findNalStart(dataArray, offset, limit, startCodeState);
				if (nalUnitOffset == limit) {
					appendNalBytes(offset, limit, dataArray);
					return;
				}

				// The NAL unit type sits in bits 1 to 6 of the first header byte
				int nalUnitType = (dataArray[nalUnitOffset + 3] & 0x7E) >> 1;
				int lengthToNalUnit = nalUnitOffset - offset;
				if (lengthToNalUnit > 0) {
					appendNalBytes(offset, nalUnitOffset, dataArray);
				}
				int bytesWrittenPastPosition = limit - nalUnitOffset;

				// Stream position of this start code. totalBytes already counts the whole chunk,
				// so with totalBytes 1000 and 50 bytes from the start code to limit, it is 950.
				long absolutePosition = totalBytes - bytesWrittenPastPosition;
				// A negative distance means the matched start code began in the previous chunk,
				// whose bytes the buffers already hold. headerOffset hands that count to
				// trimAndCheckEnd.
				int headerOffset = lengthToNalUnit < 0 ? -lengthToNalUnit : 0;
				long sampleTimeUs = this.sampleTimeUs;
				SampleOutput[] outputs = tracks.outputs;
				SampleReader reader = sampleReader;
				// The reader flags still describe the unit that just ended, because they are
				// updated for the new unit only further down. A first slice after a prefix joins
				// the prefix's sample and sets its keyframe status. Otherwise a new prefix or
				// first slice closes the pending sample and starts one at the previous unit's
				// position.
				if (reader.readingPrefix && reader.isFirstSlice) {
					reader.sampleIsKeyframe = reader.nalUnitHasKeyframeData;
					reader.readingPrefix = false;
				} else if (reader.isFirstPrefixNalUnit || reader.isFirstSlice) {
					if (formatSent && reader.readingSample) {
						reader.outputSample((int) (absolutePosition - reader.nalUnitPosition) + bytesWrittenPastPosition);
					}
					reader.samplePosition = reader.nalUnitPosition;
					reader.sampleTimeUs = reader.nalUnitTimeUs;
					reader.sampleIsKeyframe = reader.nalUnitHasKeyframeData;
					reader.readingSample = true;
				}
				if (!formatSent) {
					vpsBuffer.trimAndCheckEnd(headerOffset);
					spsBuffer.trimAndCheckEnd(headerOffset);
					ppsBuffer.trimAndCheckEnd(headerOffset);
					if (vpsBuffer.isComplete && spsBuffer.isComplete && ppsBuffer.isComplete) {
						SampleOutput output = this.output;
						String sampleEntryId = this.trackId;
						// The VPS, SPS and PPS are placed back to back: lengths 24, 40 and 8 give
						// 72 bytes, with the SPS at 24 and the PPS at 64.
						byte[] initializationData = new byte[vpsBuffer.length + spsBuffer.length + ppsBuffer.length];
						System.arraycopy((byte[]) vpsBuffer.buffer, 0, initializationData, 0, vpsBuffer.length);
						System.arraycopy((byte[]) spsBuffer.buffer, 0, initializationData, vpsBuffer.length, spsBuffer.length);
						System.arraycopy((byte[]) ppsBuffer.buffer, 0, initializationData, vpsBuffer.length + spsBuffer.length, ppsBuffer.length);

						SpsInfo spsInfo = NalUnits.parseSpsNal(3, spsBuffer.length, (byte[]) spsBuffer.buffer);
						String codecs = MediaUtils.buildCodecsString(
								spsInfo.profileSpace,
								spsInfo.profileIdc,
								spsInfo.compatibilityFlags,
								spsInfo.levelIdc,
								spsInfo.tierFlag,
								spsInfo.constraintFlags);

						TrackFormat format = new TrackFormat();
						format.id = sampleEntryId;
						format.sampleMimeType = MimeTypeUtil.getMimeType("video/hevc");
						format.codecs = codecs;
						format.width = spsInfo.pixelWidth;
						format.height = spsInfo.pixelHeight;
						format.colorInfo = new VideoColorInfo(
								spsInfo.colorSpace,
								spsInfo.colorRange,
								spsInfo.colorTransfer,
								null,
								spsInfo.bitDepthLumaMinus8 + 8,
								spsInfo.bitDepthChromaMinus8 + 8);
						format.pixelWidthHeightRatio = spsInfo.pixelAspectRatio;
						format.maxNumReorderSamples = spsInfo.maxNumReorderPics;
						format.initializationData = Collections.singletonList(initializationData);

						output.format(new MediaRequest(format));
						formatSent = true;
					}
				}

				// The SEI buffers are fed whatever formatSent is. unescapeNal rewrites the buffer
				// in place and returns the shorter length that bounds seiPayload.
				if (prefixSeiBuffer.trimAndCheckEnd(headerOffset)) {
					int unescapedLength = NalUnits.unescapeNal(prefixSeiBuffer.length, (byte[]) prefixSeiBuffer.buffer);
					seiPayload.setData(unescapedLength, (byte[]) prefixSeiBuffer.buffer);
					seiPayload.skipBytes(5);
					CaptionSeiReader.consumeSei(sampleTimeUs, seiPayload, outputs);
				}
				if (suffixSeiBuffer.trimAndCheckEnd(headerOffset)) {
					int unescapedLength = NalUnits.unescapeNal(suffixSeiBuffer.length, (byte[]) suffixSeiBuffer.buffer);
					seiPayload.setData(unescapedLength, (byte[]) suffixSeiBuffer.buffer);
					seiPayload.skipBytes(5);
					CaptionSeiReader.consumeSei(sampleTimeUs, seiPayload, outputs);
				}

				long readPosition = this.sampleTimeUs;
				reader.isFirstSlice = false;
				reader.isFirstPrefixNalUnit = false;
				reader.nalUnitTimeUs = readPosition;
				reader.nalUnitBytesRead = 0;
				reader.nalUnitPosition = absolutePosition;
				// Types from 32 up, except suffix SEI 40, end a sample read outside a prefix. The
				// sample is written only once the format exists.
				if (nalUnitType >= 32 && nalUnitType != 40) {
					if (reader.readingSample && !reader.readingPrefix) {
						if (formatSent) {
							reader.outputSample(bytesWrittenPastPosition);
						}
						reader.readingSample = false;
					}
					// VPS, SPS, PPS, AUD and prefix SEI units come before the slices of a sample
					if (32 <= nalUnitType && nalUnitType <= 35 || nalUnitType == 39) {
						reader.isFirstPrefixNalUnit = !reader.readingPrefix;
						reader.readingPrefix = true;
					}
				}
				// Types 16 to 21 are random access point slices
				boolean isKeyframe = nalUnitType >= 16 && nalUnitType <= 21;
				reader.nalUnitHasKeyframeData = isKeyframe;
				reader.lookingForFirstSliceFlag = isKeyframe || nalUnitType <= 9;
				if (!formatSent) {
					vpsBuffer.start(nalUnitType);
					spsBuffer.start(nalUnitType);
					ppsBuffer.start(nalUnitType);
				}
				prefixSeiBuffer.start(nalUnitType);
				suffixSeiBuffer.start(nalUnitType);
				offset = nalUnitOffset + 3;
			}

		}
	}

	/**
	 * The second argument is used as an exclusive end index. While the first-slice flag is
	 * pending, this reads the top bit of the byte two past the header start, which may lie in a
	 * later chunk. For example, a chunk ending at 101 with the header at 100 sets nalUnitBytesRead
	 * to 1, and the next chunk finds the flag at 0 + 2 - 1 = 1.
	 */
	public final void appendNalBytes(int start, int nalUnitLength, byte[] dataArray) {
		SampleReader reader = this.sampleReader;
		if (reader.lookingForFirstSliceFlag) {
			int bytesRead = reader.nalUnitBytesRead;
			int flagOffset = start + 2 - bytesRead;
			if (flagOffset < nalUnitLength) {
				reader.isFirstSlice = (dataArray[flagOffset] & 0x80) != 0;
				reader.lookingForFirstSliceFlag = false;
			} else {
				reader.nalUnitBytesRead = nalUnitLength - start + bytesRead;
			}
		}
		if (!formatSent) {
			vpsBuffer.append(start, nalUnitLength, dataArray);
			spsBuffer.append(start, nalUnitLength, dataArray);
			ppsBuffer.append(start, nalUnitLength, dataArray);
		}
		prefixSeiBuffer.append(start, nalUnitLength, dataArray);
		suffixSeiBuffer.append(start, nalUnitLength, dataArray);
	}

	/**
	 * Clears scanning and sample state but keeps output, trackId and formatSent, so the tracks and
	 * the format are not recreated.
	 */
	@Override
	public final void reset() {
		totalBytes = 0;
		sampleTimeUs = -9223372036854775807L;
		NalUnits.clearBooleans(startCodeState);
		vpsBuffer.reset();
		spsBuffer.reset();
		ppsBuffer.reset();
		prefixSeiBuffer.reset();
		suffixSeiBuffer.reset();
		SampleReader reader = this.sampleReader;
		if (reader != null) {
			reader.lookingForFirstSliceFlag = false;
			reader.isFirstSlice = false;
			reader.isFirstPrefixNalUnit = false;
			reader.readingSample = false;
			reader.readingPrefix = false;
		}
	}

	@Override
	public final void onPacketBoundary(boolean suffix) {
		MediaUtils.checkNotNull(output);
		int sdkInt = Platform.sdkInt;
		// The pending sample is written up to totalBytes. Then a sample at the last unit's
		// position is written with argument 0, and readingSample is cleared so the next prefix or
		// first slice starts afresh.
		if (suffix) {
			SampleReader reader = this.sampleReader;
			long position = this.totalBytes;
			reader.sampleIsKeyframe = reader.nalUnitHasKeyframeData;
			reader.outputSample((int) (position - reader.nalUnitPosition));
			reader.samplePosition = reader.nalUnitPosition;
			reader.nalUnitPosition = position;
			reader.outputSample(0);
			reader.readingSample = false;
		}
	}
}
