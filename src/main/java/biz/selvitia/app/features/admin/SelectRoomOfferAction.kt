/*
 * Binds one offer to the editor's form states, so invoking the callback passes both to `select`;
 * each offer in a list needs its own instance.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.MutableState
import biz.selvitia.app.core.util.xmpp.RoomOffer

internal class SelectRoomOfferAction(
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
    private val offer: RoomOffer,
) : () -> Unit {
    /**
     * The eleven String states are passed by position, so their order must match `select`'s
     * parameters, or values would land in the wrong parameters without a compile error.
     */
    override fun invoke() = select(
        revision, code, arabic, english, price, roomDays, memberDays,
        invitePackage, inviteCount, startsAt, endsAt, audience, active, offer,
    )
}
