/*
 * A composed modifier factory that builds a layout modifier from the text style and caches each
 * derived value in the composer's remembered slots. It resolves the style's defaults for the
 * current direction and resolves the font into a typeface state. It keeps one mutable parameters
 * object up to date with direction, density, resolver, style, typeface and a measured default
 * size. It then wraps that object in a measure lambda. The slots are read in a fixed order, so the
 * remembered calls must keep this sequence on every composition.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFontFamilyResolver
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.resolveDefaults
import androidx.compose.ui.unit.Constraints

/** Composed modifier that keeps a text field at least as large as one line of its style. */
@OptIn(InternalComposeApi::class)
class TextFieldMinSizeModifier(val style: TextStyle) : (Modifier, Composer, Int) -> Modifier {

    override fun invoke(modifier: Modifier, composer: Composer, changed: Int): Modifier {
        // The replace group brackets every remembered slot below, and endReplaceGroup near the end
        // closes it.
        composer.startReplaceGroup(1582736677)
        if (isTraceInProgress()) {
            traceEventStart(
                1582736677, changed, -1,
                "androidx.compose.foundation.text.textFieldMinSize.<anonymous> (TextFieldSize.kt:37)"
            )
        }
        val density = composer.consume(LocalDensity)
        val resolver = composer.consume(LocalFontFamilyResolver)
        val direction = composer.consume(LocalLayoutDirection)
        val style = this.style
        // The bitwise or makes both changed calls run, so each one records its current value even
        // when the first already reports a change.
        val styleChanged = composer.changed(style) or composer.changed(direction)
        var resolvedValue = composer.rememberedValue()
        // Composer.Empty marks a slot that is being filled for the first time.
        if (styleChanged || resolvedValue === Composer.Empty) {
            resolvedValue = resolveDefaults(style, direction)
            composer.updateRememberedValue(resolvedValue)
        }
        val resolvedStyle = resolvedValue as TextStyle
        val fontChanged = composer.changed(resolver) or composer.changed(resolvedStyle)
        var fontValue = composer.rememberedValue()
        if (fontChanged || fontValue === Composer.Empty) {
            // A missing weight, style or synthesis falls back to Normal, Normal and All before the
            // font is resolved.
            fontValue = resolver.resolve(
                resolvedStyle.fontFamily,
                resolvedStyle.fontWeight ?: FontWeight.Normal,
                resolvedStyle.fontStyle ?: FontStyle.Normal,
                resolvedStyle.fontSynthesis ?: FontSynthesis.All
            )
            composer.updateRememberedValue(fontValue)
        }
        val typefaceState = fontValue as State<*>
        var cached = composer.rememberedValue()
        // This slot is filled only once. Afterwards the same object is changed in place below, so
        // its identity stays the same across compositions.
        if (cached === Composer.Empty) {
            val typeface = typefaceState.value
            val params = TextLayoutParams2()
            cached = params
            params.layoutDirection = direction
            params.density = density
            params.fontResolver = resolver
            params.textStyle = style
            params.cacheKey = typeface
            params.cacheGeneration = TextMeasureUtils.measureDefaultTextSize(style, density, resolver)
            composer.updateRememberedValue(cached)
        }
        val params = cached as TextLayoutParams2
        val typeface = typefaceState.value
        // Each input is compared against the stored field. Any difference refreshes all fields and
        // measures the default size again, and no new object is created.
        if (direction != params.layoutDirection || density != params.density || resolver != params.fontResolver ||
            resolvedStyle != params.textStyle || typeface != params.cacheKey
        ) {
            params.layoutDirection = direction
            params.density = density
            params.fontResolver = resolver
            params.textStyle = resolvedStyle
            params.cacheKey = typeface
            params.cacheGeneration = TextMeasureUtils.measureDefaultTextSize(resolvedStyle, density, resolver)
        }
        // Because params keeps its identity, the measure lambda is usually reused. It holds the
        // same mutable object, so the field updates above still reach it.
        val paramsChanged = composer.changedInstance(params)
        var measure = composer.rememberedValue()
        if (paramsChanged || measure === Composer.Empty) {
            measure = LayoutMeasureLambda(params, 2)
            composer.updateRememberedValue(measure)
        }
        // The result is built from a fresh Modifier, and the incoming modifier argument is not
        // read.
        val result = Modifier.layout(measure as MeasureScope.(Measurable, Constraints) -> MeasureResult)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
        composer.endReplaceGroup()
        return result
    }
}
