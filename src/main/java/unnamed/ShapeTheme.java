/*
 * Maps a shape token to a Compose Shape from the theme shapes supplied through LocalShapes.
 * toShape reads the current ThemeShapes from the composer and switches on
 * ComposeUpdater.ordinalOf(i). Depending on the ordinal it returns a theme shape as it is, a copy
 * with two corners set to 0 dp, a fully rounded shape or a rectangle. withZeroCorners makes the
 * copy for three of the cases.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.ui.graphics.RectangleShapeKt;
import androidx.compose.ui.graphics.Shape;
import androidx.compose.ui.unit.Dp;

public abstract class ShapeTheme {
    public static final ProvidableCompositionLocal LocalShapes = CompositionLocalKt.staticCompositionLocalOf(ProviderFactory.defaultShapes);

    // Resolves a shape token to the matching shape of the current theme.
    public static final Shape toShape(Composer composer, int i) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1629172543, 6, -1, "androidx.compose.material3.<get-value> (Shapes.kt:191)");
        }
        // This inner trace event covers only the LocalShapes read and ends just after it; the
        // outer event started above ends after the switch.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(419509830, 6, -1, "androidx.compose.material3.MaterialTheme.<get-shapes> (MaterialTheme.kt:99)");
        }
        ThemeShapes shapes = (ThemeShapes) composer.consume(LocalShapes);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        Shape shape;
        // Ordinals 0–10 each map to one shape; any other value goes to throwNoWhenBranch, and the
        // method returns null after it.
        switch (ComposeUpdater.ordinalOf(i)) {
            case 0:
                shape = shapes.extraLarge;
                break;
            case 1:
                shape = withZeroCorners(shapes.extraLarge);
                break;
            case 2:
                shape = shapes.extraSmall;
                break;
            case 3:
                shape = withZeroCorners(shapes.extraSmall);
                break;
            case 4:
                shape = RoundedShape.fullyRounded;
                break;
            case 5:
                shape = shapes.large;
                break;
            case 6:
                ThemeShape themeShape = shapes.large;
                float firstCornerDp = Dp.constructor_impl(0.0F);
                float fourthCornerDp = Dp.constructor_impl(0.0F);
                // Unlike withZeroCorners, this copy sets the first and fourth corner arguments to
                // 0 dp, passes null for the second and third, and uses 6 as the last argument.
                shape = ThemeShape.copyWith(themeShape, new DpCorner(firstCornerDp), null, null, new DpCorner(fourthCornerDp), 6);
                break;
            case 7:
                shape = withZeroCorners(shapes.large);
                break;
            case 8:
                shape = shapes.medium;
                break;
            case 9:
                shape = RectangleShapeKt.getRectangleShape();
                break;
            case 10:
                shape = shapes.small;
                break;
            default:
                AccessibilityActions.throwNoWhenBranch();
                return null;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return shape;
    }

    public static final Shape2 withZeroCorners(ThemeShape themeShape) {
        float fourthCornerDp = Dp.constructor_impl(0.0F);
        float thirdCornerDp = Dp.constructor_impl(0.0F);
        // The third and fourth corner arguments become 0 dp, the first two are passed as null, and
        // 3 is passed as the last argument.
        return ThemeShape.copyWith(themeShape, null, null, new DpCorner(thirdCornerDp), new DpCorner(fourthCornerDp), 3);
    }
}
