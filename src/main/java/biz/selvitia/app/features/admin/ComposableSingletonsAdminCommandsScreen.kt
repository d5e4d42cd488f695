/*
 * Small composable functions that each emit one icon or one text label for an admin commands
 * screen, with every string taken from localized resources. Most are stateless and can be called
 * in any order. The lock-reset icon is the exception: it keeps its built vector in CachedIcons and
 * reuses it. Several pairs give the same output, such as the two execute icons and the two
 * change-password title texts.
 */
package biz.selvitia.app.features.admin

import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.foundation.layout.Box
import androidx.compose.material.icons.Icons
import androidx.compose.foundation.lazy.a
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R

import androidx.compose.foundation.layout.RowScope
import unnamed.CachedIcons
import unnamed.ComposeNodeHelper
import unnamed.ItemScopeHolder
import unnamed.PauseIconSource

/**
 * Uses the stock refresh icon, with the retry string as the content description that accessibility
 * services read.
 */
@Composable internal fun renderRetryButton() {
    Icon(Icons.Filled.Refresh, stringResource(R.string.retry_button))
}

/**
 * Pairs the vector from PauseIconSource with the execute content description. renderExecuteIcon
 * emits the same result.
 */
@Composable internal fun renderExecuteButton() {
    Icon(PauseIconSource.a(), stringResource(R.string.execute_cd))
}

/**
 * Shows the dismiss string as plain text. renderDismissAction gives the same output through named
 * arguments.
 */
@Composable internal fun renderDismissButtonLabel(holder: RowScope) {
    Text(stringResource(R.string.dismiss_button))
}

@Composable internal fun renderDismissAction(holder: RowScope) {
    Text(text = stringResource(id = R.string.dismiss_button))
}

/**
 * Builds a 24 by 24 dp icon whose viewport is also 24 units, so each path coordinate is one dp. It
 * is a black solid fill with no stroke, so the stroke settings have no visible effect.
 */
@Composable internal fun renderLockResetIcon() {
    // The icon is built once and cached for later compositions
    val icon = CachedIcons.cachedIcon ?: ImageVector.Builder("Filled.LockReset", 24.dp, 24.dp, 24F, 24F, autoMirror = false).apply {
        // The outer ring starts at (13,3), and the relative curve (-9,+9) ends it at (4,12). The
        // arrowhead then goes to x=1, down-right by (4,4) to (5,16), up-right to (9,12), and back
        // to x=6, where the ring continues around the centre (13,12).
        this.addPath(pathData = (ComposeNodeHelper.j(13F, 3F)).apply {
            this.curveToRelative(-4.97F, 0F, -9F, 4.03F, -9F, 9F)
        }.apply {
            this.horizontalLineTo(1F)
        }.apply {
            this.lineToRelative(4F, 4F)
        }.apply {
            this.lineToRelative(4F, -4F)
        }.apply {
            this.horizontalLineTo(6F)
        }.apply {
            this.curveToRelative(0F, -3.86F, 3.14F, -7F, 7F, -7F)
            this.reflectiveCurveToRelative(7F, 3.14F, 7F, 7F)
            this.reflectiveCurveToRelative(-3.14F, 7F, -7F, 7F)
            this.curveToRelative(-1.9F, 0F, -3.62F, -0.76F, -4.88F, -1.99F)
        }.apply {
            this.lineTo(6.7F, 18.42F)
        }.apply {
            this.curveTo(8.32F, 20.01F, 10.55F, 21F, 13F, 21F)
            this.curveToRelative(4.97F, 0F, 9F, -4.03F, 9F, -9F)
            this.reflectiveCurveTo(17.97F, 3F, 13F, 3F)
        }.apply {
            this.close()
        }.apply {
            // Begins the padlock body at (15,11). The shackle rises from y=11 to y=8, and the body
            // spans y=11 to y=15.
            this.moveTo(15F, 11F)
        }.apply {
            this.verticalLineToRelative(-1F)
        }.apply {
            this.curveToRelative(0F, -1.1F, -0.9F, -2F, -2F, -2F)
            this.reflectiveCurveToRelative(-2F, 0.9F, -2F, 2F)
        }.apply {
            this.verticalLineToRelative(1F)
        }.apply {
            this.curveToRelative(-0.55F, 0F, -1F, 0.45F, -1F, 1F)
        }.apply {
            this.verticalLineToRelative(3F)
        }.apply {
            this.curveToRelative(0F, 0.55F, 0.45F, 1F, 1F, 1F)
        }.apply {
            this.horizontalLineToRelative(4F)
        }.apply {
            this.curveToRelative(0.55F, 0F, 1F, -0.45F, 1F, -1F)
        }.apply {
            this.verticalLineToRelative(-3F)
        }.apply {
            this.curveTo(16F, 11.45F, 15.55F, 11F, 15F, 11F)
        }.apply {
            this.close()
        }.apply {
            // Traces the inner outline of the shackle, from (14,11) over the arc to (12,10) and
            // back down to y=11.
            this.moveTo(14F, 11F)
        }.apply {
            this.horizontalLineToRelative(-2F)
        }.apply {
            this.verticalLineToRelative(-1F)
        }.apply {
            this.curveToRelative(0F, -0.55F, 0.45F, -1F, 1F, -1F)
            this.reflectiveCurveToRelative(1F, 0.45F, 1F, 1F)
        }.apply {
            this.verticalLineTo(11F)
        }.apply {
            this.close()
        }.nodes, pathFillType = DefaultFillType, fill = SolidColor(Color.Black), fillAlpha = 1F, stroke = null, strokeAlpha = 1F, strokeLineWidth = 1F, strokeLineCap = StrokeCap.Butt, strokeLineJoin = StrokeJoin.Bevel, strokeLineMiter = 1F)
    }.build().also { built ->
        CachedIcons.cachedIcon = built
    }
    // Passing null as the content description marks the icon as decorative, so screen readers skip
    // it.
    Icon(icon, null)
}

/**
 * Centres the no-commands text in a Box. The Box's modifier comes from a.a applied to the item
 * scope.
 */
@Composable internal fun renderEmptyCommandsBox(itemScope: ItemScopeHolder) {
    itemScope.apply {
        Box(modifier = a.a(this, Modifier), contentAlignment = Alignment.Center) {
            Text(stringResource(R.string.no_commands_discovered))
        }
    }
}

/**
 * The AutoMirrored arrow flips by itself in right-to-left layouts.
 */
@Composable internal fun renderBackIcon() {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back_cd))
}

/**
 * Gives the same output as renderChangePasswordHeading.
 */
@Composable internal fun renderChangePasswordTitle() {
    Text(stringResource(R.string.change_password_title))
}

/**
 * Text-only form of the retry action. renderRetryButton shows it as an icon instead.
 */
@Composable internal fun renderRetryButtonLabel(holder: RowScope) {
    Text(stringResource(R.string.retry_button))
}

/**
 * Reuses the back content-description string as visible text.
 */
@Composable internal fun renderBackButtonLabel(holder: RowScope) {
    Text(stringResource(R.string.back_cd))
}

/**
 * Shows the change-password description text.
 */
@Composable internal fun renderChangePasswordDescription() {
    Text(stringResource(R.string.change_password_description))
}

/**
 * Gives the same output as renderExecuteButton.
 */
@Composable internal fun renderExecuteIcon() {
    Icon(PauseIconSource.a(), stringResource(R.string.execute_cd))
}

/**
 * Uses the title string, the same one renderChangePasswordTitle uses.
 */
@Composable internal fun renderChangePasswordHeading() {
    Text(stringResource(R.string.change_password_title))
}
