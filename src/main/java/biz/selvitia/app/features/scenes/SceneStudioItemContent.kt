/*
 * Renders one room-service record of the studio list as an offer card. The record's manifest is
 * parsed against the host, and the card shows a pack preview and a localized title. Three handlers
 * are built for submit, details and draft sync. All of them get the screen's shared state holders,
 * so what they write drives the rest of the screen.
 */
package biz.selvitia.app.features.scenes

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.unit.dp

import biz.selvitia.app.core.util.xmpp.RoomServiceRecord
import biz.selvitia.app.data.xmpp.XmppManager

import kotlinx.coroutines.CoroutineScope

import unnamed.vq6
import unnamed.xt2

class SceneStudioItemContent(
    private val items: List<RoomServiceRecord>,
    private val host: String,
    private val manager: XmppManager,
    private val context: Context,
    private val scope: CoroutineScope,
    private val service: SceneService,
    private val owner: String,
    private val busy: MutableState<Boolean>,
    private val uncertain: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val saved: MutableState<String?>,
    private val code: MutableState<String>,
    private val currentCursor: MutableState<String?>,
    private val rows: MutableState<List<RoomServiceRecord>>,
    private val hasMore: MutableState<Boolean>,
    private val after: MutableState<String>,
    private val imports: SnapshotStateMap<String, ImportedSceneAsset>,
    private val editing: MutableState<Boolean>,
    private val placement: MutableState<ScenePlacement>,
    private val revision: MutableLongState,
    private val ar: MutableState<String>,
    private val en: MutableState<String>,
    private val price: MutableState<String>,
    private val phraseAr: MutableState<String>,
    private val phraseEn: MutableState<String>,
    private val ownerOnly: MutableState<Boolean>,
    private val active: MutableState<Boolean>,
    private val duration: MutableFloatState,
    private val motion: MutableState<String>,
    private val palette: MutableState<String>,
    private val descriptors: MutableState<List<SceneRoleDescriptor>>,
) : @Composable xt2.(Int) -> Unit {
    @Composable
    override fun invoke(itemScope: xt2, index: Int) {
        val record = items[index]
        // The manifest is parsed again only when the record's raw manifest value changes.
        val manifest = remember(record.get("manifest")) {
            SceneManifest.parse(record.get("manifest"), host)
        }
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Keyed by revision so the preview is recreated when the offer changes.
            key(record.number("revision")) {
                ScenePackPreview(manifest.code, manager.scenes)
            }
            // A null locale, or any language other than Arabic, falls back to the English title;
            // for example, "ar" gives titleAr and "fr" gives titleEn.
            val locale = vq6.F(context.resources.configuration).a.get()
            Text(if (locale?.language == "ar") manifest.titleAr else manifest.titleEn, style = MaterialTheme.typography.titleLarge)
            val number = record.number("revision")
            // The handler is rebuilt only when scope, service, owner, manager, manifest or record
            // changes. The state holders are passed as objects, not as values.
            val onSubmit = remember(scope, service, owner, manager, manifest, record) {
                offerSubmitAction(manifest, record, scope, busy, uncertain, error, saved, code, service, owner, manager, currentCursor, rows, hasMore, after)
            }
            // Unlike submit, this handler does not take the record itself, only its parsed
            // manifest.
            val onDetails = remember(scope, service, owner, manager, manifest) {
                offerDetailsAction(manifest, scope, busy, uncertain, error, saved, code, service, owner, manager, currentCursor, rows, hasMore, after)
            }
            // This handler is keyed only on host and record. It takes the editor state holders
            // together with uncertain and saved, but it gets no scope, service or manager.
            val onDraft = remember(host, record) {
                offerSyncAction(record, host, imports, editing, code, placement, revision, ar, en, price, phraseAr, phraseEn, ownerOnly, active, duration, motion, palette, descriptors, uncertain, saved)
            }
            // The card is enabled only when neither busy nor uncertain is set; for example, busy
            // false and uncertain true gives false.
            SceneOfferCard(
                manifest,
                number,
                !busy.value && !uncertain.value,
                onSubmit,
                onDetails,
                onDraft,
            )
        }
    }
}
