/*
 * Interface for a text selection. It reports anchor, cursor and handle infos, offsets and size,
 * builds a path for a handle, accepts listeners and compares itself with another selection.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public interface TextSelection {
    void addListener(Function1 listener);

    DrawablePath createPath(TextSelectionHandle handle);

    SelectionInfo getAnchorInfo();

    int getDirectionFlag();

    SelectionInfo getEndHandleInfo();

    TextSelectionHandle getLayoutInfo();

    int getLineIndex();

    SelectionInfo getCursorInfo();

    SelectionInfo getStartHandleInfo();

    int getStartOffset();

    int getSize();

    boolean isCollapsed();

    boolean isSameSelection(TextSelection selection);
}
