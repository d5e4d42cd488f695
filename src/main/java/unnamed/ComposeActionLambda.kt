/*
 * Implements five unrelated callbacks behind one function type, with kind picking the branch and
 * state and extra cast to what that branch needs. Kind 0 fills a text menu's four items with
 * enabled flags from the selection, password mode and clipboard; kinds 1 and 4 register a listener
 * or insets hooks and return a DisposeAction; kind 2 flushes an accumulated float delta; kind 3
 * wraps and registers a network callback. A kind outside 0 to 3 takes the insets branch.
 */
package unnamed

import android.net.ConnectivityManager
import android.view.View

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.State
import androidx.compose.ui.text.input.PasswordVisualTransformation

import java.lang.reflect.Field

/** Compose callbacks for text menu items, listeners, deltas, network callbacks and insets, selected by [kind]. */
class ComposeActionLambda(
    val kind: Int,
    val state: Any,
    val extra: Any,
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> {
                val builder = value as SemanticsBuilder
                val input = state as SelectionController
                val hasClipboardContent = input.editable as State<Boolean>
                val isPassword = input.visualTransformation is PasswordVisualTransformation
                val isCollapsed =
                    input.currentValue().selection.collapsed
                // Item 1 needs a non-empty selection, a true clipboard state and a non-password
                // field; item 2 drops the clipboard check.
                SemanticsBuilder.addItem(
                    builder,
                    MenuItemKey(1),
                    !isCollapsed &&
                        hasClipboardContent.value &&
                        !isPassword,
                    MenuItemAction(extra as MenuOwner, input, 0),
                )
                SemanticsBuilder.addItem(
                    builder,
                    MenuItemKey(2),
                    !isCollapsed && !isPassword,
                    MenuItemAction(extra, input, 1),
                )
                // Item 3 ignores the selection, and a null clipboardManager counts as having no
                // text.
                SemanticsBuilder.addItem(
                    builder,
                    MenuItemKey(3),
                    hasClipboardContent.value &&
                        input.clipboardManager?.hasText() == true,
                    MenuItemAction(extra, input, 2),
                )
                // Item 4 is enabled while the selection does not cover the whole text, e.g. 3 of
                // 10 characters selected.
                SemanticsBuilder.addItem(
                    builder,
                    MenuItemKey(4),
                    input.currentValue().selection.length !=
                        input.currentValue().text.length,
                    MenuItemAction(extra, input, 3),
                )
                Unit
            }

            1 -> {
                val scope = value as DisposableEffectScope
                val receiver = state as ListenerRegistry
                receiver.listeners.add(extra as Function1<*, *>)
                DisposeAction(4, receiver, extra)
            }

            2 -> {
                (value as Number).toLong()
                val input = state as DeltaAccumulator
                val delta = input.accumulated
                // Cleared before the callback runs, so a delta of 12.5 is delivered once and the
                // next call starts from 0.
                input.accumulated = 0f
                (extra as Function1<Float, Any?>).invoke(delta)
                Unit
            }

            3 -> {
                val callback = value as ConnectivityManager.NetworkCallback
                val disposable =
                    CallbackDisposable(callback, state as NetworkStateHolder)
                (extra as CallbackRegistrar).register(disposable)
                disposable
            }

            else -> {
                val scope = value as DisposableEffectScope
                val input = state as InsetsHolder
                val view = extra as View
                val listener = input.insetsListener
                // attachCount counts active effects: only the first, at 0, installs the listener,
                // attach hook and animation callback; each later one just increments.
                if (input.attachCount == 0) {
                    val field: Field = ViewSupport.cachedField
                    InsetsApi.setInsetsListener(view, listener)
                    if (view.isAttachedToWindow) {
                        view.requestApplyInsets()
                    }
                    view.addOnAttachStateChangeListener(listener)
                    ViewSupport.setAnimationCallback(view, listener)
                }
                input.attachCount += 1
                DisposeAction(5, input, view)
            }
        }
    }
}
