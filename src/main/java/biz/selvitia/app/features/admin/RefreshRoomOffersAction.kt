/*
 * Packages a call to `refresh` as a no-argument callback that carries the screen's shared state
 * holders, including the catalog and sales states, so `refresh` receives the same holders that the
 * rest of the admin screen reads.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.MutableState
import biz.selvitia.app.core.util.xmpp.RoomInvitesIq
import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.CoroutineScope

/**
 * Takes a sales state in addition to the states that the other admin actions share.
 */
internal class RefreshRoomOffersAction(
    private val xmppManager: XmppManager,
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val error: MutableState<Boolean>,
    private val catalog: MutableState<RoomInvitesIq?>,
    private val pendingWrite: MutableState<Map<String, String>?>,
    private val uncertain: MutableState<Boolean>,
    private val revision: MutableState<Long>,
    private val code: MutableState<String>,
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
    private val sales: MutableState<RoomInvitesIq?>,
) : () -> Unit {
    /**
     * Arguments go in `refresh`'s order, which differs from the constructor's. Many of them share
     * the type MutableState<String> or MutableState<Boolean>, so swapping a pair would still
     * compile.
     */
    override fun invoke() = refresh(
        xmppManager, scope, busy, error, catalog, pendingWrite, uncertain,
        revision, code, arabic, english, price, roomDays, memberDays,
        invitePackage, inviteCount, startsAt, endsAt, audience, active, sales,
    )
}
