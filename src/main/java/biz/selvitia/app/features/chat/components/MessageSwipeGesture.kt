/*
 * Turns horizontal drags on a message into swipe-to-reply. Each drag step goes through
 * updateSwipeOffset, which keeps the shared offset clamped to one side. On release a far enough
 * swipe fires haptics and onReply, and the offset resets to 0 on end or cancel.
 */
package biz.selvitia.app.features.chat.components

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import biz.selvitia.app.features.chat.model.ChatMessage
import kotlin.math.absoluteValue

internal suspend fun PointerInputScope.handleSwipeToReply(
    swipeThreshold: Float,
    hapticFeedback: HapticFeedback,
    onReply: (ChatMessage) -> Unit,
    message: ChatMessage,
    swipeOffset: MutableState<Float>,
    swipeTarget: Float,
) {
    detectHorizontalDragGestures(
        onDragEnd = {
            val swiped = swipeOffset.value.absoluteValue >= swipeThreshold * 0.55f
            if (swiped) {
                // Reached when the offset is at least 55% of the threshold, e.g. 55 of 100.
                hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                onReply(message)
            }
            swipeOffset.value = 0f
        },
        onHorizontalDrag = { change, dragAmount ->
            updateSwipeOffset(swipeTarget, swipeThreshold, swipeOffset, change, dragAmount)
        },
        onDragCancel = { swipeOffset.value = 0f },
    )
}

private fun updateSwipeOffset(
    swipeTarget: Float,
    swipeThreshold: Float,
    swipeOffset: MutableState<Float>,
    change: PointerInputChange,
    dragAmount: Float,
) {
    val next = swipeOffset.value + dragAmount
    swipeOffset.value = when {
        // A positive target allows only [0, threshold], otherwise [-threshold, 0]; e.g. offset 90,
        // drag +30, threshold 100 gives 100.
        swipeTarget > 0f -> next.coerceAtLeast(0f).coerceAtMost(swipeThreshold)
        else -> next.coerceAtMost(0f).coerceAtLeast(-swipeThreshold)
    }
    if (swipeOffset.value != 0f) {
        // Consumed only while the row is displaced.
        change.consume()
    }
}
