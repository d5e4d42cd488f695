/*
 * Defines a static composition local whose default, returned when no provider is set, is new
 * ClickHandler(6).
 */
package unnamed;

import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;

public abstract class LocalHolder {
    public static final ProvidableCompositionLocal LocalFallback = CompositionLocalKt.staticCompositionLocalOf(new ClickHandler(6));
}
