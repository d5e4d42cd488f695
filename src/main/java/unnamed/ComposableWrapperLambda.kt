/*
 * Chooses one of three content renderers by kind: 0 selects OptionsContent, 1 selects
 * ColorsContent, and any other value selects LayoutContent, each given the same arguments.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun ComposableWrapperLambda(kind: Int, modifier: Modifier, colorSet: ColorSet, options: ComposeOptions) {
    when (kind) {
        0 -> ComposeRenderers.OptionsContent(colorSet, options,modifier)
        1 -> ComposeRenderers.ColorsContent(colorSet,options,modifier)
        else ->ComposeRenderers.LayoutContent(colorSet, options, modifier)
    }
}
