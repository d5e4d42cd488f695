/*
 * Backs two unrelated callbacks with one class, chosen by the constructor used: mode 0 handles a
 * tap on a text field at an Offset, and mode 1 fills a GraphicsLayerScope with scale, alpha and
 * transform origin. Each constructor fills only the fields its mode reads and leaves the rest
 * null, so the non-null assertions in invoke hold only while mode matches the constructor that set
 * it.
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

class FocusTapOrScaleLambda private constructor(
    private val mode: Int,
    private val flag: Boolean,
    private val textFieldState: TextInputFieldState?,
    private val focusRequester: FocusRequester?,
    private val tapCallback: TapCallback?,
    private val offsetMapping: OffsetMapping?,
    private val transitionState: MutableTransitionState<Boolean>?,
    private val transformOriginState: MutableState<TransformOrigin>?,
    private val scaleState: State<Float>?,
    private val alphaState: State<Float>?
) : (Any?) -> Unit {

    constructor(
        state: TextInputFieldState,
        requester: FocusRequester,
        flag: Boolean,
        tap: TapCallback,
        mapping: OffsetMapping
    ) : this(0, flag, state, requester, tap, mapping, null, null, null, null)

    constructor(
        flag: Boolean,
        transition: MutableTransitionState<Boolean>,
        transformOrigin: MutableState<TransformOrigin>,
        scale: State<Float>,
        alpha: State<Float>
    ) : this(1, flag, null, null, null, null, transition, transformOrigin, scale, alpha)

    /**
     * The argument's type depends on mode: an Offset for mode 0, a GraphicsLayerScope otherwise;
     * passing the other one throws ClassCastException.
     */
    override fun invoke(p1: Any?) {
        if (mode == 0) {
            val offset = p1 as Offset

            val ts = this.textFieldState!!
            val fr = this.focusRequester!!
            val flag = this.flag

            // An unfocused field only requests focus; a focused one re-shows the software keyboard
            // if a keyboard controller is present.
            if (!ts.isFocused) {
                fr.requestFocus()
            } else {
                ts.keyboardController?.show()
            }

            if (ts.isFocused && flag) {
                if (ts.selectionMode != CursorHandleMode.Selection) {

                    // Without a text layout there is no way to map the tap to a character, so the
                    // tap is dropped.
                    val textLayoutResult = ts.layoutResult ?: return

                    val offsetMapping = this.offsetMapping!!
                    val editProcessor = ts.editProcessor
                    val onValueChange = ts.onValueChange

                    // The tap position is resolved in the displayed text and then mapped back
                    // through the offset mapping, so the collapsed selection lands at the matching
                    // index of the untransformed text.
                    val rawOffset = textLayoutResult.getOffsetForPosition(offset, true)
                    onValueChange(
                        editProcessor.toTextFieldValue().copy(
                            selection = TextRange(
                                offsetMapping.transformedToOriginal(rawOffset)
                            )
                        )
                    )
                    if (ts.content.text.length > 0) {
                        ts.selectionMode = CursorHandleMode.Cursor
                    }
                } else {
                    this.tapCallback!!.deselectAt(offset)
                }
            }
        } else {
            val scope = p1 as GraphicsLayerScope
            val scaleState = this.scaleState!!
            val transitionState = this.transitionState!!

            // When flag is set, the layer snaps to the transition's target instead of reading the
            // animated states: target true gives scale 1 and alpha 1, target false gives scale 0.8
            // and alpha 0.
            scope.scaleX = if (!this.flag) scaleState.value else if (transitionState.targetState) 1.0f else 0.8f
            scope.scaleY = if (!this.flag) scaleState.value else if (transitionState.targetState) 1.0f else 0.8f
            scope.alpha = if (!this.flag) this.alphaState!!.value else if (transitionState.targetState) 1.0f else 0.0f
            scope.transformOrigin = this.transformOriginState!!.value
        }
    }
}
