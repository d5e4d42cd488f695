/*
 * Holds a fixed list of common width-by-height sizes and picks the entry nearest a native size, as
 * ordered by a distance comparator.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class ResolutionTable {
    /**
     * Twenty entries, held in a public mutable ArrayList, so the contents can still change even
     * though the reference is final.
     */
    public static final ArrayList<Resolution> RESOLUTIONS = new ArrayList(Arrays.asList(new Resolution[]{new Resolution(160, 120), new Resolution(240, 160), new Resolution(320, 240), new Resolution(400, 240), new Resolution(480, 320), new Resolution(640, 360), new Resolution(640, 480), new Resolution(768, 480), new Resolution(854, 480), new Resolution(800, 600), new Resolution(960, 540), new Resolution(960, 640), new Resolution(1024, 576), new Resolution(1024, 600), new Resolution(1280, 720), new Resolution(1280, 1024), new Resolution(1920, 1080), new Resolution(1920, 1440), new Resolution(2560, 1440), new Resolution(3840, 2160)}));

    public static Resolution closestResolution(final int nativeWidth, final int nativeHeight, List<Resolution> resolutions) {
        // Collections.min throws NoSuchElementException for an empty list. Otherwise it returns
        // the entry that the comparator built from the native size ranks lowest.
        return (Resolution)Collections.min(resolutions, new ResolutionDistanceComparator(nativeWidth, nativeHeight));
    }
}
