/*
 * Publishes an offer for a scene revision through the shared shelfWrite helper under the "offer"
 * action. The screen's busy, error, saved and paging states are passed along with it.
 */
package biz.selvitia.app.features.scenes

import androidx.compose.runtime.MutableState
import biz.selvitia.app.core.util.xmpp.RoomServiceRecord
import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.CoroutineScope

/**
 * Holds both the manifest, which supplies the code, and the row, which supplies the revision being
 * offered.
 */
internal class OfferSceneAction(
    private val p: SceneManifest,
    private val row: RoomServiceRecord,
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val uncertain: MutableState<Boolean>,
    private val error: MutableState<Boolean>,
    private val saved: MutableState<Boolean>,
    private val code: MutableState<String>,
    private val service: SceneService,
    private val owner: String,
    private val manager: XmppManager,
    private val currentCursor: MutableState<String>,
    private val rows: MutableState<List<RoomServiceRecord>>,
    private val hasMore: MutableState<Boolean>,
    private val after: MutableState<String>
) {
    /** Writes an offer for the row's revision with the given price, sale flag and active flag. */
    operator fun invoke(price: Long, forSale: Boolean, active: Boolean) {
        // Price and the two flags are sent as strings, so price 1500, forSale true and active
        // false become "1500", "true" and "false". The revision is taken from the row as read.
        shelfWrite(scope, busy, uncertain, error, saved, code, service, owner, manager, currentCursor, rows, hasMore, after, "offer", mapOf("code" to p.code, "revision" to row["revision"], "price" to price.toString(), "for-sale" to forSale.toString(), "active" to active.toString()), p.code)
    }
}
