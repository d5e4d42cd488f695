/*
 * Helpers that start coroutines for stats collection, pointer input and RTP stats, sync remote
 * participants, and request WebRTC stats. Each launcher starts two coroutines built from the same
 * task class, which differ only in the trailing integer argument. Where a launcher returns a Job,
 * it is the second one.
 */
package unnamed

import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import livekit.org.webrtc.PeerConnection
import livekit.org.webrtc.RTCStatsCollectorCallback
import livekit.org.webrtc.RtpReceiver
import livekit.org.webrtc.RtpSender

fun launchStatsCollection(scope: CoroutineScope, channelState: DataChannelState, holder: CoroutineHolder) {
    scope.launch(block = StatsCollectionTask(channelState, holder, null, 0))
    scope.launch(block = StatsCollectionTask(channelState, holder, null, 1))
}

/**
 * A participant is marked complete only when it is in neither the controller's active entries nor
 * the given list. For example, with the state {A, B}, active entries [A] and an empty list, only B
 * is marked.
 */
suspend fun syncRemoteParticipants(state: State<Set<RemoteParticipant>>, controller: SyncController, list: SnapshotStateList<RemoteParticipant>) {
    for (participant in state.value) {
        if (!(controller.getState().activeEntries.value as List<RemoteParticipant>).contains(participant) && !list.contains(participant)) {
            controller.getState().markComplete(participant)
        }
    }
}

fun launchPointerInput(scope: CoroutineScope, pointer: PointerInputScope, detector: GestureDetector2): Job {
    // UNDISPATCHED runs each coroutine on the calling thread until its first suspension, so both
    // handlers start before this function returns. The caller gets no handle to the first one.
    scope.launch(start = CoroutineStart.UNDISPATCHED, block = PointerInputCoroutine(pointer, detector, null, 1))
    return scope.launch(start = CoroutineStart.UNDISPATCHED, block = PointerInputCoroutine(pointer, detector, null, 2))
}

/**
 * Stats for this sender arrive through the callback; the call itself returns nothing.
 */
suspend fun addSenderStats(peer: PeerConnection, sender: RtpSender, callback: RTCStatsCollectorCallback) {
    peer.getStats(sender, callback)
}

suspend fun addReceiverStats(peer: PeerConnection, receiver: RtpReceiver, callback: RTCStatsCollectorCallback) {
    peer.getStats(receiver, callback)
}

fun launchRtpStats(scope: CoroutineScope, controller: BluetoothSessionController, room: io.livekit.android.room.a): Job {
    scope.launch(block = RtpStatsTask(controller, room, null, 0))
    return scope.launch(block = RtpStatsTask(controller, room, null, 1))
}
