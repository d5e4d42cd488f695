/*
 * Holder for a single MaterialButtonToggleGroup passed in at construction and never replaced.
 */
package unnamed;

import com.google.android.material.button.MaterialButtonToggleGroup;

public final class ToggleGroupHolder {
    public final MaterialButtonToggleGroup group;

    public ToggleGroupHolder(MaterialButtonToggleGroup materialButtonToggleGroup) {
        this.group = materialButtonToggleGroup;
    }
}
