/*
 * Supplies small composable icons for the chat top bar and message actions, each wrapping a
 * Material icon with a localized content description read from string resources. All but one reuse
 * stock icons; the select-all icon is drawn by hand from path commands in buildSelectAllPath,
 * built into an ImageVector once and kept in a file-level variable so later compositions reuse it.
 * Two room title icons take their tint from the theme's color scheme, while the rest use the Icon
 * default tint.
 */
package biz.selvitia.app.features.chat.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Forward
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Announcement
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.SupportAgent
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R


@Composable
fun RoomFlashTitle() {
    Icon(Icons.Filled.AutoAwesome, contentDescription = stringResource(R.string.room_flash_title))
}

@Composable
fun VoiceCallStart() {
    Icon(Icons.Filled.Call, contentDescription = stringResource(R.string.voice_call_start))
}

@Composable
fun PlaceholderItem() {
    // A null content description marks the icon as decorative, so accessibility services do not
    // announce it.
    Icon(Icons.Filled.Person, contentDescription = null)
}

@Composable
fun DeleteForEveryone() {
    Icon(Icons.Filled.Delete, contentDescription = stringResource(R.string.delete_for_everyone))
}

@Composable
fun ForwardMessageAction() {
    Icon(Icons.AutoMirrored.Filled.Forward, contentDescription = stringResource(R.string.forward_message_action))
}

/**
 * The down arrow steps toward newer archive results, and the up arrow in ArchiveSearchOlder steps
 * toward older ones.
 */
@Composable
fun ArchiveSearchNewer() {
    Icon(Icons.Filled.KeyboardArrowDown, contentDescription = stringResource(R.string.archive_search_newer))
}

@Composable
fun ArchiveSearchOlder() {
    Icon(Icons.Filled.KeyboardArrowUp, contentDescription = stringResource(R.string.archive_search_older))
}

@Composable
fun CopyButton() {
    Icon(Icons.Filled.ContentCopy, contentDescription = stringResource(R.string.copy_button))
}

/** Moves to (x, y), then draws a horizontal and a vertical line by the given offsets. */
private fun PathBuilder.moveAndLineRelative(x: Float, y: Float, dx: Float, dy: Float) {
    // Leaves the pen at (x + dx, y + dy) without closing the subpath; for example (7, 21, 2, -2)
    // ends at (9, 19), and the caller's lineTo(7, 19) and close finish that 2×2 cell.
    moveTo(x, y); horizontalLineToRelative(dx); verticalLineToRelative(dy)
}

/**
 * Holds the select-all vector after its first build and stays null until ForwardSelectAll first
 * runs.
 */
private var _forwardSelectAllIcon: ImageVector? = null

@Composable
fun ForwardSelectAll() {
    // Builds the vector only when the cache is empty and stores the result through also, so later
    // calls reuse it instead of rebuilding the path on every recomposition. The black fill does
    // not show as black, because Icon draws the vector with its own tint.
    val icon = _forwardSelectAllIcon ?: ImageVector.Builder(
        name = "Filled.SelectAll",
        defaultWidth = 24.dp,
        defaultHeight = 24.dp,
        viewportWidth = 24f,
        viewportHeight = 24f,
    ).addPath(
        pathData = buildSelectAllPath().nodes,
        pathFillType = DefaultFillType,
        name = "",
        fill = SolidColor(Color.Black),
        fillAlpha = 1f,
        stroke = null,
        strokeAlpha = 1f,
        strokeLineWidth = 1f,
        strokeLineCap = StrokeCap.Butt,
        strokeLineJoin = StrokeJoin.Bevel,
        strokeLineMiter = 1f,
    ).build().also { _forwardSelectAllIcon = it }
    Icon(icon, contentDescription = stringResource(R.string.forward_select_all))
}

/**
 * Draws in the 24-unit viewport. It makes a ring of closed 2×2 cells along the border from 3 to
 * 21, and the four corner cells round their outer corner with a curve. It ends with a square from
 * 7 to 17 that has a smaller square inside it.
 */
private fun buildSelectAllPath() = PathBuilder().apply {
    moveTo(3f, 5f); horizontalLineToRelative(2f); lineTo(5f, 3f); curveToRelative(-1.1f, 0f, -2f, .9f, -2f, 2f); close()
    moveTo(3f, 13f); horizontalLineToRelative(2f); verticalLineToRelative(-2f); lineTo(3f, 11f); verticalLineToRelative(2f); close()
    moveAndLineRelative(7f, 21f, 2f, -2f); lineTo(7f, 19f); verticalLineToRelative(2f); close()
    moveTo(3f, 9f); horizontalLineToRelative(2f); lineTo(5f, 7f); lineTo(3f, 7f); verticalLineToRelative(2f); close()
    moveAndLineRelative(13f, 3f, -2f, 2f); horizontalLineToRelative(2f); lineTo(13f, 3f); close()
    moveTo(19f, 3f); verticalLineToRelative(2f); horizontalLineToRelative(2f); curveToRelative(0f, -1.1f, -.9f, -2f, -2f, -2f); close()
    moveTo(5f, 21f); verticalLineToRelative(-2f); lineTo(3f, 19f); curveToRelative(0f, 1.1f, .9f, 2f, 2f, 2f); close()
    moveTo(3f, 17f); horizontalLineToRelative(2f); verticalLineToRelative(-2f); lineTo(3f, 15f); verticalLineToRelative(2f); close()
    moveTo(9f, 3f); lineTo(7f, 3f); verticalLineToRelative(2f); horizontalLineToRelative(2f); lineTo(9f, 3f); close()
    moveTo(11f, 21f); horizontalLineToRelative(2f); verticalLineToRelative(-2f); horizontalLineToRelative(-2f); verticalLineToRelative(2f); close()
    moveAndLineRelative(19f, 13f, 2f, -2f); horizontalLineToRelative(-2f); verticalLineToRelative(2f); close()
    moveTo(19f, 21f); curveToRelative(1.1f, 0f, 2f, -.9f, 2f, -2f); horizontalLineToRelative(-2f); verticalLineToRelative(2f); close()
    moveTo(19f, 9f); horizontalLineToRelative(2f); lineTo(21f, 7f); horizontalLineToRelative(-2f); verticalLineToRelative(2f); close()
    moveTo(19f, 17f); horizontalLineToRelative(2f); verticalLineToRelative(-2f); horizontalLineToRelative(-2f); verticalLineToRelative(2f); close()
    moveAndLineRelative(15f, 21f, 2f, -2f); horizontalLineToRelative(-2f); verticalLineToRelative(2f); close()
    moveTo(15f, 5f); horizontalLineToRelative(2f); lineTo(17f, 3f); horizontalLineToRelative(-2f); verticalLineToRelative(2f); close()
    // This square runs right, up, left and down, while the next one runs right, down, left and up.
    // Under the nonzero fill from DefaultFillType these opposite windings cut the 9 to 15 square
    // out, leaving a frame 2 units wide.
    moveTo(7f, 17f); horizontalLineToRelative(10f); lineTo(17f, 7f); lineTo(7f, 7f); verticalLineToRelative(10f); close()
    moveAndLineRelative(9f, 9f, 6f, 6f); lineTo(9f, 15f); lineTo(9f, 9f); close()
}

@Composable
fun ChatMoreOptions() {
    Icon(Icons.Filled.MoreVert, contentDescription = stringResource(R.string.chat_more_options))
}

@Composable
fun RoomAnnouncementsTitle() {
    // Tinted with the theme's primary color in place of the default content color.
    Icon(Icons.Filled.Announcement, contentDescription = stringResource(R.string.room_announcements_title), tint = MaterialTheme.colorScheme.primary)
}

@Composable
fun RoomSupportTitle() {
    // Uses the tertiary color, which sets it apart from the primary-tinted announcements icon.
    Icon(Icons.Filled.SupportAgent, contentDescription = stringResource(R.string.room_support_title), tint = MaterialTheme.colorScheme.tertiary)
}
