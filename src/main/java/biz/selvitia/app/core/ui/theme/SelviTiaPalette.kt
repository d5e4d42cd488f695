package biz.selvitia.app.core.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * A selectable color family.
 */
data class SelviTiaPalette(
    val id: String,
    // Anchors.
    val primary: Color,
    val secondary: Color,
    val tertiary: Color,
    // Per-mode surface roles.
    val lightBackground: Color,
    val lightSurface: Color,
    val lightSurfaceVariant: Color,
    val darkBackground: Color,
    val darkSurface: Color,
    val darkSurfaceVariant: Color,
    // Chat bubble colors.
    val outgoingBubble: Color,
    val incomingBubble: Color,
    val onOutgoingBubble: Color,
    val onIncomingBubble: Color,
)
