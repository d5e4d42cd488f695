/*
 * Maps a TypographyStyle value to the matching TextStyle of the Typography currently provided
 * through composition. The Typography comes from a static composition local whose default comes
 * from DefaultFactories. Each lookup reads it from the composer, so a nested provider changes the
 * result. When tracing is on, trace events bracket the work.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.ui.text.TextStyle;

public abstract class MaterialTypographyKt {

    /**
     * Because this is a static local, providing a new value recomposes the whole subtree under the
     * provider, not only the code that reads it.
     */
    public static final ProvidableCompositionLocal LocalTypography =
            CompositionLocalKt.staticCompositionLocalOf(DefaultFactories.typography);

    /**
     * Must be called during composition with the active composer; the int argument is used only
     * for tracing.
     */
    public static final TextStyle a(TypographyStyle typographyStyle, Composer composer, int i) {
        TextStyle textStyle;
        // Two trace sections open here; the inner one closes right after consume and the outer one
        // just before the style is returned.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1049072145, i, -1, "androidx.compose.material3.<get-value> (Typography.kt:209)");
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-942794935, 6, -1,
                    "androidx.compose.material3.MaterialTheme.<get-typography> (MaterialTheme.kt:91)");
        }
        Typography typography = (Typography) composer.consume(LocalTypography);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        // Ordinals map by position: 0 to bodyLarge, 3 to displayLarge, 6 to headlineLarge, 14 to
        // titleSmall. The enum's order must keep matching these cases.
        switch (typographyStyle.ordinal()) {
            case 0:
                textStyle = typography.bodyLarge;
                break;
            case 1:
                textStyle = typography.bodyMedium;
                break;
            case 2:
                textStyle = typography.bodySmall;
                break;
            case 3:
                textStyle = typography.displayLarge;
                break;
            case 4:
                textStyle = typography.displayMedium;
                break;
            case 5:
                textStyle = typography.displaySmall;
                break;
            case 6:
                textStyle = typography.headlineLarge;
                break;
            case 7:
                textStyle = typography.headlineMedium;
                break;
            case 8:
                textStyle = typography.headlineSmall;
                break;
            case 9:
                textStyle = typography.labelLarge;
                break;
            case 10:
                textStyle = typography.labelMedium;
                break;
            case 11:
                textStyle = typography.labelSmall;
                break;
            case 12:
                textStyle = typography.titleLarge;
                break;
            case 13:
                textStyle = typography.titleMedium;
                break;
            case 14:
                textStyle = typography.titleSmall;
                break;
            // An ordinal beyond 14 goes to throwNoWhenBranch; if that call returns, this method
            // returns null.
            default:
                AccessibilityActions.throwNoWhenBranch();
                return null;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return textStyle;
    }
}
