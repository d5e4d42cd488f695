/*
 * Creates two static composition locals at class load; the first, built from
 * DefaultFactories.auxiliaryLocalDefault, is not stored, and only LocalStyleValues is kept.
 */
package unnamed;

import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;

public abstract class CompositionLocals {
    public static final ProvidableCompositionLocal LocalStyleValues;

    static {
        CompositionLocalKt.staticCompositionLocalOf(DefaultFactories.auxiliaryLocalDefault);
        LocalStyleValues = CompositionLocalKt.staticCompositionLocalOf(DefaultFactories.styleValuesDefault);
    }
}
