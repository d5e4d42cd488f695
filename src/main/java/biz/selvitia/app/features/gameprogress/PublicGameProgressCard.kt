package biz.selvitia.app.features.gameprogress

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import biz.selvitia.app.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.awaitCancellation
import java.util.concurrent.CancellationException

/** Content of the done button: its label text. */
val renderDoneButton: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.done_button))
}

@Composable
fun PublicGameProgressCard(
    player: String,
    manager: XmppManager,
) {
    val authenticatedJid by manager.authenticatedUserJid.collectAsState()
    // Only shown when the player is on the same server as the signed-in user.
    val prefix = authenticatedJid?.substringAfter('@') == player.substringAfter('@').substringBefore('/');
    if (authenticatedJid.isNullOrBlank() || !prefix) return
    // Resets remembered state when the user or player changes, so an old profile never shows for a
    // new player.
    key(authenticatedJid, player) {
        val state = remember { mutableStateOf(GameProgressUiState()) }
        var refreshTick by remember { mutableIntStateOf(0) }
        val owner = LocalLifecycleOwner.current

        // Each refreshTick increment restarts this effect and fetches again.
        LaunchedEffect(owner, refreshTick) {
            owner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Keeps the previous profile visible while reloading.
                state.value = state.value.copy(loading = true, failed = false)
                try {
                    val service = GameProgressService(manager)
                    val profile = service.profile(player.substringBefore('/'))
                    // A profile for a different bare JID throws here and is shown as an error. The
                    // match ignores case.
                    check(profile.player.equals(player.substringBefore('/'), ignoreCase = true))
                    state.value = GameProgressUiState(profile = profile)
                } catch (ce: CancellationException) {
                    // Kotlin's CancellationException on the JVM is this same class, so rethrowing
                    // it lets leaving STARTED or a refresh stop the fetch instead of the catch
                    // below turning it into an error.
                    throw ce
                } catch (_: Exception) {
                    state.value = state.value.copy(loading = false, failed = true)
                }
                // Holds the block until the lifecycle drops below STARTED; the next return to
                // STARTED fetches again.
                awaitCancellation()
            }
        }

        val showDialog = remember { mutableStateOf(false) }
        CompactGameProgressCard(
            progress = state.value.profile?.progress,
            onClick = { showDialog.value = true },
        )

        if (showDialog.value) {
            AlertDialog(
                onDismissRequest = { showDialog.value = false },
                confirmButton = {
                    TextButton(onClick = { showDialog.value = false }) {
                        Text(text = "OK")
                    }
                },
                text = {
                    Column(
                        modifier = Modifier
                            .heightIn(max = 480.dp)
                            .verticalScroll(rememberScrollState()),
                    ) {
                        GameProgressContent(state.value, { refreshTick++ })
                    }
                },
            )
        }
    }
}
