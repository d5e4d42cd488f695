/*
 * Static lookup table from the ten preserveAspectRatio alignment keywords to AspectAlignment
 * values: "none" plus the nine combinations of xMin, xMid or xMax with yMin, yMid or yMax. It is
 * filled once when the class loads.
 */
package unnamed;

import java.util.HashMap;

public abstract class PreserveAspectRatioMap
{
    /**
     * Keys are case-sensitive. Any other spelling gets null from get, so callers must handle a
     * missing entry.
     */
    public static final HashMap ALIGNMENTS;
    
    static {
        (ALIGNMENTS = new HashMap(10)).put("none", AspectAlignment.none);
        PreserveAspectRatioMap.ALIGNMENTS.put("xMinYMin", AspectAlignment.xMinYMin);
        PreserveAspectRatioMap.ALIGNMENTS.put("xMidYMin", AspectAlignment.xMidYMin);
        PreserveAspectRatioMap.ALIGNMENTS.put("xMaxYMin", AspectAlignment.xMaxYMin);
        PreserveAspectRatioMap.ALIGNMENTS.put("xMinYMid", AspectAlignment.xMinYMid);
        PreserveAspectRatioMap.ALIGNMENTS.put("xMidYMid", AspectAlignment.xMidYMid);
        PreserveAspectRatioMap.ALIGNMENTS.put("xMaxYMid", AspectAlignment.xMaxYMid);
        PreserveAspectRatioMap.ALIGNMENTS.put("xMinYMax", AspectAlignment.xMinYMax);
        PreserveAspectRatioMap.ALIGNMENTS.put("xMidYMax", AspectAlignment.xMidYMax);
        PreserveAspectRatioMap.ALIGNMENTS.put("xMaxYMax", AspectAlignment.xMaxYMax);
    }
}
