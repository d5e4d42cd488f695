/*
 * Shows a dialog that pages through a scene catalog for one account, lists only entrance scenes,
 * and hands the chosen scene's code, revision and both titles to `choose`. A `LaunchedEffect`
 * fetches one page whenever the cursor in `query` or the `reload` counter changes. It writes the
 * results into state that the dialog body reads. The paging buttons move `query` forward and back
 * through a stack of earlier cursors, and the refresh button bumps `reload` to fetch the same page
 * again.
 */
package biz.selvitia.app.features.gifts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.LocalizedAlertDialog
import biz.selvitia.app.features.scenes.SceneManifest
import biz.selvitia.app.features.scenes.ScenePackPreview
import biz.selvitia.app.features.scenes.ScenePlacement
import biz.selvitia.app.features.scenes.SceneRepository

import kotlinx.coroutines.CancellationException

@Composable
fun GiftMediaPicker(
    scenes: SceneRepository,
    account: String,
    onDismiss: () -> Unit,
    choose: (String, Long, String, String) -> Unit,
) {
    // Holds the cursor sent as "after", not search text. An empty value asks for the first page.
    var query by remember { mutableStateOf("") }
    // The refresh button increments this counter. That restarts the effect with the same cursor.
    var reload by remember { mutableIntStateOf(0) }
    var loading by remember { mutableStateOf(true) }
    var failed by remember { mutableStateOf(false) }
    var loaded by remember { mutableStateOf(emptyList<GiftSceneChoice>()) }
    // Cursors of the previously shown pages, for the "previous" button.
    var searches by remember { mutableStateOf(emptyList<String>()) }
    var more by remember { mutableStateOf(false) }
    // Holds the code of the last raw record, taken before filtering. So the next page starts after
    // records that were hidden as well.
    var afterNext by remember { mutableStateOf("") }

    // A change to any key cancels the running load and starts a new one. So only the newest
    // cursor's result is written.
    LaunchedEffect(scenes, account, query, reload) {
        loading = true
        failed = false
        try {
            // The call passes the account as `expectedOwner`.
            val result = scenes.service.request(
                "catalog",
                mapOf("after" to query),
                expectedOwner = account,
            )
            // One record whose manifest fails to parse sends the whole page to the catch block.
            // `loaded` then keeps the previous page's list. `substringBefore('@')` returns the
            // whole account when it has no '@'.
            loaded = result.records.map { record ->
                GiftSceneChoice(
                    SceneManifest.parse(
                        record.get("manifest"),
                        account.substringBefore('@'),
                    ),
                    record.number("revision"),
                )
            }.filter { it.manifest.placement == ScenePlacement.ENTRANCE }
            // Any value other than the exact string "true" counts as no further pages.
            more = result.get("more") == "true"
            afterNext = result.records.lastOrNull()?.get("code").orEmpty()
        } catch (e: CancellationException) {
            // Rethrown so that cancellation by a newer load ends this coroutine instead of being
            // reported as a failure.
            throw e
        } catch (_: Exception) {
            failed = true
        } finally {
            loading = false
        }
    }

    LocalizedAlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("مؤثرات الدخول") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.Start) {
                Text(stringResource(R.string.gift_media_source_hint))
                Box(Modifier.fillMaxWidth().height(4.dp), contentAlignment = Alignment.TopStart) {
                    if (loading) LinearProgressIndicator(Modifier.fillMaxWidth())
                }
                if (failed) {
                    Text(stringResource(R.string.gift_media_failed), color = MaterialTheme.colorScheme.error)
                }
                LazyColumn(Modifier.heightIn(max = 360.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    // LazyColumn requires unique keys, so two records with the same manifest code
                    // in one page would throw.
                    items(loaded, key = { it.manifest.code }) { value ->
                        val manifest = value.manifest
                        Card(Modifier.fillMaxWidth()) {
                            Column(
                                Modifier.padding(12.dp),
                                verticalArrangement = Arrangement.spacedBy(8.dp),
                                horizontalAlignment = Alignment.Start,
                            ) {
                                Text(
                                    giftLocalized(manifest.titleAr, manifest.titleEn),
                                    style = MaterialTheme.typography.titleMedium,
                                )
                                // Owner-only or inactive scenes get a notice instead of a preview
                                // and a choose button.
                                if (manifest.ownerOnly || !manifest.active) {
                                    Text(stringResource(R.string.gift_media_source_private))
                                } else {
                                    ScenePackPreview(
                                        code = manifest.code,
                                        source = remember(scenes, manifest.code, value.revision) {
                                            scenes.giftSource(manifest.code, value.revision)
                                        },
                                    )
                                    // Disabled during a load or after a failure, because `loaded`
                                    // may then still hold an older page.
                                    Button(
                                        enabled = !loading && !failed,
                                        onClick = {
                                            choose(manifest.code, value.revision, manifest.titleAr, manifest.titleEn)
                                        },
                                    ) { Text("اختيار") }
                                }
                            }
                        }
                    }
                    // Shown only once loading has finished, so an empty list during a fetch does
                    // not flash this message.
                    if (!loading && loaded.isEmpty()) item { Text(stringResource(R.string.gift_media_source_empty)) }
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    // Pops the most recent cursor. Going back from the second page restores "",
                    // the first page.
                    TextButton(
                        enabled = !loading && searches.isNotEmpty(),
                        onClick = {
                            query = searches.last()
                            searches = searches.dropLast(1)
                        },
                    ) { Text("السابق") }
                    // Pushes the current cursor and keeps at most 32. After 33 pages forward, the
                    // first page's "" cursor is dropped, so "previous" can go back only 32 steps.
                    TextButton(
                        enabled = !loading && more && afterNext.isNotBlank(),
                        onClick = {
                            searches = (searches + query).takeLast(32)
                            query = afterNext
                        },
                    ) { Text("المزيد") }
                }
            }
        },
        confirmButton = {
            TextButton(
                enabled = !loading,
                onClick = { reload++ },
            ) { Text("تحديث") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("إغلاق") } },
    )
}
