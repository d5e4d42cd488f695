/*
 * Shows the room's current question round, either a quiz or a poll, from the key/value reply that
 * rememberRoomActivityPanel loads under "question-state", and lets people vote on its options. The
 * reply decides what is drawn: option records become vote chips, "seconds" says whether the round
 * is still running and "manage" shows the controls that stop, start or create rounds. Every
 * command goes through write, which tags it with the displayed round. Local flags open the quiz
 * bank, scores and poll-editor dialogs, which are drawn outside the card.
 */
package biz.selvitia.app.features.roomactivity

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager

@Composable
fun RoomQuestionsPanel(
    roomId: String,
    manager: XmppManager,
    nickname: String?,
    onClose: () -> Unit
) {
    val state = rememberRoomActivityPanel(roomId, manager, nickname, "question-state")
    val reply = state.reply
    val busy = state.busy
    val round = reply?.get("round").orEmpty()
    // A missing or unparsable number becomes 0, so a null reply reads as no time left, no own vote
    // and no revealed answer; seconds of 0 is what treats a round as finished throughout the
    // panel.
    val seconds = reply?.get("seconds")?.toIntOrNull() ?: 0
    val own = reply?.get("own")?.toIntOrNull() ?: 0
    val answer = reply?.get("answer")?.toIntOrNull() ?: 0
    val manage = reply?.get("manage") == "true"
    val isQuiz = reply?.get("kind") == "quiz"
    // bank is keyed on state alone, so it stays open across rounds, while scores and poll are also
    // keyed on round, so a new round value resets them to closed.
    var bank by remember(state) { mutableStateOf(false) }
    var scores by remember(state, round) { mutableStateOf(false) }
    var poll by remember(state, round) { mutableStateOf(false) }
    ElevatedCard(modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp)) {
        Column(
            modifier = Modifier
                .widthIn(max = 350.dp)
                .verticalScroll(rememberScrollState())
                .padding(12.dp),
        ) {
            Row {
                Text(
                    stringResource(R.string.room_question_title),
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.titleMedium
                )
                TextButton(onClick = onClose) {
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = null
                    )
                }
            }
            // An empty round with a loaded reply shows the empty text, while a null reply, which
            // is still loading, shows nothing here.
            if (round.isNotEmpty()) {
                Text(
                    stringResource(
                        if (isQuiz) R.string.room_question_quiz else R.string.room_question_poll
                    )
                )
                Text(
                    text = reply?.get("prompt").orEmpty(),
                    style = MaterialTheme.typography.titleSmall
                )
                Text(
                    text = if (seconds > 0) {
                        stringResource(R.string.room_question_seconds, seconds)
                    } else {
                        stringResource(R.string.room_question_finished)
                    }
                )
                // Only records of kind "option" become chips, and one whose index does not parse
                // as an integer is skipped instead of failing the panel.
                reply?.records.orEmpty()
                    .filter { it.kind == "option" }
                    .forEach { record ->
                        val index = record.get("index").toIntOrNull() ?: return@forEach
                        val label = record.get("label")
                        // Counts stay hidden while a quiz is running: a quiz with 12 seconds left
                        // shows only the label, while a poll or a finished quiz shows the label
                        // with its vote count.
                        val menu = if (isQuiz && seconds > 0) label
                        else stringResource(R.string.room_question_votes, label, record.number("count"))
                        // The chip is highlighted for the user's own vote or the revealed answer,
                        // and it can only be tapped while time remains, no vote is recorded (own
                        // is 0) and no write is busy, so the client sends at most one vote per
                        // round.
                        FilterChip(
                            selected = index == own || index == answer,
                            onClick = { voteForOption(index, state, round) },
                            label = { Text(menu) },
                            enabled = seconds > 0 && own == 0 && !busy
                        )
                        if (index == answer) {
                            Text(stringResource(R.string.room_question_correct))
                        }
                    }
            } else if (reply != null) {
                Text(stringResource(R.string.room_question_empty))
            }
            // A manager sees Stop while a round runs, and otherwise sees the start-quiz or next
            // button and the new-poll button.
            if (manage) {
                if (seconds > 0) {
                    TextButton(
                        onClick = { closeQuestion(state, round) },
                        enabled = !busy
                    ) {
                        Text(stringResource(R.string.room_question_stop))
                    }
                } else {
                    TextButton(
                        onClick = { startQuiz(state, round) },
                        enabled = !busy
                    ) {
                        quizStartButtonText(isQuiz)
                    }
                    TextButton(
                        onClick = { poll = true },
                        enabled = !busy
                    ) {
                        Text(stringResource(R.string.room_question_new))
                    }
                }
            }
            // The quiz bank is offered only to managers between rounds, and scores only after a
            // quiz round has finished.
            if (manage && seconds == 0) {
                TextButton(onClick = { bank = true }) {
                    Text(stringResource(R.string.room_quiz_bank))
                }
            }
            if (isQuiz && seconds == 0) {
                TextButton(onClick = { scores = true }) {
                    Text(stringResource(R.string.room_quiz_scores))
                }
            }
            if (state.failed) {
                Text(
                    text = stringResource(R.string.room_question_error),
                    color = MaterialTheme.colorScheme.error
                )
            }
        }
    }
    // Each dialog closes itself by resetting its own flag through the passed callback.
    if (bank) RoomQuizBankDialog(
        roomId,
        manager,
        { bank = false })
    if (scores) RoomQuizScoresDialog(
        roomId,
        manager,
        { scores = false })
    // The editor is hidden while a round runs, even if poll is still true.
    if (poll && seconds == 0) RoomPollEditor(
        { poll = false },
        { prompt, first, second, third ->
            poll = false
            // The editor is closed first, then the poll is sent with the round that was shown when
            // it was submitted.
            submitPoll(state, round, prompt, first, second, third)
        })
}

/**
 * Labels the start button "next" when the last round was a quiz, and "start quiz" otherwise.
 */
@Composable
private fun quizStartButtonText(isQuiz: Boolean) {
    Text(stringResource(if (isQuiz) R.string.room_quiz_next else R.string.room_question_start_quiz))
}

// Sends a panel command tagged with the current round.
private fun write(
    state: RoomActivityPanelState,
    round: String,
    action: String,
    values: Map<String, String> = emptyMap()
) = state.write(action, values + ("round" to round))

/**
 * The option index is sent as a decimal string, so index 2 goes out as choice "2" along with the
 * round.
 */
private fun voteForOption(
    choice: Int,
    state: RoomActivityPanelState,
    round: String
) = write(state, round, "question-vote", mapOf("choice" to choice.toString()))

/**
 * Only the round is sent, which names the round to close.
 */
private fun closeQuestion(
    state: RoomActivityPanelState,
    round: String
) = write(state, round, "question-close")

/**
 * Sends only kind "quiz", with no prompt or options.
 */
private fun startQuiz(
    state: RoomActivityPanelState,
    round: String
) = write(state, round, "question-start", mapOf("kind" to "quiz"))

private fun submitPoll(
    state: RoomActivityPanelState,
    round: String,
    prompt: String,
    first: String,
    second: String,
    third: String
) {
    // The prompt and the three answers are passed on exactly as the editor gives them, and write
    // adds the round key last.
    write(
        state,
        round,
        "question-start",
        mapOf(
            "kind" to "poll",
            "prompt" to prompt,
            "first" to first,
            "second" to second,
            "third" to third
        )
    )
}
