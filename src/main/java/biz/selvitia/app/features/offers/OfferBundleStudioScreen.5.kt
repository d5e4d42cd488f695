package biz.selvitia.app.features.offers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.features.catalog.ServiceCatalogService
import biz.selvitia.app.features.scenes.SceneRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jivesoftware.smack.AbstractXMPPConnection

/**
 * mutableStateOf compares values by equality, so adding to the held list in place does not trigger
 * recomposition. Only writeList with a list that differs from the current one does.
 */
private fun newListState() = mutableStateOf(arrayListOf<String>())

private fun readList(
    state: MutableState<ArrayList<String>>
): ArrayList<String> = state.value

private fun writeList(
    state: MutableState<ArrayList<String>>, value: ArrayList<String>
) {
    state.value = value
}

private fun readDetail(
    state: MutableState<OfferDraftDetail?>
): OfferDraftDetail? = state.value

internal fun writeDetail(
    state: MutableState<OfferDraftDetail?>, value: OfferDraftDetail?
) {
    state.value = value
}

private fun newFlagState() = mutableStateOf(false)

private fun readFlag(
    state: MutableState<Boolean>
): Boolean = state.value

private fun writeFlag(
    state: MutableState<Boolean>, value: Boolean
) {
    state.value = value
}

private fun readText(
    state: MutableState<String>
): String = state.value

private fun writeText(
    state: MutableState<String>, value: String
) {
    state.value = value
}

/**
 * Each call makes a new code from OfferBundleDraft.newCode.
 */
private fun newCodeState() = mutableStateOf(OfferBundleDraft.newCode())

private fun connectionOf(
    service: ServiceCatalogService?
): AbstractXMPPConnection? {
    // Only a service whose isCurrent is true gives its connection. A stale or missing service
    // yields null rather than an old connection.
    val current = service?.takeIf { it.isCurrent }
    return current?.connection
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun OfferBundleStudioTopBar(
    creating: MutableState<Boolean>,
    onBack: () -> Unit,
    loading: MutableState<Boolean>
) {
    // Back is disabled while loading, so the editor can't be closed and the screen can't be left
    // during a request.
    TopAppBar(
        title = { OfferBundleStudioTitle() },
        navigationIcon = {
            IconButton(
                onClick = {
                    // While the editor is open, back only closes the editor.
                    if (readFlag(creating)) {
                        writeFlag(creating, false)
                    } else {
                        onBack()
                    }
                },
                enabled = !readFlag(loading)
            ) {
                BackIcon()
            }
        }
    )
}

@Composable
private fun OfferBundleStudioContent(
    service: ServiceCatalogService?,
    repository: SceneRepository,
    scope: CoroutineScope,
    session: OfferDraftSession,
    page: MutableState<OfferDraftPage?>,
    saving: MutableState<Boolean>,
    selectedCode: MutableState<String>,
    creating: MutableState<Boolean>,
    selection: MutableState<ArrayList<String>>,
    loading: MutableState<Boolean>,
    loadFailed: MutableState<Boolean>,
    detail: MutableState<OfferDraftDetail?>,
    checkoutSession: BundleCheckoutSession,
    message: MutableState<String>,
    contentPadding: PaddingValues
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .fillMaxSize()
            .padding(contentPadding)
    ) {
        // The 4 dp box is always laid out, so showing or hiding the progress bar does not move the
        // content below it.
        Box(
            contentAlignment = Alignment.TopStart,
            modifier = Modifier
                .fillMaxWidth()
                .height(4.dp)
        ) {
            if (readFlag(loading)) {
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            }
        }
        if (readFlag(loadFailed)) {
            Text(
                text = stringResource(R.string.bundle_load_failed),
                color = MaterialTheme.colorScheme.error,
                modifier = Modifier.padding(16.dp)
            )
        }
        if (readFlag(creating)) {
            // A new code or revision starts a fresh editor.
            key(readText(selectedCode), readDetail(detail)?.revision) {
                BundleDraftEditor(
                    readText(selectedCode),
                    readDetail(detail),
                    service,
                    readFlag(loading),
                    readFlag(saving),
                    repository,
                    {
                        // The availability controls are hidden while a save is running and when no
                        // detail has been loaded, so they never act on a detail that a save is
                        // about to replace.
                        val shown = readDetail(detail)?.takeUnless { readFlag(saving) }
                        if (shown != null) {
                            BundleAvailabilityControls(checkoutSession, shown)
                        }
                    },
                    {
                        read(
                            scope,
                            loading,
                            session,
                            loadFailed,
                            page,
                            message,
                            saving,
                            detail,
                            selectedCode,
                            creating,
                            readText(selectedCode)
                        )
                    }
                ) { draft ->
                    val bundleCode = readText(selectedCode)
                    // With no loaded detail this is a new bundle, so the save is sent with
                    // revision 0.
                    val revision = readDetail(detail)?.revision ?: 0L
                    // The code and revision are read when the callback runs and passed by value,
                    // so the coroutine saves against those values even if the selection changes
                    // before it finishes.
                    scope.launch {
                        saveDraft(session, bundleCode, revision, draft, loading, loadFailed, saving, detail)
                    }
                }
            }
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                item { BundleListHeader() }
                item { NewBundleItem(selectedCode, creating, detail, selection, message) }
                val summaries = page.value?.items ?: emptyList()
                // Rows are keyed by code, so codes must be unique within a page. A duplicate key
                // makes LazyColumn throw.
                items(summaries, key = { it.code }) { summary ->
                    BundleSummaryRow(
                        summary,
                        scope,
                        session,
                        page,
                        saving,
                        selectedCode,
                        creating,
                        selection,
                        loading,
                        loadFailed,
                        detail
                    )
                }
                // The empty message needs a loaded page with no items. While the page is still
                // null, neither rows nor the empty message are shown.
                if (page.value?.items?.isEmpty() == true) {
                    item { BundleListEmpty() }
                }
                item {
                    BundleListFooter(
                        scope,
                        session,
                        page,
                        saving,
                        selectedCode,
                        creating,
                        selection,
                        loading,
                        loadFailed,
                        detail,
                        message
                    )
                }
            }
        }
    }
}
