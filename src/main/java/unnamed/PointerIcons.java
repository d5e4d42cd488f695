package unnamed;

import androidx.compose.ui.input.pointer.PointerIcon;
import androidx.compose.ui.input.pointer.PointerIcon_androidKt;

/**
 * The icon is created once at class load and shared.
 */
public abstract class PointerIcons {
    // 1008 is the platform's text pointer type
    public static final PointerIcon TEXT = PointerIcon_androidKt.PointerIcon(1008);
}
