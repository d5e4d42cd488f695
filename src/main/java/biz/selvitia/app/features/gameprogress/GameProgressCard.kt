/*
 * Renders the player's game progression as Compose cards. GameProgressCard collects state and the
 * signed-in account from the view model, refreshes each time the screen reaches STARTED, shows
 * only the profile matching that account, and hosts the rewards dialog. GameProgressContent is
 * stateless: its nullable callbacks decide which controls appear. It draws a header, an overall XP
 * meter and next reward, one card per known game, titles with equip or remove buttons, a loading
 * bar and a retry prompt. CompactGameProgressCard is a clickable one-line summary, and the private
 * helpers draw meters, reward labels and game names.
 */
package biz.selvitia.app.features.gameprogress

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.os.ConfigurationCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import biz.selvitia.app.R
import biz.selvitia.app.features.gamerewards.GameRewardsDialog
import kotlinx.coroutines.awaitCancellation

@Composable
fun GameProgressCard(onOpenTitles: (() -> Unit)? = null, model: GameProgressViewModel = hiltViewModel()) {
    val state by model.state.collectAsState()
    val account by model.account.collectAsState()
    val owner = LocalLifecycleOwner.current
    // repeatOnLifecycle runs the block every time the lifecycle enters STARTED, so refresh is
    // called on each return to the foreground; awaitCancellation holds the block open until the
    // lifecycle drops below STARTED, and a new owner or model restarts the effect.
    LaunchedEffect(owner, model) {
        owner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            model.refresh()
            awaitCancellation()
        }
    }
    // Only the profile that belongs to the signed-in account is shown.
    val visibleState = state.copy(profile = state.profile.takeIf { it?.player == account?.substringAfter('/') })
    // Keyed on account, so the flag resets to false when the account changes and a dialog opened
    // for one account does not reopen for another.
    var showRewards by remember(account) { mutableStateOf(false) }
    // The dialog appears only with a non-null account and the flag set; key(matrixId) gives each
    // account its own dialog state, and dismissing clears the flag.
    account?.takeIf { showRewards }?.let { matrixId -> key(matrixId) { GameRewardsDialog(matrixId, { showRewards = false }) } }
    // Passing selectTitle as onEquip turns on the equip, rewards and empty-title controls in the
    // content.
    GameProgressContent(
        state = visibleState,
        onRetry = model::refresh,
        onEquip = model::selectTitle,
        onOpenRewards = { showRewards = true },
        onOpenTitles = onOpenTitles,
    )
}

/**
 * A null onEquip makes the title list read-only; null onOpenRewards or onOpenTitles hides those
 * buttons.
 */
@Composable
fun GameProgressContent(
    state: GameProgressUiState,
    onRetry: () -> Unit,
    onEquip: ((String) -> Unit)? = null,
    onOpenRewards: (() -> Unit)? = null,
    onOpenTitles: (() -> Unit)? = null,
) {
    ElevatedCard(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        brush = Brush.horizontalGradient(listOf(MaterialTheme.colorScheme.primaryContainer, MaterialTheme.colorScheme.tertiaryContainer)),
                        shape = MaterialTheme.shapes.large,
                    )
                    .padding(16.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(imageVector = Icons.Filled.EmojiEvents, contentDescription = null, tint = MaterialTheme.colorScheme.onPrimaryContainer)
                Text(text = stringResource(R.string.game_progress_title), color = MaterialTheme.colorScheme.onPrimaryContainer, style = MaterialTheme.typography.titleLarge)
            }
            onOpenTitles?.let { TextButton(onClick = it) { Text(text = stringResource(R.string.share_achievement)) } }
            state.profile?.let { profile ->
                ExperienceMeter(profile.progress)
                // The overall reward goal is the first entry whose track is "global".
                profile.nextRewards.firstOrNull { it.track == "global" }?.let { NextRewardLabel(it) }
                // The rewards button needs a rewards flag and both callbacks, so a read-only card
                // never shows it.
                if (profile.rewardsAvailable && onEquip != null && onOpenRewards != null) TextButton(onClick = onOpenRewards) { Text(text = stringResource(R.string.game_rewards_open)) }
                profile.games.forEach { game ->
                    val name = gameName(game.service) ?: return@forEach
                    Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.secondaryContainer)) {
                        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                            Text(text = stringResource(name), style = MaterialTheme.typography.titleSmall)
                            ExperienceMeter(game.progress)
                            // A per-game goal is the first entry whose track equals that game's
                            // service id.
                            profile.nextRewards.firstOrNull { it.track == game.service }?.let { NextRewardLabel(it) }
                        }
                    }
                }
                // Without onEquip only the currently selected title is listed.
                profile.titles.filter { onEquip != null || it.id == profile.selectedTitle }.forEach { title ->
                    val design = achievementDesigns.find { it.id == title.id } ?: return@forEach
                    Row(modifier = Modifier.fillMaxWidth()) {
                        AchievementBadge(design, modifier = Modifier.weight(1f))
                        onEquip?.let {
                            TextButton(
                                onClick = { onEquip(if (profile.selectedTitle == title.id) "" else title.id) },
                                enabled = !state.loading,
                            ) {
                                Text(text = if (profile.selectedTitle == title.id) stringResource(R.string.game_progress_title_remove) else stringResource(R.string.game_progress_title_equip))
                            }
                        }
                    }
                }
                // The hint appears only in equip mode when the profile has no titles at all.
                if (onEquip != null && profile.titles.isEmpty()) Text(text = stringResource(R.string.game_progress_first_title))
            }
            // The fixed 4dp box reserves room, so the card keeps its height when the indicator
            // appears or goes away.
            Box(modifier = Modifier.fillMaxWidth().height(4.dp)) {
                if (state.loading) LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            }
            // The error and retry are drawn whether or not a profile is present, so an older
            // profile can appear above the error.
            if (state.failed) {
                Text(text = stringResource(R.string.game_progress_unavailable))
                TextButton(onClick = onRetry) { Text(text = stringResource(R.string.game_progress_retry)) }
            }
        }
    }
}

/** One-line summary card; the full progress opens from onClick. */
@Composable
fun CompactGameProgressCard(progress: ExperienceProgress?, onClick: () -> Unit) {
    // The whole card is clickable, and the meter is left out when progress is null.
    ElevatedCard(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(text = stringResource(R.string.game_progress_title), style = MaterialTheme.typography.titleSmall)
            progress?.let { ExperienceMeter(it) }
        }
    }
}

@Composable
private fun ExperienceMeter(progress: ExperienceProgress) {
    Text(text = stringResource(R.string.game_progress_level_xp, progress.level, progress.xp))
    // The fraction is passed as a lambda and is read when the bar is drawn.
    LinearProgressIndicator(progress = { progress.fraction }, modifier = Modifier.fillMaxWidth())
    // Remaining XP is next minus xp, clamped at zero: next 500 with xp 320 shows 180, with xp 620
    // shows 0.
    Text(text = stringResource(R.string.game_progress_remaining, (progress.next - progress.xp).coerceAtLeast(0)), style = MaterialTheme.typography.bodySmall)
}

@Composable
private fun NextRewardLabel(reward: LevelRewardGoal) {
    // The Arabic title is used only when the first configured locale's language is "ar"; an empty
    // locale list yields null and falls back to English.
    val ar = ConfigurationCompat.getLocales(LocalConfiguration.current)[0]?.language == "ar"
    Text(text = stringResource(R.string.game_rewards_next, reward.level, if (ar) reward.titleAr else reward.titleEn), style = MaterialTheme.typography.bodySmall)
}

/**
 * Maps service ids to name resources; an unknown id returns null, which the caller uses to skip
 * that game.
 */
@StringRes private fun gameName(id: String): Int? = when (id) { "chess" -> R.string.chess_title; "trix" -> R.string.card_game_trix; "xo" -> R.string.xo_title; "tarneeb41" -> R.string.card_game_tarneeb41; else -> null }
