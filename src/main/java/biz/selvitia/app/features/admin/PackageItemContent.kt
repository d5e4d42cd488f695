/*
 * Renders one row of a lazy list of room invite packages, showing the package's title, subtitle
 * and action buttons in a ListItem. Tapping the row copies the package into edit-form state that
 * the caller owns. The trailing actions get the coroutine scope, the XmppManager and the shared
 * catalog, section, limit, sales, pending-delivery and error holders. Both paths therefore write
 * into the same MutableState objects the enclosing screen reads, so changes made by a row show up
 * on that screen.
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
import biz.selvitia.app.core.util.xmpp.RoomInvitePackage
import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.CoroutineScope

@Suppress("unused")
private class PackageItemContent(
    private val items: List<RoomInvitePackage>,
    private val packageCreating: MutableState<Boolean>,
    private val packageCode: MutableState<String>,
    private val packageKind: MutableState<String>,
    private val duration: MutableState<String>,
    private val price: MutableState<String>,
    private val busy: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val xmppManager: XmppManager,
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
            // items[index] throws if index is outside 0 until items.size, so the list's item count
            // must come from this same items list.
            val rip = items[index]
            // Reading busy.value during composition makes the row recompose when busy changes, and
            // clicks are ignored while it is true.
            val enabled = !busy.value
            // Selecting a package loads it into the edit form
            val onClick = remember(
                packageCreating,
                packageCode,
                rip,
                packageKind,
                duration,
                price
            ) {
                {
                    // rip is one of the remember keys, so a row that now shows a different package
                    // rebuilds the lambda and captures that package.
                    packageCode.value = rip.code
                    packageKind.value = rip.kind
                    // Code and kind are always overwritten, but duration is only filled when
                    // blank. For example, a typed "30" stays "30" even if the package has 7 days,
                    // while a blank field becomes "7".
                    if (duration.value.isBlank()) duration.value = rip.durationDays.toString()
                    packageCreating.value = false
                    Unit
                }
            }
            ListItem(
                headlineContent = { PackageCardTitle(rip) },
                modifier = Modifier.clickable(enabled = enabled, onClick = onClick),
                supportingContent = { PackageCardSubtitle(rip) },
                trailingContent = {
                    PackageCardActions(
                        rip,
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
