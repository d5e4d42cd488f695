package biz.selvitia.app.features.flashes

import androidx.compose.runtime.MutableState

import biz.selvitia.app.core.util.xmpp.RoomFlashPost

import kotlinx.coroutines.delay

// Records a view shortly after the flash is shown, then again every 15 seconds until cancelled.
suspend fun recordRoomFlashViews(
    active: Boolean,
    viewModel: RoomFlashViewModel,
    room: String,
    post: RoomFlashPost,
    ready: MutableState<Boolean>,
) {
    // Readiness is checked only on entry; the loop never rechecks active or ready, so only
    // cancellation stops it.
    if (!active || !ready.value) return
    delay(500)
    while (true) {
        viewModel.recordView(room, post)
        delay(15_000)
    }
}
