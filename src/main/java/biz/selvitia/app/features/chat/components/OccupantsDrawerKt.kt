/*
 * Supplies small composable pieces for a chat occupants drawer. Each function emits one Text from
 * a string resource or one Material Icon, and fixes its padding, size, color and typography so
 * callers only place it. No function takes parameters or holds Compose state. The only shared
 * state is a top-level cache of the hand-built invite vector, which is filled on the first
 * SendInviteIcon call and reused by every later call in the process.
 */
package biz.selvitia.app.features.chat.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.People
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R

/**
 * onPrimaryContainer is the scheme color meant for content on a primaryContainer surface, and that
 * surface has to come from the caller.
 */
@Composable
fun PrimaryOwnerSection() {
    Text(
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 3.dp),
        text = stringResource(id = R.string.primary_owner_section),
        color = MaterialTheme.colorScheme.onPrimaryContainer,
        style = MaterialTheme.typography.labelSmall,
    )
}

/**
 * The 24.dp start inset is the only offset, so where the dash lands horizontally depends on the
 * parent's alignment.
 */
@Composable
fun EmptyValueDash() {
    Text(
        modifier = Modifier.padding(start = 24.dp),
        text = stringResource(id = R.string.empty_value_dash),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodySmall,
    )
}

// Lazily built and cached vector for the invite icon
private var _sendInviteIcon: ImageVector? = null

/**
 * Builds the vector only when the cache is empty. The path is filled black, but Icon draws it with
 * its own tint, so theme changes still recolor the cached vector.
 */
@Composable
fun SendInviteIcon() {
    if (_sendInviteIcon == null) {
        // autoMirror = true flips the icon in right-to-left layouts. Default size and viewport are
        // both 24, so path units equal dp before Icon rescales the icon to 17.dp.
        _sendInviteIcon = ImageVector.Builder(
            name = "AutoMirrored.Filled.ForwardToInbox",
            defaultWidth = 24.dp,
            defaultHeight = 24.dp,
            viewportWidth = 24f,
            viewportHeight = 24f,
            autoMirror = true
        ).apply {
            // This is a fill-only path: stroke is null, so the width, cap, join and miter values
            // have no visible effect. NonZero winding decides which enclosed regions are filled.
            path(
                fill = SolidColor(Color.Black),
                stroke = null,
                strokeLineWidth = 1.0f,
                strokeLineCap = StrokeCap.Butt,
                strokeLineJoin = StrokeJoin.Bevel,
                strokeLineMiter = 1.0f,
                pathFillType = PathFillType.NonZero
            ) {
                // Absolute commands use positions in the 24×24 viewport, while Relative commands
                // offset from the current point.
                moveTo(20.0f, 4.0f)
                horizontalLineTo(4.0f)
                curveTo(2.9f, 4.0f, 2.0f, 4.9f, 2.0f, 6.0f)
                verticalLineToRelative(12.0f)
                curveToRelative(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                horizontalLineToRelative(9.0f)
                verticalLineToRelative(-2.0f)
                horizontalLineTo(4.0f)
                verticalLineTo(8.0f)
                lineToRelative(8.0f, 5.0f)
                lineToRelative(8.0f, -5.0f)
                verticalLineToRelative(5.0f)
                horizontalLineToRelative(2.0f)
                verticalLineTo(6.0f)
                curveTo(22.0f, 4.9f, 21.1f, 4.0f, 20.0f, 4.0f)
                // moveTo starts a new subpath without drawing from the previous point, and close()
                // joins the end of this subpath back to its start.
                moveTo(12.0f, 11.0f)
                lineTo(4.0f, 6.0f)
                horizontalLineToRelative(16.0f)
                lineTo(12.0f, 11.0f)
                close()
                moveTo(19.0f, 15.0f)
                lineToRelative(4.0f, 4.0f)
                lineToRelative(-4.0f, 4.0f)
                verticalLineToRelative(-3.0f)
                horizontalLineToRelative(-4.0f)
                verticalLineToRelative(-2.0f)
                horizontalLineToRelative(4.0f)
                verticalLineTo(15.0f)
                close()
            }
        }.build()
    }
    // The !! cannot fail, because the block above assigns the field whenever it was null. This is
    // the only icon in this file with a contentDescription, so screen readers announce it.
    Icon(
        imageVector = _sendInviteIcon!!,
        contentDescription = stringResource(id = R.string.invite_user_button),
        modifier = Modifier.size(17.dp),
        tint = MaterialTheme.colorScheme.primary,
    )
}

/**
 * Shows the same string as RoomVisitLogTitle, but as a padded tertiary labelLarge heading.
 * RoomVisitLogTitle emits bare text that takes its style from its container.
 */
@Composable
fun RoomVisitLogHeading() {
    Text(
        modifier = Modifier.padding(vertical = 8.dp, horizontal = 16.dp),
        text = stringResource(id = R.string.room_visit_log_title),
        color = MaterialTheme.colorScheme.tertiary,
        style = MaterialTheme.typography.labelLarge,
    )
}

/**
 * A null contentDescription marks the icon as decorative, so accessibility services skip it.
 */
@Composable
fun DrawerHeaderIcon() {
    Icon(
        imageVector = Icons.Filled.Groups,
        contentDescription = null,
        modifier = Modifier.size(20.dp),
    )
}

@Composable
fun OnlineOccupantsTitle() {
    Text(text = stringResource(id = R.string.online_occupants_title))
}

@Composable
fun OnlineOccupantsIcon() {
    Icon(
        imageVector = Icons.Filled.People,
        contentDescription = null,
        modifier = Modifier.size(18.dp),
    )
}

@Composable
fun RoomVisitLogTitle() {
    Text(text = stringResource(id = R.string.room_visit_log_title))
}

@Composable
fun RoomVisitLogIcon() {
    Icon(
        imageVector = Icons.Filled.History,
        contentDescription = null,
        modifier = Modifier.size(18.dp),
    )
}

/**
 * Unlike RoomVisitLogIcon, it sets no size, so Icon's default size applies. It is also tinted with
 * the outline color.
 */
@Composable
fun RoomVisitLogOutlinedIcon() {
    Icon(
        imageVector = Icons.Filled.History,
        contentDescription = null,
        tint = MaterialTheme.colorScheme.outline,
    )
}

/**
 * Adds height only, so inside a Row it contributes no horizontal space.
 */
@Composable
fun ListItemSpacer() {
    Spacer(modifier = Modifier.height(8.dp))
}

@Composable
fun OccupantMenuIcon() {
    Icon(
        imageVector = Icons.Filled.MoreVert,
        contentDescription = null,
        modifier = Modifier.size(18.dp),
        tint = MaterialTheme.colorScheme.outline,
    )
}

/**
 * Text-only pieces like this carry no styling and inherit typography and color from the enclosing
 * menu item or button.
 */
@Composable
fun CopyNicknameText() {
    Text(text = stringResource(id = R.string.room_copy_nickname_to_composer))
}

@Composable
fun CopyNicknameIcon() {
    Icon(imageVector = Icons.Filled.ContentCopy, contentDescription = null)
}

@Composable
fun DetailsButtonText() {
    Text(text = stringResource(id = R.string.details_button))
}

@Composable
fun DetailsIcon() {
    Icon(imageVector = Icons.Filled.Info, contentDescription = null)
}

@Composable
fun JoinChatNowText() {
    Text(text = stringResource(id = R.string.join_chat_now))
}

@Composable
fun JoinChatIcon() {
    Icon(imageVector = Icons.AutoMirrored.Filled.Chat, contentDescription = null)
}

/**
 * Grant and revoke come as separate fixed labels, and the caller picks one because no function
 * here reads the occupant's state.
 */
@Composable
fun GrantMembershipText() {
    Text(text = stringResource(id = R.string.grant_membership_button))
}

@Composable
fun RevokeMembershipText() {
    Text(text = stringResource(id = R.string.revoke_membership_button))
}

@Composable
fun MuteText() {
    Text(text = stringResource(id = R.string.mute_button))
}

@Composable
fun UnmuteText() {
    Text(text = stringResource(id = R.string.unmute_button))
}

@Composable
fun KickText() {
    Text(text = stringResource(id = R.string.kick_button))
}

@Composable
fun BanText() {
    Text(text = stringResource(id = R.string.ban_button))
}

@Composable
fun GrantOwnerText() {
    Text(text = stringResource(id = R.string.grant_owner_button))
}

@Composable
fun GrantAdminText() {
    Text(text = stringResource(id = R.string.grant_admin_button))
}

@Composable
fun RevokeAdminText() {
    Text(text = stringResource(id = R.string.revoke_admin_button))
}

/**
 * Owner and admin grant or revoke follow the same split into four fixed labels.
 */
@Composable
fun RevokeOwnerText() {
    Text(text = stringResource(id = R.string.revoke_owner_button))
}
