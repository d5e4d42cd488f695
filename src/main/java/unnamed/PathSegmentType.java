/*
 * Lists the path segment kinds, from Move through Close, plus Done.
 */
package unnamed;

public enum PathSegmentType {
    Move,
    Line,
    Quadratic,
    Conic,
    Cubic,
    Close,
    Done;

    PathSegmentType() {
    }
}
