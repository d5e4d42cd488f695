/*
 * Maps distinction style names to visuals. distinctionColor turns a name style into a fixed
 * colour, falling back to the caller's colour, and distinctionBadgeIcon turns a badge style into a
 * Material icon or null. Several badge styles share one icon: the four animals share the paw icon,
 * and flower and butterfly share one. distinctionNameplateBorder gives gold, prism, nebula and
 * ember fixed gradient borders, gives soft a half-transparent border in the given colour, and
 * gives any other style, glow included, a solid 1.5dp border. The two composables add motion: a
 * looping gold badge and a breathing alpha for framed nameplates.
 */
package biz.selvitia.app.core.ui.components

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Diamond
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.Eco
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.LocalFlorist
import androidx.compose.material.icons.filled.MilitaryTech
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.Pets
import androidx.compose.material.icons.filled.Piano
import androidx.compose.material.icons.filled.Public
import androidx.compose.material.icons.filled.RocketLaunch
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material.icons.filled.WbSunny
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The colour of a distinction name style (SceneEntrancePolicy's name set); [fallback] for none. */
fun distinctionColor(style: String?, fallback: Color): Color = when (style) {
    "fire" -> Color(0xFFE2452B)
    "aurora" -> Color(0xFF2FB58F)
    "ocean" -> Color(0xFF1E78C8)
    "gold" -> Color(0xFFC99A1E)
    "pulse" -> Color(0xFFD6336C)
    "mint" -> Color(0xFF20A58A)
    "rose" -> Color(0xFFE0607E)
    "ice" -> Color(0xFF4FA9D8)
    "sunset" -> Color(0xFFF07A2E)
    "violet" -> Color(0xFF8A4FD3)
    else -> fallback
}

/** The icon of a distinction badge style, or null for an unknown or empty one. */
fun distinctionBadgeIcon(style: String?): ImageVector? = when (style) {
    "star" -> Icons.Filled.Star
    "crown" -> Icons.Filled.WorkspacePremium
    "flower", "butterfly" -> Icons.Filled.LocalFlorist
    "heart" -> Icons.Filled.Favorite
    "moon" -> Icons.Filled.DarkMode
    "rocket" -> Icons.Filled.RocketLaunch
    "gem" -> Icons.Filled.Diamond
    "orbit" -> Icons.Filled.Public
    "leaf" -> Icons.Filled.Eco
    "royal-seal" -> Icons.Filled.Verified
    "medal" -> Icons.Filled.MilitaryTech
    "guardian" -> Icons.Filled.Shield
    "radiance" -> Icons.Filled.WbSunny
    "lion", "rabbit", "falcon", "duck" -> Icons.Filled.Pets
    "piano" -> Icons.Filled.Piano
    "guitar" -> Icons.Filled.MusicNote
    else -> null
}

/** Draws the badge of [style] at [size]; it pulses gently while [animate]. Nothing for no badge. */
@Composable
fun DistinctionSticker(style: String?, size: Dp, animate: Boolean = true) {
    // Returns before any transition is created, so nothing is drawn and nothing animates for a
    // style without an icon.
    val icon = distinctionBadgeIcon(style) ?: return
    // With animate false both ends are 1f, so the transition still loops but the scale stays at 1.
    // With true it grows from 1 to 1.08 over 900 ms and then reverses, forever.
    val scale by rememberInfiniteTransition(label = "sticker").animateFloat(
        1f, if (animate) 1.08f else 1f, infiniteRepeatable(tween(900), RepeatMode.Reverse), label = "scale",
    )
    // The scale is read inside the graphicsLayer block, so the 8% growth redraws only the layer
    // and neither moves neighbours nor changes the laid-out size. The gold tint is the same value
    // distinctionColor gives "gold".
    Icon(icon, null, Modifier.size(size).graphicsLayer { scaleX = scale; scaleY = scale }, tint = Color(0xFFC99A1E))
}

/** A slow breathing of a framed nameplate; no motion without a frame style or when not [isFrame]. */
@Composable
fun distinctionNameplateMotion(style: String?, isFrame: Boolean): Modifier {
    // Returns before the transition is created, so unframed or unstyled nameplates get a plain
    // Modifier and no animation.
    if (style.isNullOrEmpty() || !isFrame) return Modifier
    // Alpha runs from 0.85 to 1 over 1400 ms and back, so the plate never drops below 85% opacity.
    val glow by rememberInfiniteTransition(label = "nameplate").animateFloat(
        0.85f, 1f, infiniteRepeatable(tween(1400), RepeatMode.Reverse), label = "alpha",
    )
    // glow is read inside the layer block, so each animation frame redraws the layer without
    // recomposing the caller.
    return Modifier.graphicsLayer { alpha = glow }
}

/** The border of a distinction frame style (glow, soft, gold, prism, nebula, ember). */
fun distinctionNameplateBorder(style: String, color: Color): BorderStroke = when (style) {
    "gold" -> BorderStroke(2.dp, Brush.linearGradient(listOf(Color(0xFFF5D061), Color(0xFFC99A1E))))
    "prism" -> BorderStroke(2.dp, Brush.sweepGradient(listOf(Color.Red, Color.Yellow, Color.Green, Color.Cyan, Color.Blue, Color.Magenta, Color.Red)))
    "nebula" -> BorderStroke(2.dp, Brush.linearGradient(listOf(Color(0xFF5B2A86), Color(0xFF2F80ED))))
    "ember" -> BorderStroke(2.dp, Brush.linearGradient(listOf(Color(0xFFFF7A18), Color(0xFFAF002D))))
    "soft" -> BorderStroke(1.dp, color.copy(alpha = 0.5f))
    else -> BorderStroke(1.5.dp, color)
}
