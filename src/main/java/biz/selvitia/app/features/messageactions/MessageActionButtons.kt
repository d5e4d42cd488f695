/*
 * Renders the action buttons attached to a chat message and dispatches taps on them.
 * MessageActionButtons parses the message into an action pack, falls back to plain notice
 * navigation when there is none, watches the pack's expiry and picks the layout direction from the
 * first locale. MessageActionButtonsContent filters the buttons, gives each one a clicked flag
 * seeded from the journal, and shows an error line. onActionClicked checks the account, then opens
 * a URI, sends a room address as text, opens a catalog or page, or launches a callback send. The
 * failure and expiry flags are shared by every chip of one pack.
 */
package biz.selvitia.app.features.messageactions

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.core.os.ConfigurationCompat
import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.chat.model.ChatMessage
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun MessageActionButtons(
    message: ChatMessage,
    manager: XmppManager,
    onSendText: (String) -> Unit,
    isRoomMessage: Boolean = true,
    onActionStarted: () -> Unit = {},
    selectedActionIds: List<String>? = null,
) {
    // The pack is re-parsed only when one of these message fields changes; changes to other fields
    // reuse the remembered pack.
    val pack = remember(message.rawXml, message.ownerJid, message.contactJid, message.isRetracted, message.isEncrypted, message.isSentByMe) {
        MessageActions.parse(message, message.isSentByMe)
    }
    
    // Without an action pack, fall back to plain notice navigation unless specific actions were requested
    if (pack == null) {
        if (selectedActionIds == null) {
            PlainNoticeNavigation(message, manager, isRoomMessage, onActionStarted)
        }
        return
    }
    
    val context = LocalContext.current
    val uriHandler = LocalUriHandler.current
    val locales = ConfigurationCompat.getLocales(LocalConfiguration.current)[0]
    // Only the language code "ar" switches to right-to-left; every other language lays out
    // left-to-right.
    val isRtl = locales?.language == "ar"
    val actionScope = rememberCoroutineScope()
    val journal = remember(context) { MessageActionJournal(context) }
    val expiredState = remember(pack) {
        // An expiresAt of zero or less means no expiry. For example, expiresAt 100 with the clock
        // at 150 seconds starts the pack as already expired.
        mutableStateOf(pack.expiresAt in 1..(System.currentTimeMillis() / 1000L))
    }
    val failureState = remember(pack) {
        mutableStateOf(false)
    }
    
    // Marks the pack as expired once its expiry time (in seconds) has passed
    LaunchedEffect(pack) {
        // Nothing to wait for when the pack never expires or was already expired at creation.
        if (pack.expiresAt <= 0L || expiredState.value) {
            return@LaunchedEffect
        }
        
        while (true) {
            val now = System.currentTimeMillis() / 1000L
            if (pack.expiresAt <= now) break
            // Sleeps until expiry but at most 60 s and at least 1 ms, re-reading the clock each
            // loop. For example, with 90 s left it waits 60000 ms, then 30000 ms, then breaks.
            val timeout = ((pack.expiresAt - now) * 1000L).coerceIn(1L, 60_000L)
            delay(timeout)
        }
        
        expiredState.value = true
    }
    
    val direction = if (isRtl) LayoutDirection.Rtl else LayoutDirection.Ltr
    CompositionLocalProvider(LocalLayoutDirection provides direction) {
        MessageActionButtonsContent(
            pack,
            selectedActionIds,
            message,
            isRtl,
            isRoomMessage,
            manager,
            failureState,
            uriHandler,
            onActionStarted,
            onSendText,
            actionScope,
            journal,
            expiredState
        )
    }
}

@Composable
private fun MessageActionButtonsContent(
    pack: MessageActionPack,
    selectedActionIds: List<String>?,
    message: ChatMessage,
    isRtl: Boolean,
    isRoomMessage: Boolean,
    manager: XmppManager,
    failureState: MutableState<Boolean>,
    uriHandler: androidx.compose.ui.platform.UriHandler,
    onActionStarted: () -> Unit,
    onSendText: (String) -> Unit,
    actionScope: kotlinx.coroutines.CoroutineScope,
    journal: MessageActionJournal,
    expiredState: MutableState<Boolean>
) {
    // A null selection keeps every button; an empty list keeps none, leaving only the column and
    // any failure text.
    val filteredButtons = pack.buttons.filter { selectedActionIds == null || it.id in selectedActionIds }
    
    Column(
        modifier = Modifier.padding(top = 4.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        ActionKeyboard(filteredButtons) { action, modifier ->
            val isCallback = action.target is ActionTarget.Callback
            // Each button gets a journal key built from the owning account, the pack and the
            // action, so a claim recorded earlier survives recomposition and restarts.
            val journalKey = remember(message.ownerJid, pack, action) {
                journal.key(message.ownerJid, pack, action)
            }
            
            // Callback actions already recorded in the journal start as clicked
            val clickedState = remember(journalKey) {
                // Non-callback actions always start unclicked, whatever the journal holds.
                mutableStateOf(isCallback && journal.claimed(journalKey))
            }
            
            val onClick = {
                onActionClicked(
                    manager,
                    message,
                    action,
                    this@Column,
                    onActionStarted,
                    onSendText,
                    actionScope,
                    failureState,
                    uriHandler,
                    clickedState,
                    pack,
                    journal
                )
            }
            
            MessageActionChip(
                action,
                isRtl,
                clickedState.value,
                expiredState.value,
                isRoomMessage,
                modifier,
                onClick
            )
        }
        
        // One failure line serves the whole pack; it is cleared by the next click that passes the
        // account check.
        if (failureState.value) {
            Text(
                text = stringResource(R.string.message_action_not_confirmed),
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

private fun onActionClicked(
    manager: XmppManager,
    message: ChatMessage,
    action: MessageAction,
    columnScope: ColumnScope,
    onActionStarted: () -> Unit,
    onSendText: (String) -> Unit,
    actionScope: kotlinx.coroutines.CoroutineScope,
    failureState: MutableState<Boolean>,
    uriHandler: androidx.compose.ui.platform.UriHandler,
    clickedState: MutableState<Boolean>,
    pack: MessageActionPack,
    journal: MessageActionJournal
) {
    // Actions may only be used by the account that received the message
    if (manager.authenticatedUserJid.value != message.ownerJid) {
        // A tap from a different signed-in account does nothing except show the failure notice.
        failureState.value = true
        return
    }
    
    // Clears a failure from an earlier tap before this attempt.
    failureState.value = false
    
    when (val target = action.target) {
        is ActionTarget.Web -> {
            try {
                // Any exception raised while opening the URI is reported through the failure
                // notice instead of propagating.
                uriHandler.openUri(target.url)
            } catch (e: Throwable) {
                failureState.value = true
            }
        }
        
        is ActionTarget.Room -> {
            if (manager.authenticatedUserJid.value == message.ownerJid) {
                onActionStarted()
                // The room target's jid is handed to onSendText as plain text.
                onSendText(target.jid)
            }
        }
        
        is ActionTarget.Catalog -> {
            onActionStarted()
            manager.openMessageActionCatalog(message.ownerJid, target)
        }
        
        is ActionTarget.Page -> {
            onActionStarted()
            manager.openMessageActionPage(message.ownerJid, target.page)
        }
        
        is ActionTarget.Callback -> {
            val sender = MessageActionSender.capture(manager)
            // Without a captured sender the button is not marked clicked and can be tapped again.
            if (sender == null) {
                failureState.value = true
                return
            }
            
            // The button is marked clicked before the send completes, and it stays clicked even if
            // the send later throws.
            clickedState.value = true
            
            // The send runs in the scope from rememberCoroutineScope, so it is cancelled when
            // MessageActionButtons leaves composition.
            actionScope.launch {
                try {
                    sender.send(message, pack, action, journal)
                } catch (e: Throwable) {
                    failureState.value = true
                }
            }
        }
    }
}
