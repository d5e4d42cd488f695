package unnamed;

import android.graphics.Matrix;

/**
 * {@code <pattern>} element node.
 */
public final class SvgPattern extends y55 implements c55 {

    /**
     * "x" attribute of the pattern.
     */
    public y45 xLength;

    /**
     * "y" attribute of the pattern.
     */
    public y45 yLength;

    /**
     * "width" of the pattern tile.
     */
    public y45 widthLength;

    /**
     * "height" of the pattern tile.
     */
    public y45 heightLength;

    /**
     * Referenced pattern (href).
     */
    public String href;

    /**
     * Whether patternUnits is userSpaceOnUse.
     */
    public Boolean patternUnitsUserSpace;

    /**
     * Whether patternContentUnits is userSpaceOnUse.
     */
    public Boolean patternContentUnitsUserSpace;

    /**
     * Transformation applied to the pattern coordinate system.
     */
    public Matrix patternTransform;

    @Override
    public final String n() {
        return "pattern";
    }
}
