/*
 * Shows one list entry as a checkbox and label; checking it writes the entry into the shared
 * section state, so only entries equal to it show as checked.
 */
package biz.selvitia.app.features.admin

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import biz.selvitia.app.core.util.xmpp.DistinctionIq

import androidx.compose.material3.Checkbox
import androidx.compose.foundation.layout.ColumnScope

@Composable
fun ColumnScope.DistinctionItemContent(
    items: List<String>,
    index: Int,
    sectionState: MutableState<String>,
    catalogState: MutableState<DistinctionIq?>
) {
    val item = items[index]
    // The products section is only offered to the catalog owner
    if (item == "products" && !(catalogState.value?.isOwner() ?: false)) {
        // This also hides the row while catalogState is null.
        return
    }
    Checkbox(
        checked = sectionState.value == item,
        onCheckedChange = remember(sectionState, item) { { _: Boolean -> sectionState.value = item } },
    )
    Text(item)
}
