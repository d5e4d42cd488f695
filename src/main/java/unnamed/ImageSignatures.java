/*
 * Holds ASCII marker byte sequences for recognising GIF, RIFF/WebP and ftyp-based image headers,
 * all built once in the static initializer.
 */
package unnamed;

public abstract class ImageSignatures {
    public static final MagicBytes GIF87A;
    public static final MagicBytes GIF89A;
    public static final MagicBytes RIFF;
    public static final MagicBytes WEBP;
    public static final MagicBytes VP8X;
    public static final MagicBytes FTYP;
    public static final MagicBytes MSF1;
    public static final MagicBytes HEVC;
    public static final MagicBytes HEVX;

    static {
        MagicBytes empty = MagicBytes.EMPTY;
        // Each constant is built from a fixed ASCII string by ofAscii; the two GIF markers differ
        // only in their version characters.
        GIF87A = ArrangementHorizontal.ofAscii("GIF87a");
        GIF89A = ArrangementHorizontal.ofAscii("GIF89a");
        RIFF = ArrangementHorizontal.ofAscii("RIFF");
        WEBP = ArrangementHorizontal.ofAscii("WEBP");
        VP8X = ArrangementHorizontal.ofAscii("VP8X");
        FTYP = ArrangementHorizontal.ofAscii("ftyp");
        MSF1 = ArrangementHorizontal.ofAscii("msf1");
        HEVC = ArrangementHorizontal.ofAscii("hevc");
        HEVX = ArrangementHorizontal.ofAscii("hevx");
    }
}
