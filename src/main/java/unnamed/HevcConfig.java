/*
 * Parses an HEVC decoder configuration record into stream properties plus one initialization
 * buffer. parse skips a fixed 21-byte header and reads the length size and the array count. It
 * then walks the arrays twice: first to total the buffer size, then, after rewinding, to copy each
 * unit behind a 4-byte prefix. The first unit of a type-33 array supplies dimensions, cropping,
 * aspect ratio, profile and the codecs string, and a later such array overwrites them. Without
 * one, these keep their -1, 1.0 or null defaults.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class HevcConfig {
    public final List nalUnits;
    public final int nalUnitLengthSize;
    public final int width;
    public final int height;
    public final int crop;
    public final int cropTop;
    public final int cropBottom;
    public final float pixelAspectRatio;
    public final int profile;
    public final String codecs;

    public HevcConfig(List nalUnits, int naluLengthSize, int width, int height, int crop, int cropTop, int cropBottom,
               float pixelAspectRatio, int profile, String codecs) {
        this.nalUnits = nalUnits;
        this.nalUnitLengthSize = naluLengthSize;
        this.width = width;
        this.height = height;
        this.crop = crop;
        this.cropTop = cropTop;
        this.cropBottom = cropBottom;
        this.pixelAspectRatio = pixelAspectRatio;
        this.profile = profile;
        this.codecs = codecs;
    }

    public static HevcConfig parse(ParsableByteArray data) throws ParserException {
        try {
            data.H(21);
            // The low two bits hold the length size minus one, so a byte ending in binary 11 gives
            // 4.
            int nalUnitLengthSize = (data.u() & 3) + 1;
            int numArrays = data.u();
            int csdLength = 0;
            int prevPos = data.b;

            // First pass: measure the buffer needed for all units with their start codes.
            int h;
            for(h = 0; h < numArrays; ++h) {
                // This pass skips each array's type byte, since it needs only counts and lengths.
                data.H(1);
                int numUnits = data.A();

                for(int k = 0; k < numUnits; ++k) {
                    int unitLength = data.A();
                    // Each unit needs its length plus 4 prefix bytes; for example, units of 20 and
                    // 8 bytes give 24 + 12 = 36.
                    csdLength += 4 + unitLength;
                    data.H(unitLength);
                }
            }

            // Rewinding to the first array lets the second pass read the same bytes again.
            data.G(prevPos);
            byte[] buffer = new byte[csdLength];
            int bufferPosition = 0;
            int width = -1;
            int height = -1;
            int crop = -1;
            int cropTop = -1;
            int cropBottom = -1;
            float pixelWidthHeightRatio = 1.0F;
            int profile = -1;
            String codecs = null;

            for(int i = 0; i < numArrays; ++i) {
                // Only the low six bits give the unit type.
                int nalUnitType = data.u() & 63;
                int numNalus = data.A();

                for(int j = 0; j < numNalus; ++j) {
                    int spsLength = data.A();
                    System.arraycopy(NalUnitUtil.i, 0, buffer, bufferPosition, 4);
                    bufferPosition += 4;
                    // Bytes are copied straight from data's backing array at its current position;
                    // H advances past them only after any parsing.
                    System.arraycopy(data.a, data.b, buffer, bufferPosition, spsLength);
                    if (nalUnitType == 33 && j == 0) {
                        H265SpsData parsedHevcPpsNalUnit = NalUnitUtil.I(bufferPosition, bufferPosition + spsLength, buffer);
                        width = parsedHevcPpsNalUnit.e;
                        height = parsedHevcPpsNalUnit.f;
                        crop = parsedHevcPpsNalUnit.m;
                        cropTop = parsedHevcPpsNalUnit.n;
                        cropBottom = parsedHevcPpsNalUnit.o;
                        pixelWidthHeightRatio = parsedHevcPpsNalUnit.k;
                        profile = parsedHevcPpsNalUnit.l;

                        int nn = parsedHevcPpsNalUnit.a;
                        boolean ww = parsedHevcPpsNalUnit.b;
                        int cc = parsedHevcPpsNalUnit.c;
                        int xx = parsedHevcPpsNalUnit.d;
                        int[] nal = parsedHevcPpsNalUnit.g;
                        codecs = Assertions.d(nn, cc, xx, parsedHevcPpsNalUnit.h, ww, nal);
                    }

                    bufferPosition += spsLength;
                    data.H(spsLength);
                }
            }

            // A record with no units yields an empty list rather than a zero-length buffer.
            List<byte[]> initializationData = csdLength == 0 ? Collections.emptyList() : Collections.singletonList(buffer);
            return new HevcConfig(initializationData, nalUnitLengthSize, width, height, crop, cropTop, cropBottom,
                    pixelWidthHeightRatio, profile, codecs);
        } catch (ArrayIndexOutOfBoundsException e) {
            // A read or copy past an array's end, for example from a length larger than the data,
            // surfaces as this ParserException.
            throw ParserException.a("Error parsing HEVC config", e);
        }
    }
}
