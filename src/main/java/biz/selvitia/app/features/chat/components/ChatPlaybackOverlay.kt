/*
 * Declares a composable that emits no UI, leaving callers an empty slot.
 */
package biz.selvitia.app.features.chat.components

import androidx.compose.runtime.Composable

@Composable
internal fun emptyPlaybackOverlayContent() {
    // Intentionally empty.
}
