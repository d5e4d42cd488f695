/*
 * Holds an overscroll glow color and draw padding with value semantics: equality and the 31-based
 * hash cover both fields, and toString prints them in data-class form.
 */
package unnamed

import androidx.compose.ui.graphics.Color

/** Overscroll glow color and draw padding. */
class OverscrollConfiguration private constructor(
    val glowColor: Color,
    val drawPadding: EdgePadding,
) {

    /**
     * The only public constructor; it fixes both values, so callers cannot choose glow color or
     * padding.
     */
    constructor() : this(
        glowColor = Color(0xFF666666),
        drawPadding = androidx.compose.foundation.layout.a.a(0.0f, 0.0f, 3),
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class match; a null other fails here too.
        if (OverscrollConfiguration::class.java != other?.javaClass) return false
        other as OverscrollConfiguration
        if (glowColor != other.glowColor) return false
        if (drawPadding != other.drawPadding) return false
        return true
    }

    override fun hashCode(): Int {
        var result = glowColor.hashCode()
        result = 31 * result + drawPadding.hashCode()
        return result
    }

    override fun toString(): String {
        val builder = StringBuilder()
        builder.append("OverscrollConfiguration(glowColor=")
        builder.append(glowColor.toString())
        builder.append(", drawPadding=")
        builder.append(drawPadding)
        builder.append(')')
        return builder.toString()
    }
}
