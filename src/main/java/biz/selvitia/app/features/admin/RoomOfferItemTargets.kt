/*
 * Renders one row of a lazy list of room offer targets, looked up by index in the list the class
 * was built with. ListRow gets three slots: the headline and supporting text see only the target,
 * while the actions slot also gets the XmppManager, the coroutine scope and every shared holder,
 * from catalog, uncertain, busy, error and pending-write to the form fields, audience and active
 * flag.
 */
package biz.selvitia.app.features.admin

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import biz.selvitia.app.core.util.xmpp.RoomOfferTarget
import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.CoroutineScope
import unnamed.ListRow

// Item content for the room offer target list: one row per target with a header,
// a body and the target's actions.
internal class RoomOfferItemTargets(
    private val items: List<RoomOfferTarget>,
    private val xmppManager: XmppManager,
    private val scope: CoroutineScope,
    private val catalog: MutableState<RoomOfferCatalog?>,
    private val uncertain: MutableState<Boolean>,
    private val busy: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val pendingWrite: MutableState<String?>,
    private val code: MutableState<String>,
    private val revision: MutableState<Int>,
    private val arabic: MutableState<String>,
    private val english: MutableState<String>,
    private val price: MutableState<String>,
    private val roomDays: MutableState<String>,
    private val memberDays: MutableState<String>,
    private val invitePackage: MutableState<String>,
    private val inviteCount: MutableState<String>,
    private val startsAt: MutableState<String>,
    private val endsAt: MutableState<String>,
    private val audience: MutableState<RoomOfferAudience>,
    private val active: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // The index must lie within items, or the list lookup throws.
        val item = items[index]
        // The actions receive the same MutableState objects this class holds, so a value set
        // through them is read by every other composable sharing those holders.
        ListRow(headline = { roomOfferTargetHeader(item) }, supportingText = { roomOfferTargetBody(item) }, actions = { roomOfferTargetActions(xmppManager, scope, item, catalog, uncertain, busy, error, pendingWrite, code, revision, arabic, english, price, roomDays, memberDays, invitePackage, inviteCount, startsAt, endsAt, audience, active) })
    }
}
