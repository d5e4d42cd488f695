/*
 * Emits an optional leading icon, then the text, each under a CompositionLocalProvider that binds
 * zu0.a to a color chosen from colors by enabled.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider

class DropdownMenuItemContentLambda(
    private val leadingIcon: (@Composable () -> Unit)?,
    private val colors: xm3,
    private val enabled: Boolean,
    private val text: @Composable () -> Unit,
) {
    @Composable
    operator fun invoke() {
        if (leadingIcon != null) {
            // Enabled picks colors.b and disabled colors.e; the text uses a and d the same way.
            val leadingIconColor = if (enabled) colors.b else colors.e
            CompositionLocalProvider(zu0.a provides leadingIconColor, leadingIcon)
        }
        val textColor = if (enabled) colors.a else colors.d
        CompositionLocalProvider(zu0.a provides textColor) {
            text()
        }
    }
}
