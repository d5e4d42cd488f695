/*
 * Renders a room-hosted turn game panel in Compose: a three-by-three mark board driven by a
 * nine-character string, or a chess match when the local room game is chess, plus a result bubble,
 * start controls and a resign confirmation. XoRoomPanel collects the view model state, polls the
 * room while it is joined and the screen is started, and passes that state to XoRoomContent.
 * XoRoomContent is shown either inside a launcher Dialog or inline. The small private helpers
 * write MutableState flags and text that XoRoomContent, its dropdown and its AlertDialog share, so
 * a tap in one place changes what the others show on the next recomposition.
 */
package biz.selvitia.app.features.xo

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.XoRecord
import biz.selvitia.app.core.util.xmpp.XoReply
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.chess.ChessMatch
import biz.selvitia.app.features.roomgames.RoomGame
import biz.selvitia.app.features.roomgames.canAccept
import biz.selvitia.app.features.roomgames.canMove
import biz.selvitia.app.features.roomgames.isActive
import biz.selvitia.app.features.roomgames.isParticipant
import biz.selvitia.app.features.roomgames.LocalRoomGame
import biz.selvitia.app.features.roomgames.LocalRoomGameExpansion
import biz.selvitia.app.features.roomgames.roomGameStringResource

import kotlinx.coroutines.delay

import androidx.compose.material.icons.filled.Add

/**
 * Sets the flag that XoRoomContent reads at its end, so the resign AlertDialog opens on the next
 * recomposition.
 */
private fun showDialog(state: MutableState<Boolean>) {
	state.value = true
}

private fun clearFlag(state: MutableState<Boolean>) {
	state.value = false
}

private fun updateTextInput(state: MutableState<String>, value: String) {
	// Nicknames may not contain '@' or '/' and are capped at 128 characters.
	if ('@' !in value && '/' !in value) {
		// Input with a forbidden character is rejected whole, so the field keeps its previous
		// text: typing "bob@" leaves "bob". Pasting 130 allowed characters keeps the first 128.
		state.value = value.take(128)
	}
}

private fun setSelectedLevel(state: MutableState<String>, level: String) {
	state.value = level
}

/**
 * The flag is cleared before the action runs, so the dialog or menu is closed even if the action
 * itself changes nothing.
 */
private fun dismissAndInvoke(action: () -> Unit, menuOpen: MutableState<Boolean>) {
	menuOpen.value = false
	action()
}

@Composable
private fun ColumnScope.renderOccupantList(
	reply: XoReply,
	nickname: MutableState<String>,
	menuOpen: MutableState<Boolean>,
) {
	// Only records of kind "occupant" become entries, in the order of reply.records. With no
	// occupants the menu opens empty.
	for (occupant in reply.records.filter { it.kind == "occupant" }) {
		DropdownMenuItem(
			text = { renderOccupantName(occupant) },
			onClick = { selectOccupant(occupant, nickname, menuOpen) },
		)
	}
}

@Composable
private fun renderOccupantName(occupant: XoRecord) {
	Text(occupant["name"])
}

private fun selectOccupant(
	occupant: XoRecord,
	nickname: MutableState<String>,
	menuOpen: MutableState<Boolean>,
) {
	// Keeps only the part before '@', so "name@host" fills in "name". A jid without '@' is used
	// whole.
	nickname.value = occupant["jid"].substringBefore('@')
	menuOpen.value = false
}

private fun submitInput(
	onStartGame: (String, String) -> Unit,
	versusPlayer: MutableState<Boolean>,
	level: MutableState<String>,
	nickname: MutableState<String>,
) {
	// Exactly one slot carries the choice. Against the bot with level "hard" this sends ("hard",
	// ""). Against a player with nickname "bob" it sends ("", "bob").
	onStartGame(if (versusPlayer.value) "" else level.value, if (versusPlayer.value) nickname.value else "")
}

@Composable
private fun renderLevelLabel(labelResId: Int) {
	Text(roomGameStringResource(labelResId))
}

@Suppress("MaxLineLength")
@Composable
fun XoBoard(board: String, enabled: Boolean, modifier: Modifier = Modifier, onMove: (Int) -> Unit) {
	Column(
		modifier
			.background(
				Brush.linearGradient(listOf(Color(0xFF102539), Color(0xFF223650))),
				RoundedCornerShape(18.dp),
			)
			.padding(7.dp),
	) {
		repeat(3) { row ->
			Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
				repeat(3) { column ->
					val index = row * 3 + column
					// Characters past the end of the string count as empty. An empty board string
					// therefore draws nine empty cells that can all be tapped.
					val value = board.getOrElse(index) { '.' }
					val cellValue =
						if (value == '.') {
							roomGameStringResource(R.string.xo_empty_cell)
						} else {
							value.toString()
						}
					val description =
						roomGameStringResource(R.string.xo_cell, index + 1, cellValue)
					Box(
						Modifier
							.weight(1f)
							.aspectRatio(1f)
							.padding(3.dp)
							.background(Color.White.copy(alpha = 0.06f), RoundedCornerShape(9.dp))
							.semantics {
								contentDescription = description
							}.clickable(enabled = enabled && value == '.') { onMove(index) },
					) {
						Canvas(
							Modifier
								.fillMaxSize()
								.padding(9.dp),
						) {
							// Runs for every cell, including empty ones. drawMark draws nothing
							// for characters other than 'X' and 'O'.
							drawMark(value, this)
						}
					}
				}
			}
		}
	}
}

// Each mark is drawn twice: first as an offset dark shadow, then in its own colour.
private fun drawMark(
	mark: Char,
	scope: DrawScope,
) {
	// Any character other than 'X' gets the amber colour, but the when below only draws for 'X'
	// and 'O'.
	val color = Color(if (mark == 'X') 0xFF55E5D0 else 0xFFFFB85C)
	// The stroke is 14% of the shorter canvas side: a 150 px canvas gives a 21 px line.
	val stroke = scope.size.minDimension * 0.14f
	// The shadow pass runs first, shifted 3 px right and down, so the coloured pass paints over
	// it.
	listOf(true, false).forEach { shadow ->
		val shift = if (shadow) 3f else 0f
		val paint = if (shadow) Color.Black.copy(alpha = 0.45f) else color
		when (mark) {
			'X' -> {
				// Draws the diagonal from top-left to bottom-right. The next line draws the other
				// diagonal, and together they form the X.
				scope.drawLine(
					paint,
					Offset(shift, shift),
					Offset(scope.size.width + shift, scope.size.height + shift),
					stroke,
					StrokeCap.Round,
				)
				scope.drawLine(
					paint,
					Offset(scope.size.width + shift, shift),
					Offset(shift, scope.size.height + shift),
					stroke,
					StrokeCap.Round,
				)
			}
			'O' ->
				scope.drawOval(
					paint,
					Offset(shift, shift),
					Size(scope.size.width, scope.size.height),
					style = Stroke(stroke),
				)
		}
	}
}

@Composable
fun XoResultBubble(
	result: XoRecord,
	reply: XoReply,
) {
	// Under chess, X is labelled with the localized white name and O with the black name.
	// Otherwise the literal marks are used.
	val chess = LocalRoomGame.current == RoomGame.CHESS
	val xMark = if (chess) roomGameStringResource(R.string.chess_white) else "X"
	val oMark = if (chess) roomGameStringResource(R.string.chess_black) else "O"
	val winner = result["winner"]
	// With no winner, a reason of "draw" picks the draw text and every other reason picks the
	// no-winner text.
	val winnerText = if (winner.isEmpty()) {
		if (result["reason"] == "draw") {
			roomGameStringResource(R.string.xo_draw)
		} else {
			roomGameStringResource(R.string.xo_no_winner)
		}
	} else {
		roomGameStringResource(R.string.xo_winner, playerName(reply, winner))
	}
	Surface(
		Modifier
			.fillMaxWidth()
			.padding(vertical = 6.dp),
		shape = RoundedCornerShape(18.dp),
		color = MaterialTheme.colorScheme.secondaryContainer,
	) {
		renderResultContent(xMark, reply, result, oMark, winnerText, winner)
	}
}

@Composable
private fun renderResultContent(
	xMark: String,
	reply: XoReply,
	result: XoRecord,
	oMark: String,
	winnerText: String,
	winner: String,
) {
	Column(Modifier.padding(12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
		Text(
			roomGameStringResource(
				R.string.xo_player_mark,
				xMark,
				playerName(reply, result["x"]),
			),
			maxLines = 1,
			overflow = TextOverflow.Ellipsis,
			style = MaterialTheme.typography.labelMedium,
		)
		Text(
			roomGameStringResource(
				R.string.xo_player_mark,
				oMark,
				playerName(reply, result["o"]),
			),
			maxLines = 1,
			overflow = TextOverflow.Ellipsis,
			style = MaterialTheme.typography.labelMedium,
		)
		Text(
			winnerText,
			maxLines = 2,
			overflow = TextOverflow.Ellipsis,
			style = MaterialTheme.typography.titleSmall,
		)
		if (winner.isNotEmpty()) {
			// The loser is whichever of x or o is not the winner. A winner equal to neither slot
			// makes x the loser.
			val loser = if (winner == result["x"]) result["o"] else result["x"]
			Text(
				roomGameStringResource(
					R.string.xo_loser,
					playerName(reply, loser),
				),
				maxLines = 2,
				overflow = TextOverflow.Ellipsis,
				style = MaterialTheme.typography.bodySmall,
			)
		}
		// Negative spans are clamped. Ended 100 and started 130 shows 0, not -30.
		val duration = (result.number("ended_at") - result.number("started_at")).coerceAtLeast(0)
		Text(
			roomGameStringResource(
				R.string.xo_round_details,
				duration,
				formatXoTime(result.number("ended_at")),
			),
			maxLines = 2,
			overflow = TextOverflow.Ellipsis,
			style = MaterialTheme.typography.bodySmall,
		)
		Text(
			roomGameStringResource(xoReason(result["reason"])),
			style = MaterialTheme.typography.labelSmall,
		)
	}
}

@Composable
fun playerName(
	reply: XoReply,
	jid: String,
): String {
	// "computer" is a reserved jid that maps to a localized label and is never looked up in the
	// records.
	if (jid == "computer") return roomGameStringResource(R.string.xo_computer)
	val name =
		reply.records
			.firstOrNull { it.kind == "player" && it["jid"] == jid }
			?.get("name")
			?.takeIf(String::isNotBlank)
	// A player record with a blank name, or no player record at all, falls back to the local part
	// of the jid: "name@host" shows "name".
	return name ?: jid.substringBefore('@')
}

// The play surface can be collapsed without leaving the room.
@Suppress("CyclomaticComplexMethod", "LongMethod", "LongParameterList", "MaxLineLength")
@Composable
fun XoRoomContent(
	roomJid: String,
	account: String,
	uiState: XoUiState,
	onSubscribe: () -> Unit,
	onAdd: () -> Unit,
	onBack: () -> Unit,
	onMove: (Int) -> Unit,
	onStart: (String, String) -> Unit,
	onAccept: () -> Unit,
	onEnd: () -> Unit,
	keyboardVisible: Boolean = WindowInsets.ime.getBottom(LocalDensity.current) > 0,
	inLauncher: Boolean = false,
) {
	val kind = LocalRoomGame.current
	val expansion = LocalRoomGameExpansion.current
	val reply = uiState.reply
	val currentGame = reply.game
	// A "result" record takes priority. Failing that, the current game counts as the last result
	// only when its status is "finished".
	val lastResult =
		reply.records.firstOrNull { it.kind == "result" }
			?: currentGame?.takeIf { it["status"] == "finished" }
	// Keyed on room and account, so switching rooms drops any bubble that is still visible.
	val recentResult = remember(roomJid, account) { mutableStateOf(false) }
	// The timer is keyed to the server-supplied finishing time, so only the rest
	// of the eight seconds after a round is shown.
	LaunchedEffect(lastResult?.get("id")) {
		recentResult.value = false
		// ended_at is multiplied by 1000 and compared with milliseconds. A round that ended 2 s
		// ago gives remaining 6000, so the bubble shows for 6 s. One that ended 10 s ago gives a
		// negative value, and nothing is shown.
		val remaining = 8_000 + lastResult?.number("ended_at")?.times(1_000).orZero() - System.currentTimeMillis()
		if (lastResult != null && remaining in 1L..8_000L) {
			recentResult.value = true
			delay(remaining)
			recentResult.value = false
		}
	}
	val active = currentGame != null && currentGame.isActive
	// Unparsable or missing expiry becomes 0, and 0 is never later than now. The value is compared
	// in seconds against now / 1000.
	val expiresAt = reply["expires-at"].toLongOrNull().orZero()
	val effectivelySubscribed =
		expiresAt > System.currentTimeMillis() / 1_000
	// With no active game, no recent result and no launcher, nothing is rendered. The effects
	// above still ran, so the result timer keeps working.
	if (!active && !recentResult.value && !inLauncher) return
	val screenHeight = LocalConfiguration.current.screenHeightDp
	// A height of 0 is excluded, so an unreported height does not count as compact.
	val compactWindow = screenHeight in 1..480
	// Starts minimized on compact windows and survives configuration changes for the same room and
	// account.
	val minimized = rememberSaveable(roomJid, account) { mutableStateOf(compactWindow) }
	// An active game claims the shared expansion slot for this kind, which makes panels of other
	// kinds report collapsedByEntry.
	LaunchedEffect(kind, active) { if (active) expansion?.expanded = kind.id }
	// True when another game kind holds the expansion slot. The launcher ignores the slot
	// entirely.
	val collapsedByEntry = !inLauncher && expansion != null && expansion.expanded != kind.id
	// Shrinking into a compact window forces minimize. Growing back out does not restore the
	// panel.
	LaunchedEffect(compactWindow) { if (compactWindow) minimized.value = true }
	// Keyed on the game id, so an open confirmation is dropped when a new game begins.
	val confirmEnd = remember(currentGame?.get("id")) { mutableStateOf(false) }
	val nickname = rememberSaveable(roomJid) { mutableStateOf("") }
	val level = rememberSaveable(roomJid) { mutableStateOf("medium") }
	// Nickname, level and mode are kept per room. The defaults are bot mode at "medium" with an
	// empty nickname.
	val versusPlayer = rememberSaveable(roomJid) { mutableStateOf(false) }
	val keyboard = LocalSoftwareKeyboardController.current
	Card(
		Modifier
			.fillMaxWidth()
			.padding(horizontal = 10.dp, vertical = 4.dp)
			.testTag("xo-room-surface"),
		shape = RoundedCornerShape(22.dp),
		elevation = CardDefaults.cardElevation(defaultElevation = 7.dp),
	) {
		Column(Modifier.padding(horizontal = 12.dp, vertical = 4.dp)) {
			Row(verticalAlignment = Alignment.CenterVertically) {
				Text(
					roomGameStringResource(R.string.xo_title),
					Modifier.weight(1f),
					maxLines = 2,
					overflow = TextOverflow.Ellipsis,
					style = MaterialTheme.typography.titleSmall,
				)
				IconButton(onClick = onBack, modifier = Modifier.size(36.dp)) {
					Icon(Icons.AutoMirrored.Filled.ArrowBack, roomGameStringResource(R.string.game_back))
				}
				if (reply["owner"] == "true") {
					IconButton(onClick = onAdd, modifier = Modifier.size(36.dp)) {
						Icon(Icons.Filled.Add, null)
					}
				}
				if (!inLauncher) {
					// A tap always claims the expansion slot. When another entry had collapsed the
					// panel, it only expands. With the keyboard up, it hides the keyboard and
					// leaves the panel expanded. Otherwise it toggles minimized.
					IconButton(
						onClick = {
							expansion?.expanded = kind.id
							var nextMinimized = false
							if (!collapsedByEntry) {
								if (keyboardVisible) {
									keyboard?.hide()
								} else {
									nextMinimized = !minimized.value
								}
							}
							minimized.value = nextMinimized
						},
						modifier = Modifier.size(36.dp),
					) {
						// Mirrors the click handler: the minus icon appears only when a tap would
						// actually minimize.
						val canMinimize = !minimized.value && !keyboardVisible && !collapsedByEntry
						Icon(
							if (canMinimize) {
								Icons.Filled.Remove
							} else {
								Icons.Filled.Add
							},
							roomGameStringResource(
								if (canMinimize) R.string.xo_minimize else R.string.xo_expand,
							),
						)
					}
				}
				// The resign icon is offered only to a participant who is also the game's starter.
				if (active && currentGame != null && currentGame.isParticipant(account) &&
					currentGame["starter"] == account
				) {
					IconButton(onClick = { showDialog(confirmEnd) }, modifier = Modifier.size(36.dp)) {
						Icon(Icons.Filled.Close, roomGameStringResource(R.string.xo_resign))
					}
				}
			}
			Column(
				Modifier
					.heightIn(max = (LocalConfiguration.current.screenHeightDp.coerceAtLeast(320) * 0.46f).dp)
					.verticalScroll(rememberScrollState()),
			) {
				if (uiState.failed) {
					Text(
						roomGameStringResource(uiState.errorMessage),
						color = MaterialTheme.colorScheme.error,
						style = MaterialTheme.typography.labelSmall,
					)
				}
				if (lastResult != null && recentResult.value) {
					XoResultBubble(lastResult, reply)
				}
				// The launcher always shows the play area. Inline, active is required, so the
				// panel must also be unminimized, not collapsed by another entry, and free of the
				// keyboard.
				if ((active || inLauncher) &&
					(inLauncher || !minimized.value && !collapsedByEntry && (!keyboardVisible || !active))
				) {
					// Without a live subscription, only active games are shown. Otherwise the
					// block reason is shown, and owners get a subscribe button unless the reason
					// is "room-not-persistent".
					if (!effectivelySubscribed && !active) {
						Column {
							Text(roomGameStringResource(roomGameStartBlockMessage(reply["start-block-reason"])))
							if (reply["owner"] == "true" && reply["start-block-reason"] != "room-not-persistent") {
								TextButton(onSubscribe) {
									Text(roomGameStringResource(R.string.room_game_subscribe))
								}
							}
						}
					} else if (active && currentGame != null) {
						if (kind == RoomGame.CHESS) {
							// Chess receives the same move, accept and resign callbacks. Resigning
							// goes through the shared confirmation dialog.
							ChessMatch(
								currentGame,
								reply,
								account,
								uiState.busy,
								onMove,
								onAccept,
								{ showDialog(confirmEnd) },
							)
						} else {
							Row(
								Modifier.fillMaxWidth(),
								horizontalArrangement = Arrangement.spacedBy(12.dp),
								verticalAlignment = Alignment.CenterVertically,
							) {
								XoBoard(
									currentGame["board"],
									!uiState.busy && currentGame.canMove(account),
									Modifier.size(192.dp),
									onMove,
								)
								Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
									Text(
										roomGameStringResource(
											R.string.xo_player_mark,
											"X",
											playerName(reply, currentGame["x"]),
										),
										maxLines = 1,
										overflow = TextOverflow.Ellipsis,
										style = MaterialTheme.typography.labelMedium,
									)
									Text(
										roomGameStringResource(
											R.string.xo_player_mark,
											"O",
											playerName(reply, currentGame["o"]),
										),
										maxLines = 1,
										overflow = TextOverflow.Ellipsis,
										style = MaterialTheme.typography.labelMedium,
									)
									val phase =
										if (currentGame["status"] == "invited") {
											R.string.xo_invitation
										} else {
											R.string.xo_turn
										}
									// While the game is invited, the O player is the one being
									// waited on. Otherwise it is whoever holds the turn.
									val actor = if (currentGame["status"] == "invited") currentGame["o"] else currentGame["turn"]
									Text(
										roomGameStringResource(
											phase,
											playerName(reply, actor),
										),
										maxLines = 2,
										overflow = TextOverflow.Ellipsis,
										style = MaterialTheme.typography.bodySmall,
									)
									// Accept and decline are offered to an account that canAccept
									// allows. Decline calls onEnd directly, without the
									// confirmation that resign uses.
									if (currentGame.canAccept(account)) {
										Button(onAccept, enabled = !uiState.busy) {
											Text(
												roomGameStringResource(R.string.xo_accept),
											)
										}
										TextButton(onEnd, enabled = !uiState.busy) {
											Text(
												roomGameStringResource(R.string.xo_decline),
											)
										}
									} else if (currentGame["status"] == "playing" && currentGame.isParticipant(account)) {
										TextButton({ showDialog(confirmEnd) }) {
											Text(roomGameStringResource(R.string.xo_resign))
										}
									}
								}
							}
						}
					} else if (reply["busy-game"].isNotEmpty()) {
						Text(
							roomGameStringResource(R.string.room_game_busy),
							style = MaterialTheme.typography.bodySmall,
						)
					} else if (reply["can-start"] == "true") {
						Row(verticalAlignment = Alignment.CenterVertically) {
							FilterChip(
								selected = !versusPlayer.value,
								onClick = { clearFlag(versusPlayer) },
								label = { Text(roomGameStringResource(R.string.xo_vs_bot)) },
							)
							Spacer(Modifier.width(8.dp))
							FilterChip(
								selected = versusPlayer.value,
								onClick = { versusPlayer.value = true },
								label = { Text(roomGameStringResource(R.string.xo_vs_player)) },
							)
						}
						if (versusPlayer.value) {
							// Created inside the player-mode branch, so the menu's open state is
							// dropped when switching back to the bot.
							val menuExpanded = remember { mutableStateOf(false) }
							Box {
								TextButton(onClick = { menuExpanded.value = true }) {
									Text(roomGameStringResource(R.string.xo_occupants))
								}
								DropdownMenu(menuExpanded.value, { menuExpanded.value = false }) {
									renderOccupantList(reply, nickname, menuExpanded)
								}
							}
						}
						if (versusPlayer.value) {
							OutlinedTextField(
								nickname.value,
								{ updateTextInput(nickname, it) },
								Modifier.fillMaxWidth(),
								label = { Text(roomGameStringResource(R.string.roles_nickname)) },
								singleLine = true,
							)
						} else {
							Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
								listOf(
									"easy" to R.string.xo_easy,
									"medium" to R.string.xo_medium,
									"hard" to R.string.xo_hard,
								).forEach { (candidate, labelResId) ->
									FilterChip(
										selected = level.value == candidate,
										onClick = { setSelectedLevel(level, candidate) },
										label = { renderLevelLabel(labelResId) },
									)
								}
							}
						}
						Button(
							{ submitInput(onStart, versusPlayer, level, nickname) },
							enabled = !uiState.busy && (!versusPlayer.value || nickname.value.isNotBlank()),
						) {
							Text(roomGameStringResource(R.string.xo_start))
						}
					} else {
						Text(
							roomGameStringResource(roomGameStartBlockMessage(reply["start-block-reason"])),
							style = MaterialTheme.typography.bodySmall,
						)
					}
				}
			}
		}
	}
	// Lives outside the Card so the dialog still shows when the play area is minimized or
	// collapsed. OK clears the flag first and then calls onEnd.
	if (confirmEnd.value) {
		AlertDialog(
			onDismissRequest = { clearFlag(confirmEnd) },
			confirmButton = {
				TextButton({ dismissAndInvoke(onEnd, confirmEnd) }) {
					Text(roomGameStringResource(android.R.string.ok))
				}
			},
			dismissButton = {
				TextButton({ clearFlag(confirmEnd) }) {
					Text(roomGameStringResource(android.R.string.cancel))
				}
			},
			title = { Text(roomGameStringResource(R.string.xo_resign)) },
			text = { Text(roomGameStringResource(R.string.xo_resign_confirm)) },
		)
	}
}

@Composable
fun XoRoomPanel(
	room: String,
	xmppManager: XmppManager,
	onSubscribe: () -> Unit,
	onAdd: () -> Unit,
	onBack: () -> Unit,
	launcherOpen: Boolean = false,
	onDismissLauncher: () -> Unit = {},
	visible: Boolean = true,
	onSubscriptionChanged: (Long) -> Unit = {},
	vm: XoRoomViewModel = hiltViewModel(key = LocalRoomGame.current.id),
) {
	val kind = LocalRoomGame.current
	// Read here, before the hidden panel returns: the subscription expiry below comes from this
	// state, so the panel recomposes when it loads even while the game is not offered yet.
	val uiState = vm.state.collectAsState().value
	val joined by xmppManager.joinedRoomsJids.collectAsState()
	val owner = LocalLifecycleOwner.current
	val ownJid by xmppManager.authenticatedUserJid.collectAsState()
	// The expiry is queried only while the room is among the joined rooms. Otherwise 0 is
	// reported.
	val subscriptionExpiry =
		if (joined.any { it.toString() == room }) {
			vm.subscriptionExpiry(room, kind.id, ownJid.orEmpty())
		} else {
			0L
		}
	// Reports again whenever the room, kind, own jid or computed expiry changes.
	LaunchedEffect(room, kind, ownJid, subscriptionExpiry) {
		onSubscriptionChanged(subscriptionExpiry)
	}
	LaunchedEffect(room, joined, owner, kind, ownJid) {
		// Subscribe only while the room is joined and the screen is started.
		if (joined.any { it.toString() == room }) {
			// repeatOnLifecycle starts the poll each time the lifecycle reaches STARTED and
			// cancels it when the lifecycle falls below that. The whole effect restarts when the
			// joined set, owner, kind or jid changes.
			owner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
				XoRoomPollLambda(vm, room, kind)(this)
			}
		}
	}
	// The effects above keep polling and reporting while hidden. Only the UI is skipped.
	if (!visible) return
	val active = uiState.reply.game?.isActive == true
	// Keyed on active and launcherOpen, so the check reruns whenever a match becomes active or the
	// launcher opens.
	LaunchedEffect(active, launcherOpen) {
		// Close the launcher once a match is active.
		if (active && launcherOpen) onDismissLauncher()
	}
	// The launcher dialog is shown only while no game is active. Once a game becomes active, the
	// effect above dismisses the launcher and the inline panel takes over.
	if (launcherOpen && !active) {
		Dialog(onDismissRequest = onDismissLauncher) {
			XoRoomContent(
				room,
				vm.account,
				uiState,
				onSubscribe,
				onAdd,
				onBack,
				vm::move,
				vm::start,
				vm::accept,
				vm::end,
				inLauncher = true,
			)
		}
	} else {
		XoRoomContent(
			room,
			vm.account,
			uiState,
			onSubscribe,
			onAdd,
			onBack,
			vm::move,
			vm::start,
			vm::accept,
			vm::end,
		)
	}
}

/**
 * Treats a missing Long as 0. Both the result timer and the expiry check rely on this default.
 */
private fun Long?.orZero(): Long = this ?: 0L
