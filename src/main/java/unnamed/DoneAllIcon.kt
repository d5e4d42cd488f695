/*
 * Builds a 24 by 24 dp filled vector icon from three closed subpaths on first access and caches it
 * in a public top-level variable, so every later read returns that same ImageVector.
 */
package unnamed

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

public val DoneAll: ImageVector
  get() {
    if (_doneAll != null) {
      return _doneAll!!
    }
    val builder = ImageVector.Builder(name = "Filled.DoneAll", defaultWidth = 24.0.dp, defaultHeight =
        24.0.dp, viewportWidth = 24.0f, viewportHeight = 24.0f, autoMirror = false)
    val path = PathHelpers.startPath(18.0f, 7.0f, -1.41f, -1.41f)
    path.lineToRelative(-6.34f, 6.34f)
    path.lineToRelative(1.41f, 1.41f)
    path.lineTo(18.0f, 7.0f)
    path.close()
    // Each moveTo starts a new subpath, and close() joins it back to that subpath's first point.
    path.moveTo(22.24f, 5.59f)
    path.lineTo(11.66f, 16.17f)
    path.lineTo(7.48f, 12.0f)
    path.lineToRelative(-1.41f, 1.41f)
    path.lineTo(11.66f, 19.0f)
    path.lineToRelative(12.0f, -12.0f)
    path.lineToRelative(-1.42f, -1.41f)
    path.close()
    path.moveTo(0.41f, 13.41f)
    path.lineTo(6.0f, 19.0f)
    path.lineToRelative(1.41f, -1.41f)
    path.lineTo(1.83f, 12.0f)
    path.lineTo(0.41f, 13.41f)
    path.close()
    // Stroke is null, so only the solid black fill is drawn and the stroke width, cap, join and
    // miter settings have no visible effect.
    val vector = builder.addPath(pathData = path.nodes, pathFillType = DefaultFillType, name = "",
        fill = SolidColor(Color.Black), fillAlpha = 1.0f, stroke = null, strokeAlpha = 1.0f,
        strokeLineWidth = 1.0f, strokeLineCap = StrokeCap.Butt, strokeLineJoin = StrokeJoin.Bevel,
        strokeLineMiter = 1.0f).build()
    _doneAll = vector
    return vector
  }

/**
 * Backing cache for DoneAll; assigning null here makes the next read of DoneAll build a fresh
 * vector.
 */
public var _doneAll: ImageVector? = null
