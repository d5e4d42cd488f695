/*
 * Renders the offer save button as a composable object. The constructor takes the XMPP manager, a
 * coroutine scope, the offer target and the form's shared MutableState fields. Invoking it draws a
 * Button whose click hands all of that state to roomOfferSaveAction. The button reads busy,
 * uncertain and catalog while composing, so a change to any of them recomposes it and updates
 * whether it is enabled.
 */
package biz.selvitia.app.features.admin

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.RoomInvitesIq
import biz.selvitia.app.core.util.xmpp.RoomOfferTarget
import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.CoroutineScope

/** زر حفظ العرض؛ يُعطَّل أثناء الانشغال أو عند عدم اليقين أو إذا لم يدعم الخادم مراجعات العروض. */
internal class RoomOfferSubmitButtonContent(
    private val manager: XmppManager,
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
    private val active: MutableState<Boolean>,
) {
    /**
     * Passes the MutableState holders rather than their current values, so the save action can
     * read and update whatever the form holds when it runs.
     */
    private fun runAtomicSave() = roomOfferSaveAction(target, catalog, manager, scope, uncertain, busy, error, pendingWrite, code, revision, arabic, english, price, roomDays, memberDays, invitePackage, inviteCount, startsAt, endsAt, audience, active)


    @Composable
    operator fun invoke() {
        // The click lambda is remembered with manager, scope and target as keys, so a new lambda
        // is built only when one of those changes. A null catalog leaves the button disabled, the
        // same as a catalog where supportsOfferRevisions is false.
        Button(
            onClick = remember(manager, scope, target) { { runAtomicSave() } },
            enabled = !(busy.value) && !(uncertain.value) && (catalog.value?.supportsOfferRevisions == true),
        ) {
            // The label comes from the room_offers_save string resource.
            Text(text = stringResource(id = R.string.room_offers_save))
        }
    }
}
