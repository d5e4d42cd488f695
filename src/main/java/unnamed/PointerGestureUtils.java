/*
 * Computes multi-touch gesture measures from one Compose PointerEvent: centroid, spread, pan,
 * rotation and zoom. Only pointers pressed in both the previous and the current frame count, so a
 * finger that just landed or lifted never moves a result. Pan, zoom and rotation each compare
 * current-frame values with previous-frame values, and centroidOf is the shared base for them.
 * When no pointer qualifies, the results fall back to neutral values: zero pan, zoom 1 and
 * rotation 0.
 */
package unnamed;

import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.input.pointer.PointerEvent;
import androidx.compose.ui.input.pointer.PointerInputChange;

import java.util.List;

public abstract class PointerGestureUtils {
    // Angle of the vector in degrees.
    public static final float angleOf(long v) {
        float yVar;
        // The zero vector has no direction, so it is given angle 0 explicitly.
        if (Offset.getX_impl(v) == 0.0f && Offset.getY_impl(v) == 0.0f) {
            yVar = 0.0f;
        } else {
            float x = Offset.getX_impl(v);
            // atan2 is called as (x, y) rather than (y, x), and its result is negated. So (0, 1)
            // gives 0 degrees, (1, 0) gives -90 and (-1, 0) gives 90.
            yVar = (float)-Math.atan2(x, Offset.getY_impl(v)) * 180.0f / 3.1415927f;
        }

        return yVar;
    }

    /**
     * Averages the positions of pointers held down across both frames, using current or previous
     * positions as useCurrent selects. For example, pointers at (0,0) and (10,20) give (5,10).
     */
    public static final long centroidOf(PointerEvent pointerEvent, boolean useCurrent) {
        long sum = Offset.Companion.getZero_F1C5BW0();
        List<PointerInputChange> changes = pointerEvent.getChanges();
        int size = changes.size();
        int downCount = 0;
        for (int index = 0; index < size; index++) {
            PointerInputChange pointerInputChange = changes.get(index);
            if (pointerInputChange.getPressed() && pointerInputChange.getPreviousPressed()) {
                sum = Offset.plus_MK_Hz9U(sum, useCurrent ? pointerInputChange.getPosition_F1C5BW0() : pointerInputChange.getPreviousPosition_F1C5BW0());
                downCount++;
            }
        }
        // Returns Unspecified rather than zero, so callers can tell "no pointers" from a real
        // centroid at the origin.
        if (downCount == 0) {
            return Offset.Companion.getUnspecified_F1C5BW0();
        }
        return Offset.div_tuRUvjQ(sum, (float)downCount);
    }

    /**
     * Mean distance of the qualifying pointers from their centroid in the chosen frame. For
     * example, (0,0) and (6,8) have centroid (3,4) and an average distance of 5.
     */
    public static final float averageDistance(PointerEvent pointerEvent, boolean useCurrent) {
        long centroidOf = centroidOf(pointerEvent, useCurrent);

        // A specified centroid means at least one pointer counted, so downCount below is never
        // zero at the division.
        if (Offset.equals_impl0(centroidOf, Offset.Companion.getUnspecified_F1C5BW0())) {
            return 0.0f;
        }
        float distance = 0.0f;
        List<PointerInputChange> changes = pointerEvent.getChanges();
        int size = changes.size();
        int downCount = 0;
        for (int index = 0; index < size; index++) {
            PointerInputChange pointerInputChange = changes.get(index);
            if (pointerInputChange.getPressed() && pointerInputChange.getPreviousPressed()) {
                distance = Offset.getDistance_impl(Offset.minus_MK_Hz9U(useCurrent ? pointerInputChange.getPosition_F1C5BW0() : pointerInputChange.getPreviousPosition_F1C5BW0(), centroidOf)) + distance;
                downCount++;
            }
        }
        return distance / (float)downCount;
    }

    public static final long panOf(PointerEvent pointerEvent) {
        long centroidOf = centroidOf(pointerEvent, true);

        if (Offset.equals_impl0(centroidOf, Offset.Companion.getUnspecified_F1C5BW0())) {
            return Offset.Companion.getZero_F1C5BW0();
        }

        long centroidOf2 = centroidOf(pointerEvent, false);
        // Current centroid minus previous centroid gives the shift of the pointers' mean position
        // between the two frames.
        return Offset.minus_MK_Hz9U(centroidOf, centroidOf2);
    }

    public static final float rotationOf(PointerEvent pointerEvent) {
        List<PointerInputChange> changes = pointerEvent.getChanges();
        int size = changes.size();
        int pressedCount = 0;
        for (int index = 0; index < size; index++) {
            PointerInputChange change = changes.get(index);
            if (change.getPreviousPressed() && change.getPressed()) {
                pressedCount++;
            }
        }
        // Rotation needs at least two held pointers. With fewer, the result is 0.
        if (pressedCount < 2) {
            return 0.0f;
        }
        long currentCentroid = centroidOf(pointerEvent, true);
        long previousCentroid = centroidOf(pointerEvent, false);

        float f5 = 0.0f;
        List<PointerInputChange> pressedChanges = pointerEvent.getChanges();
        int pressedSize = pressedChanges.size();

        float f6 = 0.0f;
        for (int index = 0; index < pressedSize; index++) {
            PointerInputChange pointerInputChange = pressedChanges.get(index);

            if (pointerInputChange.getPressed() && pointerInputChange.getPreviousPressed()) {
                long position = pointerInputChange.getPosition_F1C5BW0();
                long previousPosition = pointerInputChange.getPreviousPosition_F1C5BW0();

                // Each pointer's offset is taken from the centroid of its own frame, so a pure pan
                // keeps every angle unchanged and adds no rotation.
                long minus = Offset.minus_MK_Hz9U(previousPosition, previousCentroid);
                long minus2 = Offset.minus_MK_Hz9U(position, currentCentroid);
                float angleOf = PointerGestureUtils.angleOf(minus);
                float angleOf2 = PointerGestureUtils.angleOf(minus2);
                float f = angleOf2 - angleOf;
                // The weight is half the length of the sum of the two offsets, about the pointer's
                // mean radius. Fingers far from the center therefore count more than ones near it.
                float distance = Offset.getDistance_impl(Offset.plus_MK_Hz9U(minus2, minus)) / 2f;

                // Wraps the difference into the range -180 to 180. For example, turning from 170
                // to -170 degrees gives -340, which is corrected to 20.
                if (f > 180) {
                    f -= 360;
                }
                else {
                    if (f < -180) {
                        f += 360;
                    }
                }

                f5 += f * distance;
                f6 += distance;
            }
        }

        // f6 is zero when every pointer sits on the centroid in both frames, which leaves no
        // weight to average by.
        if (f6 == 0.0f) {
            return 0.0f;
        }

        return f5 / f6;
    }

    public static final float zoomOf(PointerEvent pointerEvent) {
        float averageDistance = averageDistance(pointerEvent, true);
        float averageDistance2 = averageDistance(pointerEvent, false);

        // Zero spread in either frame, such as one pointer alone, gives 1, meaning no zoom, and
        // avoids dividing by zero. Spreads of 10 now and 5 before give 2.
        if (averageDistance == 0.0f || averageDistance2 == 0.0f) {
            return 1.0f;
        }

        return averageDistance / averageDistance2;
    }
}
