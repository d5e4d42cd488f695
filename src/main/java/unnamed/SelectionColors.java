/*
 * Immutable pair of packed Compose color values for a selection handle and background, with value
 * equality and a readable toString.
 */
package unnamed;

import androidx.compose.ui.graphics.Color;

public final class SelectionColors {
    public final long selectionHandleColor;
    public final long selectionBackgroundColor;

    public SelectionColors(long selectionHandleColor, long selectionBackgroundColor) {
        this.selectionHandleColor = selectionHandleColor;
        this.selectionBackgroundColor = selectionBackgroundColor;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof SelectionColors)) return false;
        SelectionColors that = (SelectionColors) other;
        // Compares through Color's helper rather than == on the raw longs.
        if (!Color.equals_impl0(this.selectionHandleColor, that.selectionHandleColor)) return false;
        if (!Color.equals_impl0(this.selectionBackgroundColor, that.selectionBackgroundColor)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Two-field combine: the handle hash times 31, plus the background hash.
        int i = Color.hashCode_impl(this.selectionHandleColor) * 31;
        return Color.hashCode_impl(this.selectionBackgroundColor) + i;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("SelectionColors(selectionHandleColor=");
        // appendColor receives the handle color and the separator text; the background color is
        // then written through Color.toString_impl and the closing parenthesis added.
        unnamed.ComposeXmppUtils.appendColor(this.selectionHandleColor, ", selectionBackgroundColor=", sb);
        sb.append((Object) Color.toString_impl(this.selectionBackgroundColor));
        sb.append(')');
        return sb.toString();
    }
}
