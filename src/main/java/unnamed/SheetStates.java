/*
 * Builds two shared PathSegment constants, Done and Close, once at class load. Each has an empty
 * point array and a value of zero.
 */
package unnamed;

import android.graphics.PointF;

public abstract class SheetStates {
    public static final PathSegment doneState;
    public static final PathSegment closeState;
    static {
        PointF[] obj = new PointF[0];
        SegmentType co = SegmentType.Done;
        doneState = new PathSegment(co, obj, 0.0F);
        co = SegmentType.Close;
        // Each constant gets its own empty array rather than sharing one.
        obj = new PointF[0];
        closeState = new PathSegment(co, obj, 0.0F);
    }
}
