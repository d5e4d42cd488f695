package biz.selvitia.app.features.audio

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R

import unnamed.AppIcon
import unnamed.AppIconButton
import unnamed.AudioRouteIcon
import unnamed.ColorSpec
import unnamed.ConnectedIcon
import unnamed.EventSeatIconHolder
import unnamed.ExitIcon
import unnamed.ListenIcon
import unnamed.ManageSeatsIcon
import unnamed.MicIcon
import unnamed.MicOffIcon
import unnamed.NetworkCheckIconHolder
import unnamed.RequestSpeakIcon
import unnamed.StageManagerIcon
import unnamed.SupportIcon
import unnamed.VolumeOffIconHolder
import unnamed.VolumeUpIconHolder
import unnamed.closeMoveLine
import unnamed.closeMoveLineTo
import unnamed.lineToLineToClose
import unnamed.moveHorizontalVertical
import unnamed.pathFrom
import unnamed.rememberScrollPosition
import unnamed.scrollWith

@Composable
fun StageControlDock(
    state: AudioStageUiState,
    inStage: Boolean,
    enabled: Boolean,
    liveKitState: LiveKitStageState,
    onListen: () -> Unit,
    onLeave: () -> Unit,
    onRequestSpeak: () -> Unit,
    onLeaveSeat: () -> Unit,
    onToggleMute: () -> Unit,
    onAudioRoute: () -> Unit,
    onConnectionDetails: () -> Unit,
    onSupport: (() -> Unit)? = null,
    onStageManagers: (() -> Unit)? = null,
    onManageSeats: (() -> Unit)? = null,
    onToggleListening: () -> Unit = {},
) {
    // Buttons appear in declaration order and hidden ones take no space, so positions shift as
    // state changes. With 48dp buttons and 2dp gaps, five buttons need 5*48 + 4*2 = 248dp plus 8dp
    // of padding (256dp). The row scrolls once that exceeds the width. Other code that looks up
    // this row by its tag depends on the tag staying unchanged.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .testTag("stage-controls")
            .scrollWith(rememberScrollPosition())
            .padding(horizontal = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        DockAction(
            icon = if (inStage) {
                ExitIcon
            } else {
                ListenIcon
            },
            contentDescriptionRes = if (inStage) R.string.audio_stage_leave else R.string.audio_stage_listen,
            isEnabled = inStage || !enabled,
            onClick = if (inStage) onLeave else onListen,
        )
        // A restricted microphone with ownSeat of zero takes the seat slot with a disabled mic-off
        // entry, so request-speak cannot be tapped. A restricted user with a seat above zero falls
        // through to the normal branch and can still leave the seat.
        if (state.microphoneRestricted && state.ownSeat == 0) {
            DockAction(
                icon = MicOffIcon,
                contentDescriptionRes = R.string.stage_microphone_listener_notice,
                isEnabled = false,
                onClick = onRequestSpeak,
            )
        } else {
            // Icon, label and callback all branch on ownSeat > 0 and must stay in step. Zero or
            // any negative value selects request-speak.
            DockAction(
                icon = if (state.ownSeat > 0) {
                    // Built once and kept in the holder for later compositions.
                    EventSeatIconHolder.cached ?: run {
                        val builder = ImageVector.Builder(
                            name = "Filled.EventSeat",
                            defaultWidth = 24.dp,
                            defaultHeight = 24.dp,
                            viewportWidth = 24f,
                            viewportHeight = 24f,
                            autoMirror = false,
                        )
                        // Coordinates are in the 24-unit viewport, and the relative calls measure
                        // from the previous point. For example, moveTo(4, 18) then +3 vertically
                        // and +3 horizontally ends at (7, 21).
                        val path = PathBuilder()
                        path.moveTo(4f, 18f)
                        path.verticalLineToRelative(3f)
                        path.horizontalLineToRelative(3f)
                        path.verticalLineToRelative(-3f)
                        path.horizontalLineToRelative(10f)
                        path.verticalLineToRelative(3f)
                        path.horizontalLineToRelative(3f)
                        path.verticalLineToRelative(-6f)
                        path.horizontalLineTo(4f)
                        path.verticalLineTo(18f)
                        path.close()
                        path.moveTo(19f, 10f)
                        path.horizontalLineToRelative(3f)
                        path.verticalLineToRelative(3f)
                        path.horizontalLineToRelative(-3f)
                        path.verticalLineTo(10f)
                        path.close()
                        moveHorizontalVertical(path, 2f, 10f, 3f, 3f)
                        path.horizontalLineTo(2f)
                        path.verticalLineTo(10f)
                        path.close()
                        path.moveTo(17f, 13f)
                        path.horizontalLineTo(7f)
                        path.verticalLineTo(5f)
                        path.curveToRelative(0f, -1.1f, 0.9f, -2f, 2f, -2f)
                        path.horizontalLineToRelative(6f)
                        path.curveToRelative(1.1f, 0f, 2f, 0.9f, 2f, 2f)
                        path.verticalLineTo(13f)
                        path.close()
                        // Because stroke is null, the stroke width, cap, join and miter values
                        // have no effect on drawing; only the black fill is painted. The built
                        // vector is stored in the holder, so later compositions skip this builder.
                        builder.addPath(
                            pathData = path.nodes,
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
                        ).build().also { EventSeatIconHolder.cached = it }
                    }
                } else {
                    RequestSpeakIcon
                },
                contentDescriptionRes = if (state.ownSeat > 0) {
                    R.string.audio_stage_leave_seat
                } else {
                    R.string.audio_stage_request_speak
                },
                isEnabled = state.ownSeat > 0 || !enabled,
                onClick = if (state.ownSeat > 0) onLeaveSeat else onRequestSpeak,
            )
        }
        // The mic toggle exists only when publishing is allowed and the microphone is not
        // restricted. Under restriction the row has no mute control at all, instead of a disabled
        // one.
        if (liveKitState.canPublish && !state.microphoneRestricted) {
            DockAction(
                icon = if (liveKitState.muted) {
                    MicOffIcon
                } else {
                    MicIcon
                },
                contentDescriptionRes = if (liveKitState.muted) {
                    R.string.audio_stage_unmute
                } else {
                    R.string.audio_stage_mute
                },
                isEnabled = !liveKitState.muted || !enabled,
                onClick = onToggleMute,
            )
        }
        // The listening toggle is shown only while connected and is always enabled, whatever the
        // enabled flag says.
        if (liveKitState.connected) {
            DockAction(
                icon = if (liveKitState.listeningMuted) {
                    // This entry has the same build-once-then-reuse pattern as the seat icon. Each
                    // of the two listening icons has its own holder, so switching states builds
                    // each at most once while its holder keeps the value.
                    VolumeOffIconHolder.cached ?: run {
                        val builder = ImageVector.Builder(
                            name = "Filled.VolumeOff",
                            defaultWidth = 24.dp,
                            defaultHeight = 24.dp,
                            viewportWidth = 24f,
                            viewportHeight = 24f,
                            autoMirror = false,
                        )
                        // This path is laid out in the same 24-unit viewport as the other icons;
                        // changing the viewport size would scale every coordinate below.
                        val path = pathFrom(16.5f, 12f)
                        path.curveToRelative(0f, -1.77f, -1.02f, -3.29f, -2.5f, -4.03f)
                        path.verticalLineToRelative(2.21f)
                        path.lineToRelative(2.45f, 2.45f)
                        path.curveToRelative(0.03f, -0.2f, 0.05f, -0.41f, 0.05f, -0.63f)
                        path.close()
                        path.moveTo(19f, 12f)
                        path.curveToRelative(0f, 0.94f, -0.2f, 1.82f, -0.54f, 2.64f)
                        path.lineToRelative(1.51f, 1.51f)
                        path.curveTo(20.63f, 14.91f, 21f, 13.5f, 21f, 12f)
                        path.curveToRelative(0f, -4.28f, -2.99f, -7.86f, -7f, -8.77f)
                        path.verticalLineToRelative(2.06f)
                        path.curveToRelative(2.89f, 0.86f, 5f, 3.54f, 5f, 6.71f)
                        closeMoveLineTo(path, 4.27f, 3f, 3f, 4.27f)
                        path.lineTo(7.73f, 9f)
                        path.lineTo(3f, 9f)
                        path.verticalLineToRelative(6f)
                        path.horizontalLineToRelative(4f)
                        path.lineToRelative(5f, 5f)
                        path.verticalLineToRelative(-6.73f)
                        path.lineToRelative(4.25f, 4.25f)
                        path.curveToRelative(-0.67f, 0.52f, -1.42f, 0.93f, -2.25f, 1.18f)
                        path.verticalLineToRelative(2.06f)
                        path.curveToRelative(1.38f, -0.31f, 2.63f, -0.95f, 3.69f, -1.81f)
                        path.lineTo(19.73f, 21f)
                        path.lineTo(21f, 19.73f)
                        path.lineToRelative(-9f, -9f)
                        path.lineTo(4.27f, 3f)
                        path.close()
                        path.moveTo(12f, 4f)
                        path.lineTo(9.91f, 6.09f)
                        path.lineTo(12f, 8.18f)
                        path.lineTo(12f, 4f)
                        path.close()
                        builder.addPath(
                            pathData = path.nodes,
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
                        ).build().also { VolumeOffIconHolder.cached = it }
                    }
                } else {
                    VolumeUpIconHolder.cached ?: run {
                        val builder = ImageVector.Builder(
                            name = "Filled.VolumeUp",
                            defaultWidth = 24.dp,
                            defaultHeight = 24.dp,
                            viewportWidth = 24f,
                            viewportHeight = 24f,
                            autoMirror = false,
                        )
                        val path = PathBuilder()
                        path.moveTo(3f, 9f)
                        path.verticalLineToRelative(6f)
                        path.horizontalLineToRelative(4f)
                        path.lineToRelative(5f, 5f)
                        path.lineTo(12f, 4f)
                        lineToLineToClose(path, 7f, 9f, 3f, 9f)
                        path.moveTo(16.5f, 12f)
                        path.curveToRelative(0f, -1.77f, -1.02f, -3.29f, -2.5f, -4.03f)
                        path.verticalLineToRelative(8.05f)
                        path.curveToRelative(1.48f, -0.73f, 2.5f, -2.25f, 2.5f, -4.02f)
                        path.close()
                        path.moveTo(14f, 3.23f)
                        path.verticalLineToRelative(2.06f)
                        path.curveToRelative(2.89f, 0.86f, 5f, 3.54f, 5f, 6.71f)
                        path.reflectiveCurveToRelative(-2.11f, 5.85f, -5f, 6.71f)
                        path.verticalLineToRelative(2.06f)
                        path.curveToRelative(4.01f, -0.91f, 7f, -4.49f, 7f, -8.77f)
                        path.reflectiveCurveToRelative(-2.99f, -7.86f, -7f, -8.77f)
                        path.close()
                        builder.addPath(
                            pathData = path.nodes,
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
                        ).build().also { VolumeUpIconHolder.cached = it }
                    }
                },
                contentDescriptionRes = if (liveKitState.listeningMuted) {
                    R.string.audio_stage_resume_listening
                } else {
                    R.string.audio_stage_mute_listening
                },
                isEnabled = true,
                onClick = onToggleListening,
            )
        }
        // Audio routing needs both a live connection and communicationAudio; either being false
        // hides the button.
        if (liveKitState.connected && liveKitState.communicationAudio) {
            DockAction(
                icon = AudioRouteIcon,
                contentDescriptionRes = R.string.audio_stage_audio_route,
                isEnabled = true,
                onClick = onAudioRoute,
            )
        }
        // A null callback hides its button instead of disabling it. Because these default to null,
        // callers must pass a callback to show support, seat management or stage managers.
        if (onSupport != null) {
            DockAction(
                icon = SupportIcon,
                contentDescriptionRes = R.string.room_support_title,
                isEnabled = true,
                onClick = onSupport,
            )
        }
        if (onManageSeats != null) {
            DockAction(
                icon = ManageSeatsIcon,
                contentDescriptionRes = R.string.audio_stage_manage_seats,
                isEnabled = !enabled,
                onClick = onManageSeats,
            )
        }
        if (onStageManagers != null) {
            DockAction(
                icon = StageManagerIcon,
                contentDescriptionRes = R.string.stage_managers_title,
                isEnabled = !enabled,
                onClick = onStageManagers,
            )
        }
        // The connection-details button is always present and always enabled, and only its icon
        // changes. Reconnecting or any non-null error shows the network-check icon; otherwise the
        // connected icon is shown.
        DockAction(
            icon = if (liveKitState.reconnecting || liveKitState.error != null) {
                // This icon is cached in its own holder like the others, so it is built only on
                // the first composition that needs it.
                NetworkCheckIconHolder.cached ?: run {
                    val builder = ImageVector.Builder(
                        name = "Filled.NetworkCheck",
                        defaultWidth = 24.dp,
                        defaultHeight = 24.dp,
                        viewportWidth = 24f,
                        viewportHeight = 24f,
                        autoMirror = false,
                    )
                    val path = pathFrom(15.9f, 5f)
                    path.curveToRelative(-0.17f, 0f, -0.32f, 0.09f, -0.41f, 0.23f)
                    path.lineToRelative(-0.07f, 0.15f)
                    path.lineToRelative(-5.18f, 11.65f)
                    path.curveToRelative(-0.16f, 0.29f, -0.26f, 0.61f, -0.26f, 0.96f)
                    path.curveToRelative(0f, 1.11f, 0.9f, 2.01f, 2.01f, 2.01f)
                    path.curveToRelative(0.96f, 0f, 1.77f, -0.68f, 1.96f, -1.59f)
                    path.lineToRelative(0.01f, -0.03f)
                    path.lineTo(16.4f, 5.5f)
                    path.curveToRelative(0f, -0.28f, -0.22f, -0.5f, -0.5f, -0.5f)
                    closeMoveLine(path, 1f, 9f, 2f, 2f)
                    path.curveToRelative(2.88f, -2.88f, 6.79f, -4.08f, 10.53f, -3.62f)
                    path.lineToRelative(1.19f, -2.68f)
                    path.curveTo(9.89f, 3.84f, 4.74f, 5.27f, 1f, 9f)
                    closeMoveLine(path, 21f, 11f, 2f, -2f)
                    path.curveToRelative(-1.64f, -1.64f, -3.55f, -2.82f, -5.59f, -3.57f)
                    path.lineToRelative(-0.53f, 2.82f)
                    path.curveToRelative(1.5f, 0.62f, 2.9f, 1.53f, 4.12f, 2.75f)
                    closeMoveLine(path, 17f, 15f, 2f, -2f)
                    path.curveToRelative(-0.8f, -0.8f, -1.7f, -1.42f, -2.66f, -1.89f)
                    path.lineToRelative(-0.55f, 2.92f)
                    path.curveToRelative(0.42f, 0.27f, 0.83f, 0.59f, 1.21f, 0.97f)
                    closeMoveLine(path, 5f, 13f, 2f, 2f)
                    path.curveToRelative(1.13f, -1.13f, 2.56f, -1.79f, 4.03f, -2f)
                    path.lineToRelative(1.28f, -2.88f)
                    path.curveToRelative(-2.63f, -0.08f, -5.3f, 0.87f, -7.31f, 2.88f)
                    path.close()
                    builder.addPath(
                        pathData = path.nodes,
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
                    ).build().also { NetworkCheckIconHolder.cached = it }
                }
            } else {
                ConnectedIcon
            },
            contentDescriptionRes = R.string.stage_connection_details,
            isEnabled = true,
            onClick = onConnectionDetails,
        )
    }
}

/**
 * Every dock entry shares a 48dp touch target with a 20dp icon. contentDescriptionRes must name an
 * existing string resource, since stringResource throws for an unknown id. That text is also the
 * accessible label for the icon-only button.
 */
@Composable
private fun DockAction(
    icon: ImageVector,
    contentDescriptionRes: Int,
    isEnabled: Boolean,
    onClick: () -> Unit,
) {
    AppIconButton(
        onClick = onClick,
        modifier = Modifier.size(48.dp),
        enabled = isEnabled,
        contentColor = ColorSpec.Default,
        content = {
            AppIcon(
                icon = icon,
                contentDescription = stringResource(contentDescriptionRes),
                modifier = Modifier.size(20.dp),
            )
        },
    )
}
