/*
 * Pairs a Drawable with a visibility flag as a value whose equality and hash combine both fields.
 */
package unnamed

import android.graphics.drawable.Drawable

class DrawableWithFlag(
    val drawable: Drawable,
    val visible: Boolean
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DrawableWithFlag) return false
        return drawable == other.drawable && visible == other.visible
    }

    override fun hashCode(): Int = drawable.hashCode() * 31 + visible.hashCode()
}
