/*
 * Callback bound to a single entitlement. When invoked, it hands the item, the inventory and
 * selection state, and the connection to applySelection, with true as the final argument. It has
 * no logic of its own, and its fields are fixed at construction, so a different item needs a new
 * instance.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.runtime.MutableState
import biz.selvitia.app.core.util.xmpp.DistinctionEntitlement
import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.CoroutineScope
import org.jivesoftware.smack.AbstractXMPPConnection

private class DistinctionSelectAction(
    private val item: DistinctionEntitlement,
    private val scope: CoroutineScope,
    private val inventoryBusy: MutableState<Boolean>,
    private val inventoryReady: MutableState<Boolean>,
    private val inventory: MutableState<List<DistinctionEntitlement>>,
    private val inventoryFailed: MutableState<Boolean>,
    private val selectionUnconfirmed: MutableState<Boolean>,
    private val owner: String,
    private val binding: AbstractXMPPConnection,
    private val xmppManager: XmppManager,
    private val phraseOnly: Boolean,
    private val selectedKind: MutableState<String?>,
    private val inventoryAfter: MutableState<String>,
    private val inventoryMore: MutableState<Boolean>
) : () -> Unit {
    /**
     * The arguments follow applySelection's parameter order, not the constructor's, and item sits
     * just before the final true. Keep this call in step with applySelection whenever either
     * signature changes.
     */
    override fun invoke() = applySelection(
        scope,
        inventoryBusy,
        inventoryReady,
        inventory,
        inventoryFailed,
        selectionUnconfirmed,
        owner,
        binding,
        xmppManager,
        phraseOnly,
        selectedKind,
        inventoryAfter,
        inventoryMore,
        item,
        true
    )
}
