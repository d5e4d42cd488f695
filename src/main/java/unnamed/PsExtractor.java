/*
 * Reads an MPEG program stream. sniff checks the start of the input for a pack header. read is
 * called repeatedly and does one step per call: it returns 0 to continue, 1 to be resumed at the
 * offset placed in the PositionHolder, or -1 when it stops. When the input length is known, read
 * first finds the first and last SCR to compute a duration and output a seek map. It then walks
 * start codes, creates a PesReader for each recognized stream id, and feeds each packet's
 * timestamp and bytes to that stream's reader. init must run before read, and seek resets
 * timestamp and per-stream state.
 */
package unnamed;

import android.util.SparseArray;

import java.util.List;

public final class PsExtractor implements Extractor {

	/**
	 * Long.MIN_VALUE + 1, used as the unset time.
	 */
	private static final long TIME_UNSET = -9223372036854775807L;
	private static final int RESULT_CONTINUE = 0;
	private static final int RESULT_SEEK = 1;
	/**
	 * As 32-bit values, 442, 443 and 441 are 0x000001BA, 0x000001BB and 0x000001B9; 189 is the
	 * stream id 0xBD.
	 */
	private static final int START_CODE_PACK_HEADER = 442;
	private static final int START_CODE_SYSTEM_HEADER = 443;
	private static final int MPEG_PROGRAM_END_CODE = 441;
	private static final int PRIVATE_STREAM_1 = 189;
	
	/**
	 * Shared by every PesReader created in read and reset in seek, so all streams are timed
	 * against one base.
	 */
	public final TimestampAdjuster timestampAdjuster;

	/**
	 * Set on the first call that gets past the duration stage, so a seek map is sent to the output
	 * only once.
	 */
	public boolean outputInitialized;
	
	/**
	 * Carries the duration search across calls: the seeking and pending stage flags, the last and
	 * first SCR, and the resulting scrTimestamp.
	 */
	public final TimestampReader psDurationReader;
    public BinarySeekMap seekMap;
    
    public ExtractorOutput extractorOutput;

    /**
     * Position at which the most recent new stream reader was created. Once both audio and video
     * exist, it bounds how far new streams are looked for.
     */
    public long firstStreamPosition;
	/**
	 * Reused for start codes, header bytes and whole packets.
	 */
	public final ParsableByteArray payloadBuffer;
	/**
	 * Keyed by stream id; ids with no recognized reader never get an entry.
	 */
	public final SparseArray pesReaders;

	public boolean hasAudioTrack;
	public boolean hasVideoTrack;
	/**
	 * Once true, no new readers are added, even for ids first seen later.
	 */
	public boolean parsingComplete;

	public PsExtractor() {
		timestampAdjuster = new TimestampAdjuster(0L);
		payloadBuffer = new ParsableByteArray(4096);
		pesReaders = new SparseArray();
		psDurationReader = new TimestampReader(0);
	}

	@Override
	public Extractor asExtractor() {
		return this;
	}

	/**
	 * Accepts only if the first 14 bytes match an MPEG-2 pack header and a start-code prefix
	 * follows the stuffing bytes.
	 */
	@Override
	public boolean sniff(final ExtractorInput input) {
		final byte[] scratch = new byte[14];
		DefaultExtractorInput b = (DefaultExtractorInput) input;
		b.h(scratch, 0, 14, false);
		// Besides the start code, byte 4 must have its top two bits 01 and bit 2 set, bytes 6 and
		// 8 bit 2, byte 9 bit 0, and byte 12 both low bits. Any mismatch rejects the input.
		if (START_CODE_PACK_HEADER != (
				((scratch[0] & 255) << 24) |
				((scratch[1] & 255) << 16) |
				((scratch[2] & 255) << 8) |
				(scratch[3] & 255)) || (scratch[4] & 0xC4) != 0x44 || (scratch[6] & 4) != 4 || (scratch[8] & 4) != 4 || (scratch[9] & 1) != 1 || (scratch[12] & 3) != 3
		) return false;
		// The stuffing count, 0 to 7, comes from the low three bits of byte 13 and is passed to
		// the input before the next three bytes are taken.
		b.a(scratch[13] & 7, false);
		b.h(scratch, 0, 3, false);
		// Only 00 00 01, a start-code prefix, is accepted.
		return 1 == ((
				((scratch[0] & 255) << 16) |
				((scratch[1] & 255) << 8) |
				(scratch[2] & 255)));
	}

	@Override
	public int read(
			final ExtractorInput input,
			final PositionHolder positionHolder
	) throws yb4 {
		// Fails unless init has supplied extractorOutput.
		Assertions.l(extractorOutput);
		final long inputLength = input.getLength();
		final TimestampReader psDurationReader = this.psDurationReader;
		// The duration comes from the last and the first SCR in the stream, read before any packet.
		if (inputLength != -1 && !psDurationReader.hasOutput) {
            // Each pass through this block does one stage and returns, so it runs again on later
            // calls until hasOutput is true. An unknown length (-1) skips it.
            final TimestampAdjuster scrAdjuster = psDurationReader.clock;
            final ParsableByteArray scrBuffer = psDurationReader.buffer;
            // First stage: the last SCR is searched for in the final 20000 bytes, or in the whole
            // input if it is shorter. A 1,000,000-byte input starts the search at 980,000, and a
            // 5000-byte input at 0.
            if (!psDurationReader.seeking) {
                final long inputLength2 = input.getLength();
                final int limit = (int) Math.min(20000L, inputLength2);
                final long feedLen = inputLength2 - limit;
                // If the input is not yet at that offset, feedLen goes into the holder and
                // RESULT_SEEK is returned, so the same stage repeats at that offset on the next
                // call.
                if (input.getPosition() != feedLen) {
                	positionHolder.a = feedLen;
                    return RESULT_SEEK;
                }
                scrBuffer.D(limit);
                input.q();
                input.c(0, limit, scrBuffer.a);
                long scr = TIME_UNSET;
                // Scans backward so the first valid match is the last pack header. A header whose
                // SCR comes back unset is passed over, and the scan moves earlier. Starting 4
                // bytes before the end keeps each four-byte read inside the data.
                for (int i = scrBuffer.b, j = scrBuffer.c - 4; j >= i; j--) {
                	if (
                			TimestampReader.readInt(j, scrBuffer.a) == START_CODE_PACK_HEADER
                	) {
                		scrBuffer.G(j + 4);
                		scr = TimestampReader.parseScr(scrBuffer);
                		if (scr != TIME_UNSET) {
                			break;
                		}
                	}
	            }
                // The first stage counts as done even without a match; lastTimestamp then stays
                // unset, and the next call takes the writeSilence branch.
                psDurationReader.lastTimestamp = scr;
                psDurationReader.seeking = true;
                return RESULT_CONTINUE;
            }
            if (psDurationReader.lastTimestamp == TIME_UNSET) {
            	psDurationReader.writeSilence(input);
                return RESULT_CONTINUE;
            }
            long scr;
            // Second stage: the same 20000-byte window at offset 0, scanned forward, so the
            // earliest valid pack header wins.
            if (!psDurationReader.pending) {
                final int limit = (int) Math.min(20000L, input.getLength());
                long feedPos = 0L;
                if (input.getPosition() != feedPos) {
                	positionHolder.a = feedPos;
                    return RESULT_SEEK;
                }
                scrBuffer.D(limit);
                input.q();
                input.c(0, limit, scrBuffer.a);
                scr = TIME_UNSET;
                for (int i = scrBuffer.b, iEnd = scrBuffer.c - 4; i <= iEnd; i++) {
                	if (
                			TimestampReader.readInt(i, scrBuffer.a) == START_CODE_PACK_HEADER
                	) {
                		scrBuffer.G(i + 4);
                		scr = TimestampReader.parseScr(scrBuffer);
                		if (scr != TIME_UNSET) {
                			break;
                		}
                	}
	            }
                psDurationReader.firstTimestamp = scr;
                psDurationReader.pending = true;
                return RESULT_CONTINUE;
            }
            scr = psDurationReader.firstTimestamp;
            if (scr == TIME_UNSET) {
            	psDurationReader.writeSilence(input);
                return RESULT_CONTINUE;
            }
            // scrTimestamp becomes the clock's c of the last SCR minus its b of the first, and it
            // sizes the seek map below.
            long fPtsUs = scrAdjuster.b(scr);
            psDurationReader.scrTimestamp = scrAdjuster.c(psDurationReader.lastTimestamp) - fPtsUs;
            psDurationReader.writeSilence(input);
            return RESULT_CONTINUE;
		}
		if (!outputInitialized) {
			outputInitialized = true;
			// With a known scrTimestamp, a binary seek map over bytes 0 to inputLength is built.
			// Otherwise an unseekable map carrying the unset value is output.
			final long us = psDurationReader.scrTimestamp;
			if (us != TIME_UNSET) {
				final TimestampAdjuster t = psDurationReader.clock;
                final ArrangementHorizontal pesPayloadReader = new ArrangementHorizontal(21);
                final TimestampSearchSource timestampSearcher = new TimestampSearchSource(t);
                seekMap = new BinarySeekMap(
                		pesPayloadReader,
                		timestampSearcher,
                		us,
                		(us + 1),
                		0L,
                		inputLength,
                		188L ,
                		1000
                );
                extractorOutput.F(seekMap.a);
            } else {
                extractorOutput.F(new UnseekableSeekMap(us));
            }
        }
		// While the seek map's c is non-null, the whole call is handed to it and no packet is
		// parsed.
		if (seekMap != null && seekMap.c != null) {
            return seekMap.b(input, positionHolder);
        }
		input.q();
        // An unknown length gives -1, which skips the early stop below.
        final long inputRemain = (inputLength != -1L) ? (inputLength - input.i()) : -1L;
        if (inputRemain != -1L && inputRemain < 4L) return -1;
        final ParsableByteArray payloadBuffer = this.payloadBuffer;
        if (!input.h(payloadBuffer.a, 0, 4, true)) {
            return -1;
        }
        payloadBuffer.G(0);
        int videoSteamType = payloadBuffer.g();
        if (videoSteamType == MPEG_PROGRAM_END_CODE) return -1;
        // Pack header: 14 bytes plus the low three bits of byte 9 are skipped, so a stuffing value
        // of 3 skips 17.
        if (videoSteamType == START_CODE_PACK_HEADER) {
            input.c(0, 10, payloadBuffer.a);
            payloadBuffer.G(9);
            int skipLength = (payloadBuffer.u() & 7) + 14;
            input.s(skipLength);
            return RESULT_CONTINUE;
        }
        // System header: the 16-bit length plus 6 bytes for the start code and length field are
        // skipped, so a length of 12 skips 18.
        if (videoSteamType == START_CODE_SYSTEM_HEADER) {
        	input.c(0, 2, payloadBuffer.a);
            payloadBuffer.G(0);
            final int length = payloadBuffer.A();
            input.s(6 + length);
            return RESULT_CONTINUE;
            
        }
        // Not a start code: move on by one byte.
        if (((videoSteamType & -256) >> 8) != 1) {
            input.s(1);
            return RESULT_CONTINUE;
        }
	    // Only the stream id byte is kept; 0x000001E0 becomes 0xE0.
	    videoSteamType &= 0xFF;
	    final SparseArray pesReaders = this.pesReaders;
	    PesReader pesReader = (PesReader) pesReaders.get(videoSteamType);
	    if (!parsingComplete) {
		    if (pesReader == null) {
		    	ElementaryStreamReader elementaryStreamReader = null;
		    	// 189 is private stream 1 (audio), 0xE0 to 0xEF go to H262Reader as video, and
		    	// 0xC0 to 0xDF go to Mp3Reader as audio; for example, 0xC5 & 0xE0 is 0xC0. Other
		    	// ids get no reader, and their packets are skipped.
		    	if (videoSteamType == PRIVATE_STREAM_1) {
			        elementaryStreamReader = new PrivateStreamReader();
			        hasAudioTrack = true;
			        firstStreamPosition = input.getPosition();
		    	} else if (
		    				(videoSteamType & 0xF0) == 0xE0) {
				    elementaryStreamReader = new H262Reader( null);
				    hasVideoTrack = true;
				    firstStreamPosition = input.getPosition();
		    	} else if (
		    				(videoSteamType & 0xE0) == 0xC0) {
		    		elementaryStreamReader = new Mp3Reader( null, 0);
		    		hasAudioTrack = true;
		    		firstStreamPosition = input.getPosition();
		    	}
		    	if (elementaryStreamReader != null) {
		    		// The new reader's track is set up on the shared output before it is wrapped
		    		// with the shared timestampAdjuster.
		    		TrackOutputHolder output = new TrackOutputHolder(videoSteamType, 256);
		    		elementaryStreamReader.f( extractorOutput, output);
		    		TimestampAdjuster timestampAdjuster = this.timestampAdjuster;
			        pesReader = new PesReader(elementaryStreamReader, timestampAdjuster);
			        pesReaders.put(videoSteamType, pesReader);
		    	}
		    }
		    // The search for new streams ends once the position passes 1,048,576 bytes, or 8192
		    // bytes past the newest stream when both audio and video exist. Video found at 50,000
		    // after audio gives a limit of 58,192.
		    long maxFirstPosition = 1_048_576;
		    if (hasAudioTrack && hasVideoTrack) {
		    	maxFirstPosition = firstStreamPosition+8192;
		    }
		    if (input.getPosition() > maxFirstPosition) {
		    	parsingComplete = true;
		    	extractorOutput.r();
		    }
	    }
	    input.c(0, 2, payloadBuffer.a);
	    payloadBuffer.G(0);
	    // Packet size is the 16-bit length plus 6 bytes for the start code and length field, so a
	    // length of 2000 gives 2006.
	    int type_ = 6
	    		+payloadBuffer.A( );
	    if (pesReader == null) {
	    	input.s(type_);
	    	return RESULT_CONTINUE;
	    }
	    // The whole packet is read, then the 6-byte start and length are passed over.
	    payloadBuffer.D(type_);
	    input.readFully(payloadBuffer.a, 0, type_);
	    payloadBuffer.G(6);
	    final ElementaryStreamReader streamReader = pesReader.a;
        ParsableBitArray bitArray = pesReader.c;
        // Three header bytes go into the bit array. After 8 bits come two flags that gate the
        // timestamp parse and the decode-time parse; then, after 6 more bits, an 8-bit count sets
        // how many further header bytes are copied in for those fields.
        payloadBuffer.e(0, 3, bitArray.e);
        bitArray.q(0);
        bitArray.t(8);
        pesReader.d = bitArray.h();
        pesReader.e = bitArray.h();
        bitArray.t(6);
        payloadBuffer.e(0, bitArray.i(8), bitArray.e);
        bitArray.q(0);
        final TimestampAdjuster timestampAdjuster = pesReader.b;
        // Stays 0 when the first flag is clear, so a packet without a timestamp is passed on with
        // 0.
        pesReader.g = 0L;
        if (pesReader.d) {
            bitArray.t(4);
            // The 33-bit timestamp is built from pieces of 3, 15 and 15 bits, with a 1-bit gap
            // after each. A top piece of 1 with the rest 0 gives 1,073,741,824.
            long pts = (long) bitArray.i(3) << 30;
            bitArray.t(1);
            pts |= (bitArray.i(15) << 15);
            bitArray.t(1);
            pts |= bitArray.i(15);
            bitArray.t(1);
            // The decode time is taken only once per reader, while f is false; seek clears f so it
            // is taken again afterwards.
            if ((pesReader.f == false) && pesReader.e) {
                bitArray.t(4);
                long dts = (long) bitArray.i(3) << 30;
                bitArray.t(1);
                int dtsMiddle = bitArray.i(15) << 15;
                bitArray.t(1);
                dts = dtsMiddle | dts | bitArray.i(15);
                bitArray.t(1);
                timestampAdjuster.b(dts);
                pesReader.f = true;
            }
            pesReader.g = timestampAdjuster.b(pts);
        }
        long positionUs = pesReader.g;
        // Every packet reaches the stream reader in the same order: the timestamp, then the
        // buffer, then d(false).
        streamReader.e(4, positionUs);
        streamReader.a(payloadBuffer);
        streamReader.d(false);
        payloadBuffer.F(payloadBuffer.a.length) ;
        return RESULT_CONTINUE;
	}

	@Override
	public List getEmbeddedTracks() {
		// Reading the field makes sure the list class has been initialized.
		final i52 emptyIterator = ImmutableList.b;
		// The same mx4.e is returned on every call.
		return mx4.e;
	}

	@Override
	public void seek(
			final long position,
			final long timeUs
	) {
		final TimestampAdjuster timestampAdjuster = this.timestampAdjuster;
		// The adjuster is reset to timeUs when its e() is unset, or when d() is set, non-zero and
		// different from timeUs. With d() at 5,000,000 and timeUs at 2,000,000 it resets; with d()
		// at 0 it does not.
		boolean hasNotSetFirstNonNegativeTs = (timestampAdjuster.e() == TIME_UNSET);
		if (!hasNotSetFirstNonNegativeTs) {
			final long firstSampleTimestampUs = timestampAdjuster.d();
			hasNotSetFirstNonNegativeTs = (
					firstSampleTimestampUs != TIME_UNSET &&
					firstSampleTimestampUs != 0 &&
					firstSampleTimestampUs != timeUs
			);
		}
		if (hasNotSetFirstNonNegativeTs) {
			timestampAdjuster.g(timeUs);
		}
		// seekMap exists only when a duration was found.
		if (seekMap != null) {
            seekMap.d(timeUs);
        }
		// Clearing f makes the next packet's decode time be read again, and each stream reader's
		// c() is called.
		for (int i = 0; i < pesReaders.size(); i++) {
			PesReader pesReader = (PesReader) pesReaders.valueAt(i);
			pesReader.f = false;
			pesReader.a.c();
		}
	}

	@Override
	public void init(final ExtractorOutput output) {
		// Must be called before read, which uses this output for every track and for the seek map.
		extractorOutput = output;
	}

	@Override
	public void release() {
	}

}
