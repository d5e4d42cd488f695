/*
 * Runs one of five one-argument callbacks chosen by kind. The callbacks add four text field menu
 * entries, register a callback, flush an accumulated float, register a network listener wrapper,
 * or attach an insets listener to a view. Each branch casts receiver and captured to the types it
 * needs. Branch 1 and the else branch return an ElevationAnimationEffect built from the same
 * objects they just registered or attached.
 */
package unnamed

import android.net.ConnectivityManager
import android.view.View
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.text.input.PasswordVisualTransformation
import java.lang.reflect.Field
import kotlin.jvm.internal.Lambda

/**
 * Function1 that runs one of several small callbacks chosen by [kind], using the captured
 * [receiver] and [captured] values.
 */
class TextFieldMenuLambda(
    val kind: Int,
    val receiver: Any?,
    val captured: Any?
) : Lambda<Any?>(1), Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                // Adds the four text menu entries, each enabled according to the field state.
                val scope = p1 as MenuBuilderScope
                val c = receiver as TapCallback
                val showMenu = c.editableState
                val isPassword = c.visualTransformation is PasswordVisualTransformation
                val selectionIsCollapsed = c.textFieldValue().selection.collapsed
                val state = captured as TextMenuController
                // Cut needs a non-collapsed selection, editableState holding true and a field that
                // is not a password field. The copy entry below applies the same checks except
                // editableState.
                val canCut = !selectionIsCollapsed && showMenu.value as Boolean && !isPassword
                MenuBuilderScope.addItem(scope, ContextMenuItem(1), canCut, TextMenuAction(state, c, 0))
                val canCopy = !selectionIsCollapsed && !isPassword
                MenuBuilderScope.addItem(scope, ContextMenuItem(2), canCopy, TextMenuAction(state, c, 1))
                val clipboard = c.clipboardManager
                // Paste is enabled only when editableState is true and a clipboard manager exists
                // that reports text.
                val hasClipboardContent = showMenu.value as Boolean && clipboard != null && clipboard.hasText()
                MenuBuilderScope.addItem(scope, ContextMenuItem(3), hasClipboardContent, TextMenuAction(state, c, 2))
                val selectionLength = c.textFieldValue().selection.length
                // Select-all is disabled once the selection spans the whole text. For example,
                // text of length 5 with selection 0..5 disables it. An empty field with a
                // collapsed selection gives 0 == 0, so it is disabled too.
                val allTextSelected = selectionLength == c.textFieldValue().text.length
                MenuBuilderScope.addItem(scope, ContextMenuItem(4), if (allTextSelected) false else true, TextMenuAction(state, c, 3))
                Unit
            }
            1 -> {
                p1 as DisposableEffectScope
                val r = receiver as CallbackRegistry
                val callbacks = r.callbacks
                val function = captured as Function1<*, *>
                // The function is added before the effect object is built, and
                // ElevationAnimationEffect receives the same registry and function.
                callbacks.add(function)
                ElevationAnimationEffect(4, r, function)
            }
            2 -> {
                (p1 as Number).toLong()
                val m = receiver as GestureAccumulator
                // The Long argument is only converted and never used. The pending value is read
                // and reset to zero before the callback runs, so each accumulated amount is
                // delivered once.
                val f = m.pendingValue
                m.pendingValue = 0.0f
                (captured as Function1<Float, Any?>).invoke(f)
                Unit
            }
            3 -> {
                val androidCallback = p1 as ConnectivityManager.NetworkCallback
                // Wraps the platform callback together with the listener, registers the wrapper
                // and returns it to the caller.
                val b = NetworkCallbackWrapper(androidCallback, receiver as NetworkListener)
                val reg = captured as NetworkRegistry
                reg.register(b)
                b
            }
            else -> {
                p1 as DisposableEffectScope
                val holder = receiver as AttachStateHolder
                val view = captured as View
                val listener = holder.insetsListener
                // The listener is installed only for the first access; later ones just count.
                if (holder.accessCount == 0) {
                    // read only for its class-initialisation side effect
                    val field: Field = ViewInsetsSupport.hiddenField
                    // The listener is set on the view first. Insets are requested at once if the
                    // view is already attached, and the attach-state listener covers views that
                    // attach later.
                    InsetsListenerSupport.attach(view, listener)
                    if (view.isAttachedToWindow) {
                        view.requestApplyInsets()
                    }
                    view.addOnAttachStateChangeListener(listener)
                    ViewInsetsSupport.attachCallback(view, listener)
                }
                // The count grows on every call, including the first, so the block above runs only
                // while it is still zero.
                holder.accessCount += 1
                ElevationAnimationEffect(5, holder, view)
            }
        }
    }
}
