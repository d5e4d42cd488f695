/*
 * Renders a chess match from an XoRecord: player names, a status line, a check warning, the board
 * and the accept, reject or resign buttons. ChessMatch parses the record's comma-separated
 * legal-move list and passes it, with the board string, to ChessBoard. ChessBoard lays out 64
 * clickable squares, keeps the selected source square and any pending promotion choices, and
 * reports the chosen encoded move through onMove. ChessPiece draws each piece from paths on a
 * 100-unit grid, and pieceLabel names the piece for accessibility. Selection and promotion state
 * reset whenever the board string or the enabled flag changes.
 */
package biz.selvitia.app.features.chess

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.XoRecord
import biz.selvitia.app.core.util.xmpp.XoReply
import biz.selvitia.app.features.roomgames.canAccept
import biz.selvitia.app.features.roomgames.canMove
import biz.selvitia.app.features.roomgames.isParticipant
import biz.selvitia.app.features.xo.playerName

@Composable
fun ChessMatch(
    record: XoRecord,
    reply: XoReply,
    selfJid: String,
    busy: Boolean,
    onMove: (Int) -> Unit,
    onAccept: () -> Unit,
    onResign: () -> Unit,
) {
    // The set is reparsed only when id, revision or legal changes. Entries that are not integers
    // are dropped by toIntOrNull, so an empty legal field gives an empty set and no square is
    // clickable. For example, "6368" becomes {6368}, a move from square 12 to square 28 with
    // promotion part 0.
    val legal =
        remember(
            record.get("id"),
            record.get("revision"),
            record.get("legal"),
        ) { record.get("legal").split(',').mapNotNull { it.toIntOrNull() }.toSet() }
    Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The white label uses the record's "x" field and the black label uses "o". Both texts
            // get equal weight and are cut to one line with an ellipsis.
            Text(
                stringResource(R.string.chess_player, stringResource(R.string.chess_white), playerName(reply, record.get("x"))),
                modifier = Modifier.weight(1f),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Text(
                stringResource(R.string.chess_player, stringResource(R.string.chess_black), playerName(reply, record.get("o"))),
                modifier = Modifier.weight(1f),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // While status is "invited", the invitation text names the "o" player. In any other
        // status, the turn text names whoever the "turn" field holds.
        Text(
            stringResource(
                if (record.get("status") == "invited") R.string.xo_invitation else R.string.xo_turn,
                playerName(reply, if (record.get("status") == "invited") record.get("o") else record.get("turn")),
            ),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // Only the exact string "true" shows the warning; any other value, including an empty one,
        // hides it.
        if (record.get("check") == "true") {
            Text(stringResource(R.string.chess_check), color = MaterialTheme.colorScheme.error)
        }
        // The board is flipped when this user is the "o" (black) player, so each side sees its own
        // pieces at the bottom.
        ChessBoard(
            fen = record.get("board"),
            legalMoves = legal,
            enabled = !busy && record.canMove(selfJid),
            flipped = record.get("o") == selfJid,
            onMove = onMove,
        )
        // Exactly one of two cases applies. If canAccept holds, Accept and Reject are shown, and
        // Reject also calls onResign. Otherwise a Resign button appears only while status is
        // "playing" and the user is a participant.
        if (record.canAccept(selfJid)) {
            Row {
                Button(onClick = onAccept, enabled = !busy) { Text(stringResource(R.string.action_accept)) }
                TextButton(onClick = onResign, enabled = !busy) { Text(stringResource(R.string.action_reject)) }
            }
        } else if (record.get("status") == "playing" && record.isParticipant(selfJid)) {
            TextButton(onClick = onResign, enabled = !busy) { Text(stringResource(R.string.xo_resign)) }
        }
    }
}

@Composable
fun ChessBoard(
    fen: String,
    legalMoves: Set<Int>,
    enabled: Boolean,
    flipped: Boolean = false,
    onMove: (Int) -> Unit,
) {
    // This is recomputed only when fen changes. It is indexed by square 0 to 63, and '.' marks an
    // empty square.
    val squares = remember(fen) { ChessPosition.squares(fen) }
    // Keying on fen and enabled clears the selection after a new position arrives or when input is
    // disabled.
    val selected = remember(fen, enabled) { mutableStateOf<Int?>(null) }
    // Holds the legal moves that share one from and one to square but differ in promotion part. A
    // non-empty list shows the promotion dialog.
    val promotion = remember(fen, enabled) { mutableStateOf<List<Int>>(emptyList()) }
    val screenHeightDp = LocalConfiguration.current.screenHeightDp
    // The board is always laid out left-to-right, whatever the app's layout direction.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        // Width is capped at the smaller of 352 dp and 34% of the screen height, with the height
        // treated as at least 320 dp. For example, 800 dp gives 272 dp, 1200 dp gives 352 dp, and
        // 200 dp gives 108.8 dp. aspectRatio(1f) keeps the board square.
        Column(
            Modifier
                .widthIn(max = minOf(352.dp, (screenHeightDp.coerceAtLeast(320) * 0.34f).dp))
                .fillMaxWidth()
                .aspectRatio(1f)
                .background(Color(0xFF142B3C), RoundedCornerShape(12.dp))
                .padding(4.dp),
        ) {
            // Row 0 is drawn at the top.
            repeat(8) { rank ->
                Row(Modifier.weight(1f)) {
                    repeat(8) { file ->
                        val visualSquare = rank * 8 + file
                        // Flipping rotates the board 180 degrees. Visual square 0 (top left) shows
                        // square 63, and visual 63 shows square 0.
                        val square = if (flipped) 63 - visualSquare else visualSquare
                        val piece = squares[square]
                        // Moves are encoded as from * 512 + to * 8 + promotion piece.
                        val targets = selected.value?.let { from ->
                            legalMoves.filter { it / 512 == from && (it % 512) / 8 == square }
                        } ?: emptyList()
                        // A square is a source if any legal move starts there. For move 6368, 6368
                        // / 512 = 12 marks square 12 as a source, and (6368 % 512) / 8 = 224 / 8 =
                        // 28 makes square 28 a target once 12 is selected.
                        val isSource = legalMoves.any { it / 512 == square }
                        val squareDescription = stringResource(
                            R.string.chess_square,
                            ChessPosition.name(square),
                            stringResource(pieceLabel(piece)),
                        )
                        // Shading uses the real square, not the visual one, so each square keeps
                        // its colour when flipped. Square 0 gives (0 + 0) % 2 = 0 and is light.
                        // The square is clickable only as a source or as a target of the current
                        // selection, so tapping elsewhere leaves the selection unchanged.
                        Box(
                            Modifier
                                .weight(1f)
                                .fillMaxHeight()
                                .background(if ((square % 8 + square / 8) % 2 == 0) Color(0xFFDCE8DF) else Color(0xFF4B7472))
                                .semantics { contentDescription = squareDescription }
                                .clickable(enabled = enabled && (isSource || targets.isNotEmpty())) {
                                    // Targets are checked before isSource, so a tap on a reachable
                                    // square makes a move rather than changing the selection. A
                                    // tap on another source while nothing is reachable there moves
                                    // the selection to it.
                                    when {
                                        // Several moves to this square differ only by promotion
                                        // piece, so nothing is sent until the dialog picks one.
                                        targets.size > 1 -> promotion.value = targets
                                        targets.size == 1 -> {
                                            // single() is safe here because the size is exactly 1.
                                            // The selection is cleared after the move is reported.
                                            onMove(targets.single())
                                            selected.value = null
                                        }
                                        isSource -> selected.value = square
                                    }
                                },
                            contentAlignment = Alignment.Center,
                        ) {
                            // Empty squares ('.') draw nothing. Pieces are inset by 2 dp.
                            if (piece != '.') ChessPiece(piece, Modifier.fillMaxSize().padding(2.dp))
                            // Outline of the selected square.
                            if (selected.value == square) {
                                Canvas(Modifier.fillMaxSize()) {
                                    // The outline is a 3 dp stroke inside the square's bounds.
                                    drawRect(Color(0xFFFFBA55), style = Stroke(width = 3.dp.toPx()))
                                }
                            }
                            // Dot on a square the selected piece can move to.
                            if (targets.isNotEmpty()) {
                                Canvas(Modifier.fillMaxSize()) {
                                    // The dot's radius is 12% of the square's smaller side.
                                    drawCircle(Color(0xFF23BA78).copy(alpha = 0.7f), radius = size.minDimension * 0.12f)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Dismissing the dialog drops the promotion choices but keeps the selected square. Picking an
    // option also clears the selection before reporting the move.
    if (promotion.value.isNotEmpty()) {
        AlertDialog(
            onDismissRequest = { promotion.value = emptyList() },
            confirmButton = {},
            title = { Text(stringResource(R.string.chess_title)) },
            text = {
                Column {
                    for (move in promotion.value) {
                        // The promotion part is the low three bits. For 6369, 6369 % 8 = 1 gives
                        // the queen label, 2 gives rook, 3 gives bishop, and any other value falls
                        // to knight.
                        val type = move % 8
                        TextButton(
                            onClick = {
                                promotion.value = emptyList()
                                selected.value = null
                                onMove(move)
                            },
                        ) {
                            Text(
                                stringResource(
                                    when (type) {
                                        1 -> R.string.chess_queen
                                        2 -> R.string.chess_rook
                                        3 -> R.string.chess_bishop
                                        else -> R.string.chess_knight
                                    },
                                ),
                            )
                        }
                    }
                }
            },
        )
    }
}

/**
 * Draws a piece silhouette on a 0-100 unit grid: white pieces are upper case,
 * black pieces lower case.
 */
@Composable
private fun ChessPiece(piece: Char, modifier: Modifier) {
    Canvas(modifier) {
        // Separate x and y factors map the 0 to 100 grid onto the whole canvas, so a canvas that
        // is not square stretches the piece.
        val scaleX = size.width / 100f
        val scaleY = size.height / 100f
        scale(scaleX, scaleY, Offset.Zero) {
            // White pieces use a light fill with a dark outline, and black pieces the reverse, so
            // the outline always contrasts with the fill.
            val fillColor = if (piece.isUpperCase()) Color(0xFFFFF5D8) else Color(0xFF263544)
            val outlineColor = if (piece.isUpperCase()) Color(0xFF4A534E) else Color(0xFFC7D8D8)

            // Draws the shadow first, then the fill and then the outline, so the fill covers the
            // shadow and the outline stays on top.
            fun shape(path: Path) {
                // Drop shadow, offset below and to the right of the piece.
                translate(left = 2f, top = 3f) {
                    drawPath(path, Color.Black.copy(alpha = 0.3f))
                }
                drawPath(path, fillColor)
                drawPath(path, outlineColor, style = Stroke(width = 2.2f))
            }

            // Body.
            shape(
                Path().apply {
                    // This trapezoid body is drawn for every piece, including letters not handled
                    // below.
                    moveTo(31f, 76f)
                    lineTo(40f, 51f)
                    lineTo(60f, 51f)
                    lineTo(69f, 76f)
                    close()
                },
            )

            // Lowercasing lets one shape serve both colours. Any letter without a branch gets only
            // the body and the plinth.
            when (piece.lowercaseChar()) {
                'b' -> {
                    shape(
                        Path().apply {
                            moveTo(50f, 15f)
                            cubicTo(17f, 42f, 34f, 56f, 50f, 57f)
                            cubicTo(69f, 56f, 82f, 42f, 50f, 15f)
                            close()
                        },
                    )
                    // A stroke across the bishop's head in the outline colour.
                    drawLine(outlineColor, Offset(53f, 23f), Offset(44f, 40f), strokeWidth = 3f)
                }
                'k' -> {
                    shape(
                        Path().apply {
                            moveTo(35f, 58f)
                            lineTo(29f, 37f)
                            lineTo(71f, 37f)
                            lineTo(65f, 58f)
                            close()
                        },
                    )
                    // The vertical and horizontal bars together form the king's cross above its
                    // crown.
                    drawLine(outlineColor, Offset(50f, 11f), Offset(50f, 35f), strokeWidth = 8f)
                    drawLine(outlineColor, Offset(39f, 22f), Offset(61f, 22f), strokeWidth = 7f)
                }
                'n' -> {
                    shape(
                        Path().apply {
                            moveTo(31f, 58f)
                            lineTo(34f, 40f)
                            lineTo(59f, 20f)
                            lineTo(63f, 12f)
                            lineTo(69f, 28f)
                            lineTo(72f, 60f)
                            lineTo(47f, 60f)
                            lineTo(54f, 40f)
                            lineTo(35f, 51f)
                            close()
                        },
                    )
                    // The knight's eye.
                    drawCircle(outlineColor, radius = 3f, center = Offset(57f, 32f))
                }
                'p' -> {
                    // The pawn head is a plain circle with no shadow, unlike the shapes drawn
                    // through shape().
                    drawCircle(fillColor, radius = 14f, center = Offset(50f, 35f))
                    drawCircle(outlineColor, radius = 14f, center = Offset(50f, 35f), style = Stroke(width = 2.2f))
                }
                'q' -> {
                    shape(
                        Path().apply {
                            moveTo(29f, 29f)
                            lineTo(39f, 45f)
                            lineTo(50f, 22f)
                            lineTo(61f, 45f)
                            lineTo(72f, 29f)
                            lineTo(64f, 58f)
                            lineTo(37f, 58f)
                            close()
                        },
                    )
                    // Three balls sit on the crown's left, middle and right points.
                    for ((x, y) in listOf(29f to 26f, 50f to 20f, 72f to 26f)) {
                        drawCircle(fillColor, radius = 5f, center = Offset(x, y))
                        drawCircle(outlineColor, radius = 5f, center = Offset(x, y), style = Stroke(width = 2f))
                    }
                }
                'r' -> {
                    // The rook's outline steps up and down to form three merlons.
                    shape(
                        Path().apply {
                            moveTo(29f, 53f)
                            lineTo(29f, 24f)
                            lineTo(39f, 24f)
                            lineTo(39f, 33f)
                            lineTo(46f, 33f)
                            lineTo(46f, 24f)
                            lineTo(55f, 24f)
                            lineTo(55f, 33f)
                            lineTo(62f, 33f)
                            lineTo(62f, 24f)
                            lineTo(72f, 24f)
                            lineTo(72f, 53f)
                            close()
                        },
                    )
                }
                else -> {}
            }

            // Base plinth.
            shape(
                Path().apply {
                    moveTo(24f, 77f)
                    lineTo(76f, 77f)
                    lineTo(80f, 87f)
                    lineTo(20f, 87f)
                    close()
                },
            )
            // A faint white line across the plinth adds a highlight.
            drawLine(Color.White.copy(alpha = 0.24f), Offset(31f, 80f), Offset(69f, 80f), strokeWidth = 2f)
        }
    }
}

/**
 * Maps a piece letter of either case to its name. Any other character, including '.', gets the
 * empty-cell string.
 */
private fun pieceLabel(piece: Char): Int =
    when (piece.lowercaseChar()) {
        'k' -> R.string.chess_king
        'q' -> R.string.chess_queen
        'r' -> R.string.chess_rook
        'b' -> R.string.chess_bishop
        'n' -> R.string.chess_knight
        'p' -> R.string.chess_pawn
        else -> R.string.xo_empty_cell
    }
