/*
 * Ten alignment values: none, plus every pairing of x and y at min, mid or max.
 */
package unnamed;

public enum AspectRatioAlign {
    none,
    xMinYMin,
    xMidYMin,
    xMaxYMin,
    xMinYMid,
    xMidYMid,
    xMaxYMid,
    xMinYMax,
    xMidYMax,
    xMaxYMax
}
