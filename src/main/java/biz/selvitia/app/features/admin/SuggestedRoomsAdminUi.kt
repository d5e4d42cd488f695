package biz.selvitia.app.features.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.CompactTopAppBar
import biz.selvitia.app.core.util.xmpp.SuggestedRoom
import java.text.DateFormat
import java.util.Date

/** Filtering, paging and row text of the suggested-rooms admin list. */
internal object SuggestedRoomsAdminUi {
    /** A room matches when its JID or its message contains the filter, ignoring case. */
    fun matchesFilter(room: SuggestedRoom, filter: String): Boolean =
        room.jid.contains(filter, ignoreCase = true) || room.message.contains(filter, ignoreCase = true)

    /** At least one page, so an empty list still shows page 1 of 1. */
    fun pageCount(size: Int, pageSize: Int): Int = maxOf(1, (size + pageSize - 1) / pageSize)

    fun rowModifier(modifier: Modifier, item: SuggestedRoom): Modifier = modifier.fillMaxWidth().padding(vertical = 6.dp)

    /** Rank, room and expiry of one suggestion. */
    fun statusText(item: SuggestedRoom, dateFormat: DateFormat): String =
        "#${item.rank} · ${item.jid.substringBefore('@')} · ${dateFormat.format(Date(item.expiresAtSeconds * 1000))}"

    /** The typed page when it is a number inside 1..pageCount, otherwise null (the page stays). */
    fun goToPage(input: String, pageCount: Int): Int? = input.trim().toIntOrNull()?.takeIf { it in 1..pageCount }
}

/** Why an admin list shows nothing: the store is empty, or the filter matches nothing. */
internal enum class AdminListEmpty { NO_ITEMS, NO_MATCH }

@Composable
internal fun AdminListEmptyState(empty: AdminListEmpty, entityPlural: String, noItemsBody: String, noMatchBody: String) {
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(entityPlural, style = MaterialTheme.typography.titleSmall)
        Text(
            if (empty == AdminListEmpty.NO_ITEMS) noItemsBody else noMatchBody,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

/** Previous/next buttons, a page number to jump to and the rows-per-page choice of an admin list. */
@Composable
internal fun AdminPager(
    page: Int,
    pageCount: Int,
    onDecrement: () -> Unit,
    onIncrement: () -> Unit,
    pageInput: String,
    onPageInputChange: (String) -> Unit,
    onGoTo: () -> Unit,
    pageSize: Int,
    onPageSizeChange: (Int) -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedButton(onClick = onDecrement, enabled = page > 1) { Text(stringResource(R.string.previous)) }
            Text("$page / $pageCount", style = MaterialTheme.typography.bodyMedium)
            OutlinedButton(onClick = onIncrement, enabled = page < pageCount) { Text(stringResource(R.string.next)) }
        }
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedTextField(
                value = pageInput,
                onValueChange = { onPageInputChange(it.filter(Char::isDigit).take(6)) },
                modifier = Modifier.width(96.dp),
                singleLine = true,
            )
            TextButton(onClick = onGoTo) { Text("→") }
            listOf(15, 30, 50).forEach { size ->
                FilterChip(selected = pageSize == size, onClick = { onPageSizeChange(size) }, label = { Text(size.toString()) })
            }
        }
    }
}

/** The title bar of an admin detail screen, with a back arrow. */
@Composable
internal fun AdminDetailHeader(title: String, onBack: () -> Unit) {
    CompactTopAppBar(
        title = { Text(title) },
        navigationIcon = {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back))
            }
        },
    )
}
