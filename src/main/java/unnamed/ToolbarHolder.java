/*
 * Implements ToolbarOwner by holding one Toolbar, fixed at construction.
 */
package unnamed;

import androidx.appcompat.widget.Toolbar;

public final class ToolbarHolder implements ToolbarOwner {
    public final Toolbar toolbar;

    public ToolbarHolder(Toolbar toolbar) {
        this.toolbar = toolbar;
    }
}
