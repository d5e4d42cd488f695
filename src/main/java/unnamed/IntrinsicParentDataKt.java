/*
 * Reads a weight from a measurable's parent data. findWeightData returns the parent data only when
 * it is a PlaceableLayoutData and null otherwise, and readWeight turns that null into 0.
 */
package unnamed;

import androidx.compose.ui.layout.IntrinsicMeasurable;

public abstract class IntrinsicParentDataKt {
    public static final PlaceableLayoutData findWeightData(IntrinsicMeasurable intrinsicMeasurable) {
        Object parentData = intrinsicMeasurable.getParentData();
        if (parentData instanceof PlaceableLayoutData) {
            return (PlaceableLayoutData) parentData;
        }
        return null;
    }

    public static final float readWeight(PlaceableLayoutData weightData) {
        if (weightData != null) {
            return weightData.weight;
        }
        // Because null maps to 0, the result of findWeightData can be passed straight in.
        return 0.0f;
    }
}
