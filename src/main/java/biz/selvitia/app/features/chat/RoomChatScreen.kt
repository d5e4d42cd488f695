/*
 * Shows a chat room's conversation and keeps two room-scoped view models, room support and room
 * flashes, in step with the XMPP session while the screen is started. A lifecycle-bound effect
 * combines the connection state with the room's joined flag. Each time that pair turns ready, it
 * starts an initial load, reloads on pushed updates, a local flash expiry tick and a periodic
 * reload, and collectLatest cancels the whole group when readiness drops. The collected states
 * feed the scaffold, and an entrance layer for the same room is emitted after it.
 */
package biz.selvitia.app.features.chat

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import biz.selvitia.app.core.ui.theme.LocalAppSettings
import biz.selvitia.app.core.util.xmpp.DistinctionEntranceEvent
import biz.selvitia.app.data.xmpp.DistinctionEntranceFilterFlow
import biz.selvitia.app.features.chat.components.DistinctionEntranceCard
import biz.selvitia.app.features.scenes.SceneEntranceToast
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.repeatOnLifecycle
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.flashes.RoomFlashViewModel
import biz.selvitia.app.features.roomsupport.RoomSupportViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

@Composable
fun RoomChatScreen(
    viewModel: ChatViewModel,
    onBack: () -> Unit,
    onInfo: () -> Unit,
    anchorMessageId: Long? = null,
    onReact: (String, Boolean) -> Unit,
    onOpenLink: (String) -> Unit,
    onMention: (String) -> Unit,
    onDismiss: () -> Unit,
    onRetry: () -> Unit = {},
    onClearHistory: () -> Unit = {},
    onReport: (String) -> Unit = {},
    onLeave: () -> Unit = {},
    onMute: () -> Unit = {},
    onBlock: () -> Unit = {},
    onPin: () -> Unit = {},
    onUnpin: () -> Unit = {},
    onCopy: () -> Unit = {},
    onDelete: () -> Unit = {},
    onForward: () -> Unit = {}
) {
    // Both view models come from Hilt through the current ViewModelStoreOwner, so they outlive
    // recomposition, and collecting their StateFlows makes status and flash changes recompose the
    // screen.
    val roomSupport: RoomSupportViewModel = androidx.hilt.navigation.compose.hiltViewModel()
    val roomSupportState by roomSupport.state.collectAsState()
    val roomFlash: RoomFlashViewModel = androidx.hilt.navigation.compose.hiltViewModel()
    val roomFlashState by roomFlash.state.collectAsState()
    val lifecycleOwner = androidx.compose.ui.platform.LocalLifecycleOwner.current
    // Keyed on the room JID and lifecycle owner, so a room change restarts the pipeline;
    // repeatOnLifecycle cancels it below STARTED and relaunches it on return, which runs the
    // initial load again.
    LaunchedEffect(viewModel.contactJid, lifecycleOwner) {
        // Room-support status and flashes are loaded only once XMPP is
        // authenticated and the room is joined.
        lifecycleOwner.lifecycle.repeatOnLifecycle(androidx.lifecycle.Lifecycle.State.STARTED) {
            // distinctUntilChanged drops repeated values, so a second Authenticated emission while
            // joined does not restart loading, while a change to false makes collectLatest cancel
            // the running block.
            kotlinx.coroutines.flow.combine(
                viewModel.xmppManager.connectionState,
                viewModel.isJoined,
            ) { connectionState, joined ->
                connectionState == XmppManager.ConnectionState.Authenticated && joined
            }.distinctUntilChanged().collectLatest { xmppReady ->
                if (!xmppReady) return@collectLatest
                // coroutineScope ties every child to this ready emission, and the trailing loop
                // never returns, so the group lives until collectLatest or the lifecycle cancels
                // it.
                kotlinx.coroutines.coroutineScope {
                    launch {
                        roomSupport.loadRoom(viewModel.contactJid)
                        roomFlash.load(viewModel.contactJid)
                    }
                    // conflate keeps only the newest pending update while one is handled, and the
                    // 350 ms delay lets bursts settle: three pushes within 350 ms cause two loads,
                    // the first and the latest.
                    launch { roomFlash.updates(viewModel.contactJid).conflate().collect { delay(350); roomFlash.load(viewModel.contactJid) } }
                    launch { roomSupport.roomUpdates(viewModel.contactJid).conflate().collect { delay(350); roomSupport.loadRoom(viewModel.contactJid) } }
                    // expireLocal runs every 30 seconds, independent of server pushes.
                    launch { while (true) { delay(30_000); roomFlash.expireLocal() } }
                    // Reload flashes and room-support status every ten minutes.
                    while (true) {
                        // 10 * 60_000 ms is 600,000 ms.
                        delay(10 * 60_000)
                        roomFlash.load(viewModel.contactJid)
                        roomSupport.loadRoom(viewModel.contactJid)
                    }
                }
            }
        }
    }
    // True only when a result exists and its status equals "approved"; a null result gives false.
    ChatConversationScaffold(
        viewModel = viewModel,
        onBack = onBack,
        onOpenRoomConfig = onInfo,
        anchorMessageId = anchorMessageId,
        onOpenChat = onReact,
        onOpenParticipant = onOpenLink,
        onOpenAdminCommands = onMention,
        onOpenRoster = onDismiss,
        roomSupportApproved = roomSupportState.result?.status == "approved",
        onOpenSupport = onRetry,
        flashes = roomFlashState.posts,
        canPublishFlash = roomFlashState.canPublish,
        onOpenRoomFlashes = onClearHistory,
        onOpenRoomFlashPost = onReport,
        onOpenRoomProfile = onLeave,
        onOpenXoShop = onMute,
        onOpenXoRoom = onBlock,
        onOpenXoLeaders = onPin,
        onOpenChessShop = onUnpin,
        onOpenChessRoom = onCopy,
        onOpenChessLeaders = onDelete,
        onOpenRoomAudio = onForward,
    )
    RoomEntranceLayer(viewModel)
}

/**
 * The distinction entrances announced for this room, over the conversation: each phrase or style
 * as an entrance card for its display time, and a scene entrance as its toast (which expands into
 * the full celebration).
 */
@Composable
private fun RoomEntranceLayer(viewModel: ChatViewModel) {
    val manager = viewModel.xmppManager
    val room = viewModel.contactJid
    // All four holders are keyed on the room, so switching rooms discards queued cards, the open
    // toast and the last scene time, which starts at 0.
    val roomEntranceSnapshots = remember(room) { mutableStateListOf<DistinctionEntranceEvent>() }
    val roomEntranceEvents = remember(room) { mutableStateListOf<DistinctionEntranceEvent>() }
    val fullSceneEntrance = remember(room) { mutableStateOf<DistinctionEntranceEvent?>(null) }
    val lastFullSceneAt = remember(room) { mutableStateOf(0L) }
    // rememberUpdatedState lets the long-running collector read the current autoplay setting
    // without restarting the effect.
    val sceneAllowed = rememberUpdatedState(LocalAppSettings.current.autoPlayAnimatedMedia)
    val scope = rememberCoroutineScope()
    LaunchedEffect(room) {
        // Events pass through the per-room filter before reaching the collector, and the effect
        // restarts when the room changes.
        DistinctionEntranceFilterFlow(manager.entranceEvents, manager, room).collect(
            EntranceEventCollector(roomEntranceSnapshots, roomEntranceEvents, scope, sceneAllowed, fullSceneEntrance, lastFullSceneAt),
        )
    }
    Column(Modifier.fillMaxWidth().padding(top = 64.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        // Dismissal removes by id, so every entry sharing that id disappears at once.
        roomEntranceEvents.forEach { event ->
            DistinctionEntranceCard(event) { roomEntranceEvents.removeAll { it.id == event.id } }
        }
    }
    // Closing the toast nulls the state, which removes it on the next recomposition.
    fullSceneEntrance.value?.let { event ->
        SceneEntranceToast(event, manager.scenes, sceneAllowed.value) { fullSceneEntrance.value = null }
    }
}
