/*
 * Clears the ready flag for non-text posts once the view is inactive.
 */
package biz.selvitia.app.features.flashes

import androidx.compose.runtime.MutableState
import biz.selvitia.app.core.util.xmpp.RoomFlashPost

private fun roomFlashReady(active: Boolean, post: RoomFlashPost, ready: MutableState<Boolean>) {
    if (!active) {
        // For example, active=false with kind "image" sets ready to false; text posts and active
        // views leave it untouched.
        if ((post.kind != "text")) {
            ready.value = false
        }
    }
}
