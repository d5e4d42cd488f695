/*
 * Binds MentionViewModel's keyword and history flows to a single scrolling list. The list holds an
 * input row for adding a keyword, then one row per keyword, then the mention records ordered by
 * timestamp. Adding trims the typed text and clears the field. Removing a keyword or record, and
 * clearing the history, go straight to the view model by id. Tapping a record passes its contact,
 * group flag and message id to onOpenMessage, and the caller decides how to open it.
 */
package biz.selvitia.app.features.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R

/**
 * Mention alerts (route `mention-settings`): the keywords that raise an alert and the mentions
 * received, newest first; a mention opens its conversation at the message.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MentionSettingsScreen(
    viewModel: MentionViewModel,
    onBack: () -> Unit,
    onOpenMessage: (String, Boolean, Long) -> Unit,
) {
    val keywords by viewModel.keywords.collectAsState()
    val history by viewModel.history.collectAsState()
    // rememberSaveable keeps half-typed text across configuration changes, such as rotating the
    // device.
    var keyword by rememberSaveable { mutableStateOf("") }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.mentions_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back))
                    }
                },
                actions = {
                    if (history.isNotEmpty()) {
                        // Clearing is offered only while at least one mention record exists.
                        TextButton(onClick = viewModel::clearHistory) { Text(stringResource(R.string.mention_clear_history)) }
                    }
                },
            )
        },
    ) { padding ->
        LazyColumn(Modifier.fillMaxSize().padding(padding)) {
            item {
                Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                    OutlinedTextField(
                        keyword,
                        { keyword = it },
                        Modifier.weight(1f),
                        label = { Text(stringResource(R.string.mention_keyword_hint)) },
                        singleLine = true,
                    )
                    // The button is disabled for empty or whitespace-only text, so a blank keyword
                    // is never added. Text like "  urgent " is sent as "urgent". Duplicates are
                    // not checked here, and the field is cleared whatever the view model does with
                    // the keyword.
                    TextButton(
                        onClick = {
                            viewModel.addKeyword(keyword.trim())
                            keyword = ""
                        },
                        enabled = keyword.isNotBlank(),
                    ) { Text(stringResource(R.string.mention_add_keyword)) }
                }
            }
            // Keywords and mentions share one LazyColumn, so their keys are prefixed to avoid
            // collisions. For example, keyword 5 and mention 5 become "k:5" and "m:5", and both
            // ids must be unique within their own list.
            items(keywords, key = { "k:" + it.id }) { entry ->
                ListItem(
                    headlineContent = { Text(entry.keyword) },
                    trailingContent = {
                        IconButton(onClick = { viewModel.removeKeyword(entry.id) }) {
                            Icon(Icons.Default.Close, contentDescription = stringResource(R.string.remove_keyword_cd))
                        }
                    },
                )
            }
            // The empty-history message still appears below any keywords, so the input row and
            // keyword rows stay usable.
            if (history.isEmpty()) {
                item { Text(stringResource(R.string.no_mentions_found), Modifier.padding(16.dp)) }
            }
            // The sort is redone on each recomposition and is stable, so records with equal
            // timestamps keep their flow order. A record without a sender nickname shows its
            // contactJid as the headline.
            items(history.sortedByDescending { it.timestamp }, key = { "m:" + it.id }) { record ->
                ListItem(
                    headlineContent = { Text(record.senderNickname ?: record.contactJid) },
                    supportingContent = { Text(record.body, maxLines = 2) },
                    trailingContent = {
                        IconButton(onClick = { viewModel.removeRecord(record.id) }) {
                            // The delete icon removes only this one record, while a tap anywhere
                            // else on the row opens the message.
                            Icon(Icons.Default.Delete, contentDescription = stringResource(R.string.delete_mention_record_cd))
                        }
                    },
                    modifier = Modifier.clickable { onOpenMessage(record.contactJid, record.isGroupChat, record.messageId) },
                )
            }
        }
    }
}
