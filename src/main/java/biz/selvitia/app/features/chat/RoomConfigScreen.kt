/*
 * Supplies the small pieces of content used inside the room configuration screen's buttons, tabs,
 * headers and list rows. Each composable emits a localized Text from a string resource, an Icon,
 * or an icon, spacer and label in sequence. Most icons come from provider objects. Three vectors
 * are instead drawn here path by path, and each is stored in a holder object after the first build
 * so later recompositions reuse it. The functions declared on ComposableScope can only be called
 * where such a receiver is in scope, and none of them keeps state other than the three icon
 * caches.
 */
package biz.selvitia.app.features.chat

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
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

import unnamed.AddIcons
import unnamed.ArrowBackIcons
import unnamed.BannerIconProvider
import unnamed.ClearIcons
import unnamed.ComposableScope
import unnamed.ComposeUtils
import unnamed.EditNoteIconCache
import unnamed.FlashIcons
import unnamed.FormatIcons
import unnamed.FormatListIconCache
import unnamed.MemberActionIcons
import unnamed.PathOps
import unnamed.PathSteps
import unnamed.PathUtils
import unnamed.RefreshIcons
import unnamed.SaveIconCache
import unnamed.SearchIcons

/**
 * Each text helper resolves its string with stringResource, so the label follows the current
 * configuration's locale.
 */
@Composable
fun unbanButtonText() {
    Text(stringResource(R.string.unban_button))
}

@Composable
fun roomListJidHintText() {
    Text(stringResource(R.string.room_list_jid_hint))
}

@Composable
fun ComposableScope.cancelButtonText() {
    Text(stringResource(R.string.cancel_button))
}

/**
 * A null contentDescription marks the icon as decorative, so accessibility services announce
 * nothing for it and any label comes from the element around it.
 */
@Composable
fun roomListIcon() {
    Icon(
        imageVector = SearchIcons.icon(),
        contentDescription = null,
    )
}

/**
 * Emits the icon, an 8.dp gap and the label in that order, and the caller's layout decides how
 * they are arranged. The output is the same as retryActionRow.
 */
@Composable
fun ComposableScope.retryButtonBlock() {
    Icon(RefreshIcons.icon(), contentDescription = null)
    Spacer(Modifier.width(8.dp))
    Text(stringResource(R.string.retry_button))
}

@Composable
fun tabIcon() {
    Icon(
        imageVector = FormatIcons.icon(),
        contentDescription = null,
    )
}

@Composable
fun ComposableScope.postUsePlainTextLabel() {
    Text(stringResource(R.string.post_use_plain_text))
}

/**
 * Same output as grantOwnerButtonText, since both read R.string.grant_owner_button.
 */
@Composable
fun grantOwnerButtonInList() {
    Text(stringResource(R.string.grant_owner_button))
}

/**
 * Unlike most icons here, this one carries a description, so screen readers announce the room
 * member actions string for it.
 */
@Composable
fun roomMemberActionsHeader() {
    Icon(
        imageVector = MemberActionIcons.icon(),
        contentDescription = stringResource(R.string.room_member_actions),
    )
}

@Composable
fun jidLabelText() {
    Text(stringResource(R.string.jid_label))
}

@Composable
fun ComposableScope.updateSubjectButton() {
    // "Filled.Save" vector, built on first use and cached
    var saveIcon = SaveIconCache.vector
    // The path is built only when the cache is null, and every later call reuses the stored
    // vector. Reading into a local var lets Kotlin smart-cast it to non-null for Icon, which
    // re-reading the cache property would not allow.
    if (saveIcon == null) {
        val path = ComposeUtils.pathFrom(17f, 3f, 5f, 3f)
        path.curveToRelative(-1.11f, 0f, -2f, 0.9f, -2f, 2f)
        path.verticalLineToRelative(14f)
        path.curveToRelative(0f, 1.1f, 0.89f, 2f, 2f, 2f)
        path.horizontalLineToRelative(14f)
        path.curveToRelative(1.1f, 0f, 2f, -0.9f, 2f, -2f)
        path.lineTo(21f, 7f)
        path.lineToRelative(-4f, -4f)
        path.close()
        // Second subpath: from (12, 19) the four relative arcs pass (9, 16), (12, 13) and (15, 16)
        // and return to (12, 19), tracing a circle of radius 3 centred on (12, 16).
        path.moveTo(12f, 19f)
        path.curveToRelative(-1.66f, 0f, -3f, -1.34f, -3f, -3f)
        path.reflectiveCurveToRelative(1.34f, -3f, 3f, -3f)
        path.reflectiveCurveToRelative(3f, 1.34f, 3f, 3f)
        path.reflectiveCurveToRelative(-1.34f, 3f, -3f, 3f)
        PathOps.segmentTo(path, 15f, 9f, 5f, 9f)
        // After the helper call these steps run (5, 5) → (15, 5) → (15, 9), and close() then ends
        // the subpath.
        path.lineTo(5f, 5f)
        path.horizontalLineToRelative(10f)
        path.verticalLineToRelative(4f)
        path.close()
        // A 24 by 24 viewport at a 24.dp default size maps one path unit to one dp. The path is
        // filled black, and with stroke null the stroke settings have no visible effect. Icon then
        // tints the vector with the content colour by default.
        saveIcon = ImageVector.Builder(
            name = "Filled.Save",
            defaultWidth = 24.dp,
            defaultHeight = 24.dp,
            viewportWidth = 24f,
            viewportHeight = 24f,
            autoMirror = false,
        ).addPath(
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
        ).build()
        // Stored before drawing, so the next composition takes the cached branch.
        SaveIconCache.vector = saveIcon
    }
    Icon(saveIcon, contentDescription = null)
    Spacer(Modifier.width(8.dp))
    Text(stringResource(R.string.update_subject_button))
}

@Composable
fun banButtonText() {
    Text(stringResource(R.string.ban_button))
}

@Composable
fun searchRoomListText() {
    Text(stringResource(R.string.search_room_list))
}

@Composable
fun revokeOwnerButtonText() {
    Text(stringResource(R.string.revoke_owner_button))
}

/**
 * The icon is shrunk from Icon's default 24.dp to 18.dp and paired with a 6.dp gap, narrower than
 * the 8.dp gaps used elsewhere here.
 */
@Composable
fun ComposableScope.addToRoomListButton() {
    Icon(
        imageVector = AddIcons.icon(),
        contentDescription = null,
        modifier = Modifier.size(18.dp),
    )
    Spacer(Modifier.width(6.dp))
    Text(stringResource(R.string.add_to_room_list))
}

@Composable
fun subjectEditorHintText() {
    Text(stringResource(R.string.subject_editor_hint))
}

@Composable
fun editNoteIcon() {
    // "Filled.EditNote" vector, built on first use and cached
    var editNote = EditNoteIconCache.vector
    if (editNote == null) {
        val path = PathBuilder()
        // The first two subpaths are bars. From (3, 10), going right 11 and down 2 gives the
        // rectangle x 3–14, y 10–12. The next, from (3, 8) up to y 6, covers x 3–14, y 6–8.
        path.moveTo(3f, 10f)
        path.horizontalLineToRelative(11f)
        path.verticalLineToRelative(2f)
        path.horizontalLineTo(3f)
        path.verticalLineTo(10f)
        path.close()
        path.moveTo(3f, 8f)
        path.horizontalLineToRelative(11f)
        path.verticalLineTo(6f)
        path.horizontalLineTo(3f)
        path.verticalLineTo(8f)
        path.close()
        PathSteps.stepRelative(path, 3f, 16f, 7f, -2f)
        path.horizontalLineTo(3f)
        path.verticalLineTo(16f)
        path.close()
        // This subpath runs (18.01, 12.87) → (18.72, 12.16), arcs to (20.13, 12.16), steps to
        // (20.84, 12.87), arcs to (20.84, 14.28) and reaches (20.13, 14.99) before lineTo returns
        // to the start.
        path.moveTo(18.01f, 12.87f)
        path.lineToRelative(0.71f, -0.71f)
        path.curveToRelative(0.39f, -0.39f, 1.02f, -0.39f, 1.41f, 0f)
        path.lineToRelative(0.71f, 0.71f)
        path.curveToRelative(0.39f, 0.39f, 0.39f, 1.02f, 0f, 1.41f)
        path.lineToRelative(-0.71f, 0.71f)
        path.lineTo(18.01f, 12.87f)
        path.close()
        // From (17.3, 13.58) the outline goes to (12, 18.88), down to (12, 21), right to (14.12,
        // 21) and up to (19.42, 15.7) before returning, which makes a band slanted at 45 degrees.
        path.moveTo(17.3f, 13.58f)
        path.lineToRelative(-5.3f, 5.3f)
        path.verticalLineTo(21f)
        path.horizontalLineToRelative(2.12f)
        path.lineToRelative(5.3f, -5.3f)
        path.lineTo(17.3f, 13.58f)
        path.close()
        editNote = ImageVector.Builder(
            name = "Filled.EditNote",
            defaultWidth = 24.dp,
            defaultHeight = 24.dp,
            viewportWidth = 24f,
            viewportHeight = 24f,
            autoMirror = false,
        ).addPath(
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
        ).build()
        EditNoteIconCache.vector = editNote
    }
    Icon(
        imageVector = editNote,
        contentDescription = null,
    )
}

@Composable
fun ComposableScope.postPublicStudioText() {
    Text(stringResource(R.string.post_public_studio))
}

/**
 * The description lets screen readers announce this icon on its own.
 */
@Composable
fun backIconButton() {
    Icon(
        imageVector = ArrowBackIcons.icon(),
        contentDescription = stringResource(R.string.back_cd),
    )
}

@Composable
fun clearSearchButton() {
    Icon(
        imageVector = ClearIcons.icon(),
        contentDescription = stringResource(R.string.clear_search),
    )
}

@Composable
fun roomFlashManageButton() {
    Icon(
        imageVector = FlashIcons.icon(),
        contentDescription = stringResource(R.string.room_flash_manage),
    )
}

@Composable
fun subjectTabText() {
    Text(stringResource(R.string.subject_tab))
}

@Composable
fun ComposableScope.confirmButtonText() {
    Text(stringResource(R.string.confirm_button))
}

@Composable
fun programmingTabText() {
    Text(stringResource(R.string.programming_tab))
}

@Composable
fun grantOwnerButtonText() {
    Text(stringResource(R.string.grant_owner_button))
}

@Composable
fun formatListBulletedIcon() {
    // "AutoMirrored.Filled.FormatListBulleted" vector, built on first use and cached
    var listIcon = FormatListIconCache.vector
    if (listIcon == null) {
        val path = PathUtils.startAt(4f, 10.5f)
        path.curveToRelative(-0.83f, 0f, -1.5f, 0.67f, -1.5f, 1.5f)
        path.reflectiveCurveToRelative(0.67f, 1.5f, 1.5f, 1.5f)
        path.reflectiveCurveToRelative(1.5f, -0.67f, 1.5f, -1.5f)
        path.reflectiveCurveToRelative(-0.67f, -1.5f, -1.5f, -1.5f)
        path.close()
        // From (4, 4.5) the absolute arcs pass (2.5, 6), (4, 7.5) and (5.5, 6) and return to (4,
        // 4.5), a dot of radius 1.5 centred on (4, 6). The dots before and after use the same 1.5
        // relative radii.
        path.moveTo(4f, 4.5f)
        path.curveToRelative(-0.83f, 0f, -1.5f, 0.67f, -1.5f, 1.5f)
        path.reflectiveCurveTo(3.17f, 7.5f, 4f, 7.5f)
        path.reflectiveCurveTo(5.5f, 6.83f, 5.5f, 6f)
        path.reflectiveCurveTo(4.83f, 4.5f, 4f, 4.5f)
        path.close()
        path.moveTo(4f, 16.5f)
        path.curveToRelative(-0.83f, 0f, -1.5f, 0.68f, -1.5f, 1.5f)
        path.reflectiveCurveToRelative(0.68f, 1.5f, 1.5f, 1.5f)
        path.reflectiveCurveToRelative(1.5f, -0.68f, 1.5f, -1.5f)
        path.reflectiveCurveToRelative(-0.67f, -1.5f, -1.5f, -1.5f)
        path.close()
        // From (7, 19) the steps reach (21, 19) and then (21, 17) before the helper calls add the
        // remaining segments.
        path.moveTo(7f, 19f)
        path.horizontalLineToRelative(14f)
        path.verticalLineToRelative(-2f)
        PathUtils.lineSegment(path, 7f, 17f, 2f)
        PathSteps.stepRelative(path, 7f, 13f, 14f, -2f)
        PathUtils.lineSegment(path, 7f, 11f, 2f)
        // The last bar runs (7, 5) → (7, 7) → (21, 7) → (21, 5) and back, a 14 by 2 rectangle.
        path.moveTo(7f, 5f)
        path.verticalLineToRelative(2f)
        path.horizontalLineToRelative(14f)
        path.lineTo(21f, 5f)
        path.lineTo(7f, 5f)
        path.close()
        // Unlike the other two built vectors, this one sets autoMirror, so Compose flips it
        // horizontally in right-to-left layouts.
        listIcon = ImageVector.Builder(
            name = "AutoMirrored.Filled.FormatListBulleted",
            defaultWidth = 24.dp,
            defaultHeight = 24.dp,
            viewportWidth = 24f,
            viewportHeight = 24f,
            autoMirror = true,
        ).addPath(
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
        ).build()
        FormatListIconCache.vector = listIcon
    }
    Icon(
        imageVector = listIcon,
        contentDescription = null,
    )
}

@Composable
fun grantAdminButtonText() {
    Text(stringResource(R.string.grant_admin_button))
}

@Composable
fun roomAnnouncementsIcon() {
    Icon(
        imageVector = BannerIconProvider.icon(),
        contentDescription = null,
    )
}

@Composable
fun roomAnnouncementsTitleText() {
    Text(stringResource(R.string.room_announcements_title))
}

/**
 * Like the other grant and revoke labels, this emits only text, and no action is attached here.
 */
@Composable
fun revokeMembershipButtonText() {
    Text(stringResource(R.string.revoke_membership_button))
}

/**
 * Same icon, 8.dp gap and label as retryButtonBlock, written with a named imageVector argument.
 */
@Composable
fun ComposableScope.retryActionRow() {
    Icon(
        imageVector = RefreshIcons.icon(),
        contentDescription = null,
    )
    Spacer(Modifier.width(8.dp))
    Text(stringResource(R.string.retry_button))
}

@Composable
fun listsTabText() {
    Text(stringResource(R.string.lists_tab))
}

/**
 * Reuses the FormatIcons icon shown by tabIcon but attaches the chat format title as its
 * description.
 */
@Composable
fun chatFormatTitle() {
    Icon(
        imageVector = FormatIcons.icon(),
        contentDescription = stringResource(R.string.chat_format_title),
    )
}

@Composable
fun revokeAdminButtonText() {
    Text(stringResource(R.string.revoke_admin_button))
}
