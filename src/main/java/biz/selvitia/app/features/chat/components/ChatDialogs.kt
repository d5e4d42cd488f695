/*
 * Provides small composables for chat dialogs and attachment menus, each emitting a Material icon,
 * a text label from string resources, or both. Four icons are not taken from Icons.Filled; they
 * are assembled from PathBuilder commands into ImageVector objects and kept in file-level nullable
 * holders, so each path is built only while its holder is still null. The functions take no
 * parameters and emit bare elements with no container of their own, so the caller's layout decides
 * how an icon and its label sit together.
 */
package biz.selvitia.app.features.chat.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp

import biz.selvitia.app.R

// Vectors built on first use and cached for later compositions.
private var _audiotrackIcon: ImageVector? = null
/**
 * Each holder is written only by its own render function, and no function here sets it back to
 * null.
 */
private var _folderIcon: ImageVector? = null
private var _replyIcon: ImageVector? = null
private var _videoCallIcon: ImageVector? = null

@Composable
internal fun renderCloseIcon() {
    // The description string makes screen readers announce this icon, and the fixed white tint
    // ignores the surrounding content color.
    androidx.compose.material3.Icon(
        imageVector = Icons.Filled.Close,
        contentDescription = androidx.compose.ui.res.stringResource(R.string.close_cd),
        tint = androidx.compose.ui.graphics.Color.White
    )
}

@Composable
internal fun renderDownloadImageIcon() {
    androidx.compose.material3.Icon(
        imageVector = Icons.Filled.Download,
        contentDescription = androidx.compose.ui.res.stringResource(R.string.download_image_cd),
        tint = Color.White
    )
}

/**
 * Its body matches renderCloseIcon exactly, so changing one does not change the other.
 */
@Composable
internal fun renderCloseIconAlt() {
    androidx.compose.material3.Icon(
        imageVector = Icons.Filled.Close,
        contentDescription = androidx.compose.ui.res.stringResource(R.string.close_cd),
        tint = Color.White
    )
}

@Composable
internal fun renderCloseIconOverlay() {
    androidx.compose.material3.Icon(
        imageVector = Icons.Filled.Close,
        contentDescription = androidx.compose.ui.res.stringResource(R.string.close_cd),
        tint = Color.White
    )
}

@Composable
internal fun renderReplyButton() {
    // The vector is built on first use and cached in its holder.
    var icon = _replyIcon
    // Reading the mutable top-level holder into a local lets this null check smart-cast icon to
    // non-null for the Icon call below.
    if (icon == null) {
        val path = PathBuilder()
        // Absolute calls take viewport coordinates and Relative calls offset from the current
        // point: (10,9) goes to (10,5), then (3,12), then (10,19), then (10,14.9).
        path.moveTo(10.0f, 9.0f)
        path.verticalLineTo(5.0f)
        path.lineToRelative(-7.0f, 7.0f)
        path.lineToRelative(7.0f, 7.0f)
        path.verticalLineToRelative(-4.1f)
        path.curveToRelative(5.0f, 0.0f, 8.5f, 1.6f, 11.0f, 5.1f)
        path.curveToRelative(-1.0f, -5.0f, -4.0f, -10.0f, -11.0f, -11.0f)
        path.close()
        // A 24dp default size over a 24-unit viewport maps one unit to 1dp at default size; the
        // black fill is replaced by the Icon tint, and with stroke null the stroke settings have
        // no effect.
        icon = ImageVector.Builder(
            name = "Filled.Reply",
            defaultWidth = Dp(24.0f),
            defaultHeight = Dp(24.0f),
            viewportWidth = 24.0f,
            viewportHeight = 24.0f
        ).addPath(
            pathData = path.nodes,
            pathFillType = DefaultFillType,
            name = "",
            fill = SolidColor(Color.Black),
            fillAlpha = 1.0f,
            stroke = null,
            strokeAlpha = 1.0f,
            strokeLineWidth = 1.0f,
            strokeLineCap = StrokeCap.Butt,
            strokeLineJoin = StrokeJoin.Bevel,
            strokeLineMiter = 1.0f
        ).build()
        _replyIcon = icon
    }
    // The description is null because the Text that follows carries the visible label.
    androidx.compose.material3.Icon(
        imageVector = icon,
        contentDescription = null,
        tint = Color.White
    )
    // This label is forced white, while the other labels here use the ambient content color.
    Text(stringResource(R.string.reply_button), color = Color.White)
}

@Composable
internal fun renderRetryButton() {
    // Material3 Text takes its color from LocalContentColor when none is given.
    Text(stringResource(R.string.retry_button))
}

@Composable
internal fun renderUnlabeledIcon() {
    // Without a tint argument, the icon is drawn in LocalContentColor, and a null description
    // leaves it unannounced by accessibility services.
    androidx.compose.material3.Icon(
        imageVector = Icons.Filled.PhotoCamera,
        contentDescription = null
    )
}

@Composable
internal fun renderActionCardTitle() {
    // The string comes from resources, so it follows the device locale.
    Text(stringResource(R.string.action_card_title))
}

@Composable
internal fun renderActionCardShortHelp() {
    Text(stringResource(R.string.action_card_short_help))
}

@Composable
internal fun renderAttachVideoLabel() {
    Text(stringResource(R.string.attach_video))
}

@Composable
internal fun renderAttachAudioLabel() {
    Text(stringResource(R.string.attach_audio))
}

@Composable
internal fun renderAttachCameraLabel() {
    Text(stringResource(R.string.attach_camera))
}

@Composable
internal fun renderAttachFileHintLabel() {
    Text(stringResource(R.string.attach_file_hint))
}

@Composable
internal fun renderAudiotrackIcon() {
    // The vector is built on first use and cached in its holder.
    var icon = _audiotrackIcon
    if (icon == null) {
        val path = PathBuilder()
        path.moveTo(12.0f, 3.0f)
        // The vertical offset of 9.28 moves the point from (12,3) to (12,12.28).
        path.verticalLineToRelative(9.28f)
        path.curveToRelative(-0.47f, -0.17f, -0.97f, -0.28f, -1.5f, -0.28f)
        path.curveTo(8.01f, 12.0f, 6.0f, 14.01f, 6.0f, 16.5f)
        // The first control point is the previous one, (8.01,12), mirrored about (6,16.5), which
        // gives (3.99,21).
        path.reflectiveCurveTo(8.01f, 21.0f, 10.5f, 21.0f)
        path.curveToRelative(2.31f, 0.0f, 4.2f, -1.75f, 4.45f, -4.0f)
        path.horizontalLineTo(15.0f)
        path.verticalLineTo(6.0f)
        path.horizontalLineToRelative(4.0f)
        path.verticalLineTo(3.0f)
        path.horizontalLineToRelative(-7.0f)
        path.close()
        icon = ImageVector.Builder(
            name = "Filled.Audiotrack",
            defaultWidth = Dp(24.0f),
            defaultHeight = Dp(24.0f),
            viewportWidth = 24.0f,
            viewportHeight = 24.0f
        ).addPath(
            pathData = path.nodes,
            pathFillType = DefaultFillType,
            name = "",
            fill = SolidColor(Color.Black),
            fillAlpha = 1.0f,
            stroke = null,
            strokeAlpha = 1.0f,
            strokeLineWidth = 1.0f,
            strokeLineCap = StrokeCap.Butt,
            strokeLineJoin = StrokeJoin.Bevel,
            strokeLineMiter = 1.0f
        ).build()
        _audiotrackIcon = icon
    }
    // No tint is passed here, so the icon follows the caller's content color.
    androidx.compose.material3.Icon(
        imageVector = icon,
        contentDescription = null
    )
}

@Composable
internal fun renderVideoCallIcon() {
    // The vector is built on first use and cached in its holder.
    var icon = _videoCallIcon
    if (icon == null) {
        val path = PathBuilder()
        // Tracing the first contour gives (17,10.5), (17,7), a curve to (16,6), then (4,6), (3,7),
        // (3,17), (4,18), (16,18), (17,17), (17,13.5), (21,17.5), (21,6.5), and finally back to
        // (17,10.5).
        path.moveTo(17.0f, 10.5f)
        path.verticalLineTo(7.0f)
        path.curveToRelative(0.0f, -0.55f, -0.45f, -1.0f, -1.0f, -1.0f)
        path.horizontalLineTo(4.0f)
        path.curveToRelative(-0.55f, 0.0f, -1.0f, 0.45f, -1.0f, 1.0f)
        path.verticalLineToRelative(10.0f)
        path.curveToRelative(0.0f, 0.55f, 0.45f, 1.0f, 1.0f, 1.0f)
        path.horizontalLineToRelative(12.0f)
        path.curveToRelative(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
        path.verticalLineToRelative(-3.5f)
        path.lineToRelative(4.0f, 4.0f)
        path.verticalLineToRelative(-11.0f)
        path.lineToRelative(-4.0f, 4.0f)
        path.close()
        // A second contour starts here and runs through (11,13), (11,16), (9,16), (9,13), (6,13),
        // (6,11), (9,11), (9,8), (11,8), (11,11), (14,11) back to (14,13). Under the nonzero fill
        // type it is left unfilled only if it winds opposite to the first contour.
        path.moveTo(14.0f, 13.0f)
        path.horizontalLineToRelative(-3.0f)
        path.verticalLineToRelative(3.0f)
        path.horizontalLineTo(9.0f)
        path.verticalLineToRelative(-3.0f)
        path.horizontalLineTo(6.0f)
        path.verticalLineToRelative(-2.0f)
        path.horizontalLineToRelative(3.0f)
        path.verticalLineTo(8.0f)
        path.horizontalLineToRelative(2.0f)
        path.verticalLineToRelative(3.0f)
        path.horizontalLineToRelative(3.0f)
        path.verticalLineToRelative(2.0f)
        path.close()
        icon = ImageVector.Builder(
            name = "Filled.VideoCall",
            defaultWidth = Dp(24.0f),
            defaultHeight = Dp(24.0f),
            viewportWidth = 24.0f,
            viewportHeight = 24.0f
        ).addPath(
            pathData = path.nodes,
            pathFillType = DefaultFillType,
            name = "",
            fill = SolidColor(Color.Black),
            fillAlpha = 1.0f,
            stroke = null,
            strokeAlpha = 1.0f,
            strokeLineWidth = 1.0f,
            strokeLineCap = StrokeCap.Butt,
            strokeLineJoin = StrokeJoin.Bevel,
            strokeLineMiter = 1.0f
        ).build()
        _videoCallIcon = icon
    }
    androidx.compose.material3.Icon(
        imageVector = icon,
        contentDescription = null
    )
}

@Composable
internal fun renderMediaIcon() {
    // This stock icon carries a null description, so it stays silent for accessibility services.
    androidx.compose.material3.Icon(
        imageVector = Icons.Filled.Image,
        contentDescription = null
    )
}

@Composable
internal fun renderFolderIcon() {
    // The vector is built on first use and cached in its holder.
    var icon = _folderIcon
    if (icon == null) {
        val path = PathBuilder()
        // The points run (10,4), (4,4), a curve to (2.01,6), then (2,18), (4,20), (20,20),
        // (22,18), (22,8), (20,6), (12,6). The final relative line lands on (10,4), so close adds
        // no visible segment.
        path.moveTo(10.0f, 4.0f)
        path.horizontalLineTo(4.0f)
        path.curveToRelative(-1.1f, 0.0f, -1.99f, 0.9f, -1.99f, 2.0f)
        path.lineTo(2.0f, 18.0f)
        path.curveToRelative(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
        path.horizontalLineToRelative(16.0f)
        path.curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
        path.verticalLineTo(8.0f)
        path.curveToRelative(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f)
        path.horizontalLineToRelative(-8.0f)
        path.lineToRelative(-2.0f, -2.0f)
        path.close()
        icon = ImageVector.Builder(
            name = "Filled.Folder",
            defaultWidth = Dp(24.0f),
            defaultHeight = Dp(24.0f),
            viewportWidth = 24.0f,
            viewportHeight = 24.0f
        ).addPath(
            pathData = path.nodes,
            pathFillType = DefaultFillType,
            name = "",
            fill = SolidColor(Color.Black),
            fillAlpha = 1.0f,
            stroke = null,
            strokeAlpha = 1.0f,
            strokeLineWidth = 1.0f,
            strokeLineCap = StrokeCap.Butt,
            strokeLineJoin = StrokeJoin.Bevel,
            strokeLineMiter = 1.0f
        ).build()
        _folderIcon = icon
    }
    // As with the other built icons, the tint comes from the caller's content color.
    androidx.compose.material3.Icon(
        imageVector = icon,
        contentDescription = null
    )
}

@Composable
internal fun renderAttachImagesLabel() {
    // Like the other label functions, this one emits only text, so any icon beside it is placed by
    // the caller.
    Text(stringResource(R.string.attach_images))
}

@Composable
internal fun renderAttachFileLabel() {
    Text(stringResource(R.string.attach_file))
}
