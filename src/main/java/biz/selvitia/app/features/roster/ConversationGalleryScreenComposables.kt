/*
 * Provides small composable pieces for the conversation gallery screen: a title, icons, a search
 * hint, retry labels, the content of a "latest" button and a progress row. Most functions are
 * single calls that pass a string resource or icon to the shared text and icon helpers.
 * latestButtonContent builds its up-arrow vector only when a shared cache field is empty and then
 * stores it, so later calls reuse the same ImageVector. progressRow lays out a 24 dp circular
 * indicator in a full-width, padded row.
 */
package biz.selvitia.app.features.roster

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import unnamed.AlignmentLayouts
import unnamed.ArrowBackIcons
import unnamed.ArrowUpwardIcons
import unnamed.ComposableScope
import unnamed.ContentScope
import unnamed.IconComposable
import unnamed.ProgressIndicator
import unnamed.RowMeasurePolicies
import unnamed.SearchIcons
import unnamed.TextComposable
import unnamed.VectorPathHelpers

@Composable
internal fun galleryTitle(): Unit = TextComposable.text(stringResource(R.string.contact_gallery_title))

@Composable
internal fun backIcon(): Unit =
    IconComposable.icon(ArrowBackIcons.imageVector(), stringResource(R.string.back_cd))

@Composable
internal fun searchHintText(): Unit = TextComposable.text(stringResource(R.string.gallery_search_hint))

/**
 * Passes null as the content description, unlike backIcon, which gives the back_cd string.
 */
@Composable
internal fun searchIcon(): Unit =
    IconComposable.icon(SearchIcons.imageVector(), null)

@Composable
internal fun ComposableScope.retryButton(): Unit = TextComposable.text(stringResource(R.string.retry_button))

@Composable
internal fun ComposableScope.latestButtonContent() {
    // The up-arrow vector is built once and cached for later calls.
    var arrowUpward = ArrowUpwardIcons.cached
    // The first call finds the field empty and builds the vector; once it is stored, later calls
    // go straight to drawing.
    if (arrowUpward == null) {
        // The 24 dp default size equals the 24-unit viewport, so at default size one path unit
        // maps to one dp.
        val builder = ImageVector.Builder(
            name = "Filled.ArrowUpward",
            defaultWidth = 24.dp,
            defaultHeight = 24.dp,
            viewportWidth = 24.0f,
            viewportHeight = 24.0f,
            autoMirror = false,
        )
        val defaultFillType = DefaultFillType
        val color = SolidColor(Color.Black)
        val butt = StrokeCap.Butt
        val bevel = StrokeJoin.Bevel
        val pathBuilder = VectorPathHelpers.startPath(4.0f, 12.0f, 1.41f, 1.41f)
        pathBuilder.lineTo(11.0f, 7.83f)
        pathBuilder.verticalLineTo(20.0f)
        pathBuilder.horizontalLineToRelative(2.0f)
        pathBuilder.verticalLineTo(7.83f)
        pathBuilder.lineToRelative(5.58f, 5.59f)
        pathBuilder.lineTo(20.0f, 12.0f)
        // Only the black fill is drawn: stroke is null, so the cap, join, width and miter values
        // have no visible effect.
        arrowUpward = builder.addPath(
            pathData = VectorPathHelpers.finishPath(pathBuilder, -8.0f, -8.0f, -8.0f, 8.0f),
            pathFillType = defaultFillType,
            name = "",
            fill = color,
            fillAlpha = 1.0f,
            stroke = null,
            strokeAlpha = 1.0f,
            strokeLineWidth = 1.0f,
            strokeLineCap = butt,
            strokeLineJoin = bevel,
            strokeLineMiter = 1.0f,
        ).build()
        // Storing the vector here lets later calls skip the path building above.
        ArrowUpwardIcons.cached = arrowUpward
    }
    // The icon is emitted before the label, and the receiver scope decides how the two are
    // arranged.
    IconComposable.icon(arrowUpward, null)
    TextComposable.text(stringResource(R.string.gallery_latest))
}

@Composable
internal fun ContentScope.progressRow() {
    // With 20 dp padding on every side around the 24 dp indicator, the row is 64 dp tall (20 + 24
    // + 20) and as wide as its constraints allow.
    val modifier = Modifier.fillMaxWidth(fraction = 1.0f).padding(20.dp)
    val measurePolicy = RowMeasurePolicies.rowMeasurePolicy(AlignmentLayouts.rowArrangement, Alignment.Top)
    Layout(
        content = { ProgressIndicator.circular(Modifier.size(24.dp)) },
        modifier = modifier,
        measurePolicy = measurePolicy,
    )
}

/**
 * Shows the same retry_button string as retryButton.
 */
@Composable
internal fun ComposableScope.retryButtonOverlay(): Unit = TextComposable.text(stringResource(R.string.retry_button))
