/*
 * Builds a click callback that switches off one offer target by sending a write request through
 * `configure`. The callback holds the target, the loaded catalog and every editor state holder,
 * and passes them all on unchanged, so `configure` works on the same shared state as the rest of
 * the admin screen.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.MutableState
import biz.selvitia.app.core.util.xmpp.RoomInvitesIq
import biz.selvitia.app.core.util.xmpp.RoomOfferTarget
import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.CoroutineScope

/**
 * Implements () -> Unit so an instance can be given anywhere a plain lambda is expected, such as
 * an onClick.
 */
internal class ConfigureRoomOfferTargetAction(
    private val target: RoomOfferTarget,
    private val catalog: MutableState<RoomInvitesIq?>,
    private val xmppManager: XmppManager,
    private val scope: CoroutineScope,
    private val uncertain: MutableState<Boolean>,
    private val busy: MutableState<Boolean>,
    private val error: MutableState<Boolean>,
    private val pendingWrite: MutableState<Map<String, String>?>,
    private val code: MutableState<String>,
    private val revision: MutableState<Long>,
    private val arabic: MutableState<String>,
    private val english: MutableState<String>,
    private val price: MutableState<String>,
    private val roomDays: MutableState<String>,
    private val memberDays: MutableState<String>,
    private val invitePackage: MutableState<String>,
    private val inviteCount: MutableState<String>,
    private val startsAt: MutableState<String>,
    private val endsAt: MutableState<String>,
    private val audience: MutableState<String>,
    private val active: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Disables the target; the revision of its offer in the catalog (0 if unknown) goes with the write.
        val offerRevision = catalog.value
            ?.offers
            ?.firstOrNull { it.code == target.offerCode }
            ?.revision
            ?: 0L
        // Every value in the request map is a string, and "enabled" is fixed to "false", so this
        // action never turns a target on; an offer at revision 7 is sent as "7".
        configure(
            xmppManager, scope, uncertain, busy, catalog, error, pendingWrite, code, revision,
            arabic, english, price, roomDays, memberDays, invitePackage, inviteCount,
            startsAt, endsAt, audience, active,
            mapOf(
                "action" to "offer-target",
                "code" to target.offerCode,
                "kind" to target.kind,
                "value" to target.value,
                "enabled" to "false",
                "revision" to offerRevision.toString(),
            ),
        )
    }
}
