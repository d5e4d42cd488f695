/*
 * Builds a 24×24 filled vector icon on first read and caches it in cachedBlock, so later reads
 * return the same ImageVector without rebuilding it. The icon is one path in solid black with
 * three subpaths: an outer circle and two inner regions on either side of a diagonal band.
 */
package unnamed

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.unit.dp

// Built on first access and reused afterwards.
var cachedBlock: ImageVector? = null

/**
 * The getter reads cachedBlock once into a local and returns it when it is non-null. Assigning
 * null to cachedBlock from anywhere forces a rebuild on the next read.
 */
val Block: ImageVector
    get() {
        val cached = cachedBlock
        if (cached != null) {
            return cached
        }
        val builder = ImageVector.Builder(
            name = "Filled.Block",
            defaultWidth = 24.0f.dp,
            defaultHeight = 24.0f.dp,
            viewportWidth = 24.0f,
            viewportHeight = 24.0f,
            autoMirror = false
        )
        val defaultFillType = DefaultFillType
        val color = SolidColor(Color.Black)
        val butt = StrokeCap.Butt
        val bevel = StrokeJoin.Bevel
        val pathBuilder: PathBuilder = startPath(12.0f, 2.0f)
        // The first subpath starts at (12,2) and traces the outer circle of radius 10 around
        // (12,12) with one explicit curve and three reflected curves.
        pathBuilder.curveTo(6.48f, 2.0f, 2.0f, 6.48f, 2.0f, 12.0f)
        pathBuilder.reflectiveCurveToRelative(4.48f, 10.0f, 10.0f, 10.0f)
        pathBuilder.reflectiveCurveToRelative(10.0f, -4.48f, 10.0f, -10.0f)
        pathBuilder.reflectiveCurveTo(17.52f, 2.0f, 12.0f, 2.0f)
        pathBuilder.close()
        // The second subpath bounds the part of the radius-8 disc that lies on one side of the
        // chord from (16.9,5.69) to (5.69,16.9).
        pathBuilder.moveTo(4.0f, 12.0f)
        pathBuilder.curveToRelative(0.0f, -4.42f, 3.58f, -8.0f, 8.0f, -8.0f)
        pathBuilder.curveToRelative(1.85f, 0.0f, 3.55f, 0.63f, 4.9f, 1.69f)
        pathBuilder.lineTo(5.69f, 16.9f)
        pathBuilder.curveTo(4.63f, 15.55f, 4.0f, 13.85f, 4.0f, 12.0f)
        pathBuilder.close()
        // The third subpath mirrors the second across the band, using the chord from (7.1,18.31)
        // to (18.31,7.1).
        pathBuilder.moveTo(12.0f, 20.0f)
        pathBuilder.curveToRelative(-1.85f, 0.0f, -3.55f, -0.63f, -4.9f, -1.69f)
        pathBuilder.lineTo(18.31f, 7.1f)
        pathBuilder.curveTo(19.37f, 8.45f, 20.0f, 10.15f, 20.0f, 12.0f)
        pathBuilder.curveToRelative(0.0f, 4.42f, -3.58f, 8.0f, -8.0f, 8.0f)
        pathBuilder.close()
        // The positional arguments are: the path data, the fill type, an empty name, the fill
        // brush, fill alpha 1, no stroke brush, stroke alpha 1, stroke width 1, cap, join and
        // miter 1. Because the stroke is null, only the fill is drawn, and the cap, join and width
        // have no visible effect.
        val vector = builder.addPath(
            pathBuilder.nodes,
            defaultFillType,
            "",
            color,
            1.0f,
            null,
            1.0f,
            1.0f,
            butt,
            bevel,
            1.0f
        ).build()
        // The icon is cached before it is returned, so the next read takes the early return.
        cachedBlock = vector
        return vector
    }
