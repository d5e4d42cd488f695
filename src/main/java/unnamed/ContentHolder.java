/*
 * Abstract base element that stores four id sets, a label and a transform matrix for the
 * IdFilterable and TopicFilter interfaces, as plain fields with no copying or validation. Each
 * getter returns the field its same-named setter writes, even where the names differ: hidden ids
 * live in visibleSet and muted ids in hiddenSet. Every set and the label start null until a setter
 * runs, so readers must handle null.
 */
package unnamed;

import android.graphics.Matrix;

import java.util.HashSet;
import java.util.Set;

public abstract class ContentHolder extends BaseElement implements IdFilterable, TopicFilter {
    public HashSet keySet = null;
    public HashSet matchSet = null;
    public HashSet hiddenSet = null;
    public HashSet visibleSet = null;
    public Matrix transform;
    public String name = null;

    @Override
    public final Set getAllowedIds() {
        return this.keySet;
    }

    @Override
    public final Set getBlockedIds() {
        return this.matchSet;
    }

    @Override
    public final Set getHiddenIds() {
        return this.visibleSet;
    }

    @Override
    public final String getLabel() {
        return this.name;
    }

    @Override
    public final Set getMutedIds() {
        return this.hiddenSet;
    }

    @Override
    public final void setAllowedIds(HashSet ids) {
        this.keySet = ids;
    }

    @Override
    public final void setBlockedIds(HashSet ids) {
        this.matchSet = ids;
    }

    @Override
    public final void setHiddenIds(HashSet ids) {
        this.visibleSet = ids;
    }

    @Override
    public final void setLabel(String label) {
        this.name = label;
    }

    @Override
    public final void setMutedIds(HashSet ids) {
        this.hiddenSet = ids;
    }

    @Override
    public final void setTransform(Matrix matrix) {
        this.transform = matrix;
    }
}
