package biz.selvitia.app.core.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.material3.ColorScheme

/**
 * Selectable chat-screen backgrounds — solid surface tints in light/dark
 * variants.
 */
object ChatBackgrounds {
    /**
     * "default" has no branch in color(), so it resolves to scheme.n like any unknown id.
     */
    val presets = listOf("default", "warm", "mint", "blue", "violet", "slate")

    /** Resolves a preset id to its surface color, light or dark; unknown ids fall back to the scheme. */
    fun color(preset: String, dark: Boolean, scheme: ColorScheme): Color {
        // Matching is exact and case-sensitive, so an id with different casing silently falls back
        // to scheme.n.
        return when (preset) {
            "warm" -> if (dark) Color(0xFF27231F) else Color(0xFFFFF6E9)
            "mint" -> if (dark) Color(0xFF192A27) else Color(0xFFEAF8F1)
            "blue" -> if (dark) Color(0xFF1A2533) else Color(0xFFEAF3FF)
            "violet" -> if (dark) Color(0xFF282332) else Color(0xFFF4EEFF)
            "slate" -> if (dark) Color(0xFF222A30) else Color(0xFFF0F4F6)
            else -> scheme.background
        }
    }
}
