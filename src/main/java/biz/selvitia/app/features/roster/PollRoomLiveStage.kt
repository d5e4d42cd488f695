package biz.selvitia.app.features.roster

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/** Polls [RosterViewModel.stageLiveHint] for [jid] on a 30 s interval. */
internal suspend fun pollRoomLiveStage(
    viewModel: RosterViewModel,
    jid: String,
    liveStage: MutableState<Boolean>,
) {
    // Sets a value at once, before the first delay, and loops until the calling coroutine is
    // cancelled.
    while (true) {
        liveStage.value = viewModel.stageLiveHint(jid)
        delay(30_000)
    }
}
