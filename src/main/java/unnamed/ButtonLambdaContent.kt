/*
 * Re-renders a button when Compose recomposes its scope. invoke takes the composer, ignores the
 * passed int, and calls ButtonImpl.render with every captured argument.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.RecomposeScopeImplKt
import androidx.compose.ui.Modifier
import kotlin.jvm.internal.Lambda

/**
 * Recompose lambda that calls [ButtonImpl.render] again with the captured arguments.
 */
class ButtonLambdaContent(
    val modifier: Modifier,
    val enabled: Boolean,
    val onClick: () -> Unit,
    val loading: Boolean,
    val loadingContentColor: Boolean,
    val includeFontPadding: Boolean,
    val contentDescription: String?,
    val useMonochromeTint: StyleConfig,
    val content: Function2<Any?, Any?, Any?>,
    val pattern: Int
) : Lambda<Any?>(2), Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer
        (p2 as Number).toInt()
        // The stored pattern is passed to updateChangedFlags with its lowest bit set, and the
        // result becomes render's changed flags.
        val xUpdateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(pattern or 1)
        ButtonImpl.render(modifier, enabled, onClick, loading, loadingContentColor, includeFontPadding, contentDescription, useMonochromeTint, content, composer, xUpdateChangedFlags)
        return Unit
    }
}
