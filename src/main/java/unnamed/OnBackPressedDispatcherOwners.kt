/*
 * Finds the back dispatcher owner for the current composition, trying the composition local first,
 * then tags up the view hierarchy, then the chain of wrapped contexts, and returning null when
 * none supplies one.
 */
package unnamed

import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.ViewParent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView

object OnBackPressedDispatcherOwners {

    @JvmField
    val localOnBackPressedDispatcherOwner: ProvidableCompositionLocal<BackDispatcherOwner?> =
        compositionLocalOf(defaultFactory = ProviderFactory.default)

    @Composable
    fun currentOnBackPressedDispatcherOwner(): BackDispatcherOwner? {
        var owner: BackDispatcherOwner? = localOnBackPressedDispatcherOwner.current
        if (owner == null) {
            // Walk up the view tree, following the tagged parent where a view has been detached.
            var view: View? = LocalView.current
            while (view != null) {
                owner = view.getTag(2131362281) as? BackDispatcherOwner
                if (owner != null) {
                    break
                }
                var parent: ViewParent? = view.parent
                if (parent == null) {
                    // A view with no parent falls back to a parent stored in a tag, so the walk
                    // can continue past a detached view.
                    parent = view.getTag(2131362279) as? ViewParent
                }
                view = parent as? View
            }
        }
        if (owner == null) {
            var context: Context? = LocalContext.current
            // Each ContextWrapper is checked and unwrapped through baseContext; the loop stops at
            // the first context that is not a wrapper, without testing that context.
            while (context is ContextWrapper) {
                if (context is BackDispatcherOwner) {
                    owner = context
                    break
                }
                context = context.baseContext
            }
        }
        return owner
    }
}
