/*
 * Plain inventory reload: it passes all eleven arguments to loadInventory unchanged and in order,
 * with no final flag. loadInventory's own default for that parameter therefore applies, while the
 * forced variant passes true.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.runtime.MutableState
import biz.selvitia.app.core.util.xmpp.DistinctionEntitlement
import biz.selvitia.app.data.xmpp.XmppManager
import org.jivesoftware.smack.AbstractXMPPConnection

/**
 * This is a suspend function, so callers need a coroutine; its result type is inferred from
 * loadInventory.
 */
private suspend fun reloadDistinctionInventory(
    phraseOnly: Boolean,
    inventoryBusy: MutableState<Boolean>,
    inventoryFailed: MutableState<Boolean>,
    selectedKind: MutableState<String?>,
    inventoryAfter: MutableState<String>,
    owner: String,
    binding: AbstractXMPPConnection,
    xmppManager: XmppManager,
    inventory: MutableState<List<DistinctionEntitlement>>,
    inventoryMore: MutableState<Boolean>,
    inventoryReady: MutableState<Boolean>
) = loadInventory(
    phraseOnly,
    inventoryBusy,
    inventoryFailed,
    selectedKind,
    inventoryAfter,
    owner,
    binding,
    xmppManager,
    inventory,
    inventoryMore,
    inventoryReady
)
