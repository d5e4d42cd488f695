/*
 * Draws an on/off switch for one room invite template. Toggling it passes configure a "template"
 * action map holding the template's code, both texts and the new flag, along with the scope, the
 * manager and all shared state holders.
 */
package biz.selvitia.app.features.admin

import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import biz.selvitia.app.core.util.xmpp.PendingInviteDelivery
import biz.selvitia.app.core.util.xmpp.RoomInviteTemplate
import biz.selvitia.app.core.util.xmpp.RoomInvitesIq
import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.CoroutineScope

/**
 * The template is fixed for each instance, so the switch shows the active value that template
 * carried when this object was built.
 */
internal class RoomInviteActiveSwitch(
    private val item: RoomInviteTemplate,
    private val scope: CoroutineScope,
    private val xmppManager: XmppManager,
    private val packageCode: MutableState<String>,
    private val packageCreating: MutableState<Boolean>,
    private val busy: MutableState<Boolean>,
    private val errorMessage: MutableIntState,
    private val catalog: MutableState<RoomInvitesIq>,
    private val section: MutableState<String>,
    private val limit: MutableState<String>,
    private val sales: MutableState<RoomInvitesIq>,
    private val pendingDeliveries: MutableState<List<PendingInviteDelivery>>,
) {
    @Composable
    operator fun invoke() {
        val item = item
        // The checked state comes only from item.active, so the switch moves only once a template
        // with a changed flag is supplied. It is disabled while busy.value is true, and reading
        // busy here makes it recompose when that value changes; active.toString() sends "true" or
        // "false".
        Switch(
            item.active,
            { active ->
                // Re-sends the whole template with the new active flag.
                scope.configure(
                    busy,
                    errorMessage,
                    xmppManager,
                    packageCode,
                    packageCreating,
                    catalog,
                    section,
                    limit,
                    sales,
                    pendingDeliveries,
                    mapOf(
                        "action" to "template",
                        "code" to item.code,
                        "ar" to item.arabic,
                        "en" to item.english,
                        "active" to active.toString(),
                    ),
                )
            },
            enabled = !busy.value,
        )
    }
}
