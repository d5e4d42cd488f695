/*
 * Reacts to each new layout position of a text field. It always stores the coordinates on the
 * field state and its layout holder. When the field is focused, it also sets toolbar and handle
 * visibility from the handle mode and notifies the layout change. It then passes the new text
 * layout and bounds to the input session if one is active. Selection mode controls the toolbar and
 * both selection handles; cursor mode only sets the cursor handle.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.platform.WindowInfo
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue
import kotlin.Unit
import kotlin.jvm.functions.Function1

class TextFieldCoordinatesListener(
    val textLayoutState: FieldLayoutState,
    val isFocused: Boolean,
    val windowInfo: WindowInfo,
    val selectionController: FieldSelectionManager,
    val value: TextFieldValue,
    val offsetMapping: OffsetMapping
) : Function1<LayoutCoordinates, Unit> {
    override fun invoke(coordinates: LayoutCoordinates): Unit {
        val fieldState = textLayoutState
        val cursorHandleState: MutableState<Boolean> = fieldState.showCursorHandle
        // Stored before any focus check, so an unfocused field still keeps its latest position.
        fieldState.layoutCoordinates = coordinates
        val holder = fieldState.layoutHolder()
        if (holder != null) holder.coordinates = coordinates

        if (isFocused) {
            val mode = fieldState.handleMode()
            val textFieldSelectionManager = selectionController
            val textFieldValue = value

            if (mode == HandleMode.Selection) {
                // The toolbar shows only when requested and while the window has focus; otherwise
                // it is hidden, so a lost window focus hides it again.
                if (fieldState.toolbarRequested.value as Boolean && windowInfo.isWindowFocused) {
                    textFieldSelectionManager.showToolbar()
                } else {
                    textFieldSelectionManager.hideToolbar()
                }
                fieldState.showStartHandle.value = TextFieldSelectionHandle.isHandleVisible(textFieldSelectionManager, true)
                fieldState.showEndHandle.value = TextFieldSelectionHandle.isHandleVisible(textFieldSelectionManager, false)
                // In selection mode, the cursor handle is shown only when the selection is empty
                // (collapsed).
                cursorHandleState.value = textFieldValue.selection.collapsed
            } else if (fieldState.handleMode() == HandleMode.Cursor) {
                cursorHandleState.value = TextFieldSelectionHandle.isHandleVisible(textFieldSelectionManager, true)
            }
            ComposableUtils.notifyLayout(fieldState, textFieldValue, offsetMapping)
            // The holder is read again after the layout notification, rather than reusing the
            // earlier one.
            val currentHolder = fieldState.layoutHolder()
            if (currentHolder != null) {
                val session = fieldState.inputSession
                if (session != null && fieldState.hasFocus()) {
                    val innerCoordinates = currentHolder.coordinates
                    // Bounds are sent to the session only while these coordinates are attached and
                    // a box coordinate space exists; otherwise the session update is skipped for
                    // this callback.
                    if (innerCoordinates != null && innerCoordinates.isAttached) {
                        val boxCoordinates = currentHolder.boxCoordinates
                        if (boxCoordinates != null) {
                            val textLayoutResult = currentHolder.layoutResult
                            val updateNode = KeyDownListenerProvider(innerCoordinates, 12)

                            // The last two arguments give the field's bounds and the inner area's
                            // bounding box within the box coordinates.
                            session.updateTextLayoutResult(
                                value,
                                offsetMapping,
                                textLayoutResult,
                                updateNode,
                                HandleGeometry.bounds(innerCoordinates),
                                innerCoordinates.localBoundingBoxOf(boxCoordinates, false)
                            )
                        }
                    }
                }
            }
        }
        return Unit
    }
}
