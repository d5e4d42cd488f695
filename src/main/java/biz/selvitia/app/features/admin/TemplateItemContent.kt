/*
 * Renders one row of a lazy list of room invite templates as a ListItem with the template's title,
 * subtitle and action buttons. Tapping the row loads the template's code and labels into edit-form
 * state owned by the caller. The trailing actions receive the scope, the XmppManager and the
 * shared package, catalog, section, limit, sales, pending-delivery and error holders. As a result,
 * whatever those actions change is written into the same MutableState objects the surrounding
 * screen reads.
 */
package biz.selvitia.app.features.admin

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ListItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import biz.selvitia.app.core.util.xmpp.RoomInviteTemplate
import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.CoroutineScope

@Suppress("unused")
private class TemplateItemContent(
    private val items: List<RoomInviteTemplate>,
    private val templateCode: MutableState<String>,
    private val templateArabic: MutableState<String>,
    private val templateEnglish: MutableState<String>,
    private val busy: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val xmppManager: XmppManager,
    private val packageCode: MutableState<String>,
    private val packageCreating: MutableState<Boolean>,
    private val errorMessage: MutableIntState,
    private val catalog: MutableState<SelviTiaServerAdminCatalog?>,
    private val section: MutableState<String?>,
    private val limit: MutableState<String>,
    private val sales: MutableState<List<RoomInviteSale>>,
    private val pendingDeliveries: MutableState<List<RoomInviteSale>>,
) : (@Composable LazyItemScope.(Int) -> Unit) {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        itemScope.run {
            // Throws if index falls outside items, so the list must be sized from this same items
            // list.
            val template = items[index]
            // Reading busy.value here recomposes the row when busy flips and disables clicks while
            // it is true.
            val enabled = !busy.value
            // Selecting a template loads it into the edit form
            val onClick = remember(
                templateCode,
                template,
                templateArabic,
                templateEnglish
            ) {
                {
                    // The template is a remember key, so a reused row captures its current
                    // template rather than the one shown first.
                    templateCode.value = template.code
                    // Labels are filled only when blank, so text already typed is kept. For
                    // example, templateArabic "" takes labelAr, while templateEnglish "Gold" stays
                    // "Gold". The code is always replaced.
                    if (templateArabic.value.isBlank()) templateArabic.value = template.labelAr
                    if (templateEnglish.value.isBlank()) templateEnglish.value = template.labelEn
                    Unit
                }
            }
            ListItem(
                headlineContent = { TemplateCardTitle(template) },
                modifier = Modifier.clickable(enabled = enabled, onClick = onClick),
                supportingContent = { TemplateCardSubtitle(template) },
                trailingContent = {
                    TemplateCardActions(
                        template,
                        scope,
                        xmppManager,
                        packageCode,
                        packageCreating,
                        busy,
                        errorMessage,
                        catalog,
                        section,
                        limit,
                        sales,
                        pendingDeliveries,
                    )
                },
            )
        }
    }
}
