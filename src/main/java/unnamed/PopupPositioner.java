package unnamed;

import androidx.compose.ui.unit.IntRect;
import androidx.compose.ui.unit.LayoutDirection;

/**
 * Positions a popup relative to its anchor bounds.
 */
public interface PopupPositioner {
   /**
    * Returns the popup position from anchor bounds, window size, popup size and layout direction.
    */
   int calculatePosition(IntRect anchorBounds, long windowSize, int popupSize, LayoutDirection layoutDirection);
}
