/*
 * Draws the edit button for one room offer target. The button wraps a RoomOfferTargetAction that
 * receives the target plus every shared state holder of the offer editor: the loaded catalog, the
 * busy, uncertain and error flags, the pending write map and each form field. The holders belong
 * to the caller and are passed in unchanged, so the action and the screen work on the same state.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.RoomInvitesIq
import biz.selvitia.app.core.util.xmpp.RoomOfferTarget
import biz.selvitia.app.data.xmpp.XmppManager

import kotlinx.coroutines.CoroutineScope

import androidx.compose.material3.Button
import androidx.compose.material3.Text

class OfferTargetActions(
    private val xmppManager: XmppManager,
    private val scope: CoroutineScope,
    private val target: RoomOfferTarget,
    private val catalog: MutableState<RoomInvitesIq?>,
    private val uncertain: MutableState<Boolean>,
    private val busy: MutableState<Boolean>,
    private val error: MutableState<Boolean>,
    private val pendingWrite: MutableState<Map<String, String>>,
    private val code: MutableState<String>,
    private val revision: MutableState<Long?>,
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
    private val active: MutableState<Boolean>
) {
    @Composable
    public operator fun invoke() {
        // Rebuild the click action only when the manager, scope or target change.
        val operation = remember(xmppManager, scope, target) {
            RoomOfferTargetAction(
                target = target,
                offers = catalog,
                xmppManager = xmppManager,
                scope = scope,
                uncertain = uncertain,
                busy = busy,
                error = error,
                pending = pendingWrite,
                code = code,
                revision = revision,
                arabic = arabic,
                english = english,
                price = price,
                roomDays = roomDays,
                memberDays = memberDays,
                invitePackage = invitePackage,
                inviteCount = inviteCount,
                startsAt = startsAt,
                endsAt = endsAt,
                audience = audience,
                active = active,
            )
        }
        // The button is off while a request is busy, while the state is uncertain, or when no
        // catalog is loaded or it lacks offer revision support; a null catalog compares as false
        // and so disables it.
        Button(
            onClick = { operation() },
            enabled = !busy.value &&
                !uncertain.value &&
                catalog.value?.supportsOfferRevisions == true,
            content = { Text(stringResource(R.string.room_offers_edit)) },
        )
    }
}
