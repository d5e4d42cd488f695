/*
 * Supplies a layout measure result with zero width and height, no alignment lines and no rulers,
 * whatever kind it is built with. placeChildren places nothing, so the result takes no space and
 * lays out no children.
 */
package unnamed;

import androidx.compose.ui.layout.MeasureResult;

import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;

public final class EmptyMeasureResult implements MeasureResult {
    public final int kind;
    /**
     * Every constructor branch sets it to an empty map, and getAlignmentLines returns it for every
     * kind.
     */
    public final Map alignmentLines;

    public EmptyMeasureResult(int n) {
        this.kind = n;
        switch (n) {
            case 1: {
                this.alignmentLines = MapsKt.emptyMap();
                return;
            }
            case 2: {
                this.alignmentLines = MapsKt.emptyMap();
                return;
            }
            default: {
                this.alignmentLines = MapsKt.emptyMap();
                return;
            }
        }
    }

    private final void noOpA() {
    }

    private final void noOpB() {
    }

    private final void noOpC() {
    }

    @Override
    public final Map getAlignmentLines() {
        switch (this.kind) {
            case 0: {
                return this.alignmentLines;
            }
            case 1: {
                return this.alignmentLines;
            }
        }
        return this.alignmentLines;
    }

    @Override
    public final int getHeight() {
        // Every branch returns 0, as getWidth does, so no kind has a size.
        switch (this.kind) {
            case 0: {
                return 0;
            }
            case 1: {
                return 0;
            }
        }
        return 0;
    }

    @Override
    public final Function1 getRulers() {
        // Null means the result supplies no rulers, for every kind.
        switch (this.kind) {
            case 0: {
                return null;
            }
            case 1: {
                return null;
            }
        }
        return null;
    }

    @Override
    public final int getWidth() {
        switch (this.kind) {
            case 0: {
                return 0;
            }
            case 1: {
                return 0;
            }
        }
        return 0;
    }

    @Override
    public final void placeChildren() {
        // Reads kind but places nothing.
        int kind = this.kind;
    }
}
