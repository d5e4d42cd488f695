/*
 * Shows a paged list of viewer receipts for one post in a room, each row giving the viewer handle
 * and a viewing time. RoomFlashViewersScreen reads state from the view model and hands the view
 * model's refresh, previous, next and load functions down as callbacks. RoomFlashViewersContent
 * and its private helpers are stateless and draw only from the RoomFlashViewersState they receive.
 * The top bar holds back and refresh buttons, the bottom bar handles paging, and the body picks
 * between a spinner, an error with a retry button, an empty message or the receipt list.
 */
package biz.selvitia.app.features.flashes

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.compose.foundation.layout.BoxScope

import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.PagedListBar
import biz.selvitia.app.core.util.xmpp.RoomFlashReceipt
import biz.selvitia.app.features.flashes.components.FlashViewerReceiptRow

@Composable
fun RoomFlashViewersContent(
    state: RoomFlashViewersState,
    onBack: () -> Unit,
    onRefresh: () -> Unit,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
    onRetry: () -> Unit
) {
    Scaffold(
        topBar = { RoomFlashViewersScaffold(state, onBack, onRefresh) },
        bottomBar = { RoomFlashViewersBottomBar(state, onPrevious, onNext) }
    ) { padding ->
        Box(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentAlignment = Alignment.TopStart
        ) {
            // The Box's own scope is passed down so the body can centre its spinner, error and
            // empty views with align.
            RoomFlashViewersBody(state, onRetry, this)
        }
    }
}

@Composable
private fun RoomFlashViewersBottomBar(
    state: RoomFlashViewersState,
    onPrevious: () -> Unit,
    onNext: () -> Unit
) {
    // Pages count from 1, so Previous is off on page 1 and on from page 2. Next is offered only
    // while state.next is non-empty.
    PagedListBar(
        pageNumber = state.page,
        hasPrevious = state.page > 1,
        hasNext = state.next.isNotEmpty(),
        isLoading = state.loading,
        onPrevious = onPrevious,
        onNext = onNext
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun RoomFlashViewersScaffold(
    state: RoomFlashViewersState,
    onBack: () -> Unit,
    onRefresh: () -> Unit
) {
    TopAppBar(
        title = {},
        navigationIcon = { RoomFlashViewersNavButton(onBack) },
        actions = { RoomFlashViewersActionButton(onRefresh, state, this) }
    )
}

@Composable
private fun RoomFlashViewersNavButton(onBack: () -> Unit) {
    IconButton(onClick = onBack) {
        Icon(painterResource(id = R.drawable.ic_back), null)
    }
}

@Composable
private fun RoomFlashViewersActionButton(
    onRefresh: () -> Unit,
    state: RoomFlashViewersState,
    scope: RowScope
) {
    // Refresh is disabled while a load is in progress, so it cannot start a second request on top
    // of the current one.
    IconButton(onClick = onRefresh, enabled = !state.loading) {
        Icon(painterResource(id = R.drawable.ic_refresh), null)
    }
}

@Composable
private fun RoomFlashViewersBody(state: RoomFlashViewersState, onRetry: () -> Unit, scope: BoxScope) {
    with(scope) {
        // The branches are checked in order, so loading wins over failed and a stale receipt list
        // is hidden during a reload. The empty message appears only when the state is neither
        // loading nor failed and holds no receipts.
        when {
            state.loading -> {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            }
            state.failed -> {
                Column(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(stringResource(R.string.room_flash_views_unavailable))
                    // Retry goes to the onRetry callback, which the screen wires to model.load
                    // rather than refresh.
                    Button(onClick = onRetry) {
                        Text(stringResource(R.string.common_retry))
                    }
                }
            }
            state.receipts.isEmpty() -> {
                Text(
                    stringResource(R.string.flash_no_viewers),
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(24.dp)
                )
            }
            else -> {
                LazyColumn(modifier = Modifier.fillMaxSize()) {
                    populateReceiptList(state, this)
                }
            }
        }
    }
}

/**
 * Adds one row and one divider per receipt straight to the LazyColumn's scope. Each row's index is
 * looked up in the same receipts list that the key lambda uses.
 */
private fun populateReceiptList(state: RoomFlashViewersState, listScope: LazyListScope) {
    val receipts: List<RoomFlashReceipt> = state.receipts
    listScope.items(
        count = receipts.size,
        key = { i -> receiptViewerKey(receipts[i]) }
    ) { i ->
        val receipt = receipts[i]
        FlashViewerReceiptRow(
            handle = receipt.viewer,
            timestamp = receipt.viewedAt * 1000L
        )
        HorizontalDivider()
    }
}

/**
 * Lazy list keys must be unique within the list, so two receipts with the same viewer on one page
 * would break the list.
 */
private fun receiptViewerKey(receipt: RoomFlashReceipt) = receipt.viewer

@Composable
fun RoomFlashViewersScreen(
    room: String,
    postId: String,
    onBack: () -> Unit,
    model: RoomFlashViewersViewModel = hiltViewModel()
) {
    // Each new state the view model emits recomposes the whole screen.
    val state by model.state.collectAsState()
    val owner = LocalLifecycleOwner.current
    // Keyed on room, postId and owner, the effect restarts whenever any of them changes.
    // repeatOnLifecycle calls model.open each time the lifecycle reaches STARTED and cancels that
    // call when the lifecycle drops below STARTED.
    LaunchedEffect(room, postId, owner) {
        owner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) { model.open(room, postId) }
    }
    RoomFlashViewersContent(
        state = state,
        onBack = onBack,
        onRefresh = model::refresh,
        onPrevious = model::previous,
        onNext = model::next,
        onRetry = model::load
    )
}
