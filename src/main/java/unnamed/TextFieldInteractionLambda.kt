/*
 * One (Any?) -> Unit class serves two unrelated callbacks, and the constructor used picks which
 * one. The four untyped fields are cast back to the types that constructor stored. Each kind must
 * therefore be invoked only with its own argument: an Offset for kind 0 and a GraphicsLayerScope
 * for kind 1.
 */
package unnamed

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.OffsetMapping

// Kind 0 handles a tap on the text field, kind 1 applies the scale/alpha/origin of a popup layer.
public class TextFieldInteractionLambda private constructor(private val kind: Int, private val enabled: Boolean, private val stateHolder: Any?, private val focusOrOrigin: Any?, private val selectionOrScale: Any?, private val mappingOrAlpha: Any?) : (Any?) -> Unit {
  constructor(state: TextLayoutState, focusRequester: FocusRequester, enabled: Boolean, manager: TextFieldSelectionManager, offsetMapping: OffsetMapping) : this (0, enabled, state, focusRequester, manager, offsetMapping)
  
  constructor(enabled: Boolean, transitionState: MutableTransitionState<Boolean>, transformOrigin: MutableState<TransformOrigin>, scale: State<Float>, alpha: State<Float>) : this (1, enabled, transitionState, transformOrigin, scale, alpha)
  
  @Suppress("UNCHECKED_CAST")
  override fun invoke(argument: Any?) {
    when (kind) {
      0 -> {
        val offset = argument as Offset
        val state = stateHolder as TextLayoutState
        val focusRequester = focusOrOrigin as FocusRequester
        // An unfocused field asks for focus. A focused one shows the software keyboard if a
        // keyboard controller exists.
        if (!state.hasFocus()) focusRequester.requestFocus() else state.keyboardController?.show()
        if (state.hasFocus() && enabled) {
          // Outside selection mode a tap moves the cursor. In selection mode the tap is handed to
          // the selection manager instead.
          if (state.handleState() != SelectionMode.Selection) {
            val layoutResult = state.layoutResult()
            if (layoutResult != null) {
              val offsetMapping = mappingOrAlpha as OffsetMapping
              val processor = state.processor
              val onValueChange = state.onValueChange
              // The tap position becomes an offset in the laid-out, transformed text.
              // OffsetMapping converts it back to an offset in the original text, and the value is
              // emitted with a collapsed selection at that offset.
              val originalOffset = offsetMapping.transformedToOriginal(layoutResult.getOffsetForPosition(offset, true))
              onValueChange.invoke(processor.toTextFieldValue().copy(selection = TextRange(originalOffset)))
              // The handle switches to cursor mode only when there is text to place it in.
              if (state.textDelegate.text.isNotEmpty()) state.handleStateHolder.value = SelectionMode.Cursor
            }
          } else {
            (selectionOrScale as TextFieldSelectionManager).handleTap(offset)
          }
        }
      }
      else -> {
        val scope = argument as GraphicsLayerScope
        val scale = selectionOrScale as State<Float>
        val transitionState = stateHolder as MutableTransitionState<Boolean>
        // When disabled, scale and alpha come from the animated states. When enabled, a shown
        // target gives scale 1 and alpha 1, and a hidden target gives scale 0.8 and alpha 0.
        scope.scaleX = if (!enabled) scale.value else if (transitionState.targetState) 1.0F else 0.8F
        scope.scaleY = if (!enabled) scale.value else if (transitionState.targetState) 1.0F else 0.8F
        scope.alpha = if (!enabled) (mappingOrAlpha as State<Float>).value else if (transitionState.targetState) 1.0F else 0.0F
        scope.transformOrigin = (focusOrOrigin as MutableState<TransformOrigin>).value
      }
    }
  }
}
