/*
 * Runs as a suspend block inside a pointer input scope and turns long presses and taps on inline
 * chat text into callbacks. Each callback is read from its State when the gesture fires, so a
 * newly supplied lambda takes effect without restarting gesture detection.
 */
package biz.selvitia.app.core.ui.components

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult

/**
 * Tap handling for inline chat text. A body tap callback wins over offset clicks,
 * which are resolved against the current text layout.
 */
internal class InlineChatEmoTextPointerInput(
    private val currentBodyLongPress: State<(() -> Unit)?>,
    private val currentBodyTap: State<(() -> Unit)?>,
    private val layoutResult: MutableState<TextLayoutResult?>,
    private val annotatedString: AnnotatedString,
    private val currentOffsetClick: State<(AnnotatedString, Int) -> Unit>,
) : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(pointerInputScope: PointerInputScope) {
        pointerInputScope.detectTapGestures(
            onLongPress = {
                currentBodyLongPress.value?.invoke()
            },
            onTap = { offset ->
                if (currentBodyTap.value != null) {
                    currentBodyTap.value?.invoke()
                } else {
                    // Before the text has been measured the layout is null and the tap is silently
                    // dropped.
                    layoutResult.value?.let { layoutResult ->
                        val position = layoutResult.getOffsetForPosition(offset)
                        // The tap point becomes a character index into the laid-out text and is
                        // passed along with the whole annotated string.
                        currentOffsetClick.value.invoke(annotatedString, position)
                    }
                }
            }
        )
    }
}
