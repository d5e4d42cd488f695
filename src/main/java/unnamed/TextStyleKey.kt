/*
 * Key over six optional text attributes: equality compares primaryStyle and fontFamily with equals
 * and the other four by reference identity, and hashCode mixes all six fields so that equal keys
 * hash alike.
 */
package unnamed

class TextStyleKey(
    val primaryStyle: StyleSpec?,
    val alignment: TextAlignment?,
    val fontFamily: FontFamilySpec?,
    val decoration: DecorationKind?,
    val overflow: TextOption?,
    val softWrap: TextOption?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is TextStyleKey) {
            return false
        }
        // Two distinct alignment, decoration, overflow or softWrap instances still make the keys
        // unequal, even when their own equals would call them equal.
        return primaryStyle == other.primaryStyle && alignment === other.alignment &&
            fontFamily == other.fontFamily && decoration === other.decoration &&
            overflow === other.overflow && softWrap === other.softWrap
    }

    // Multipliers are powers of 31.
    override fun hashCode(): Int {
        // A null field adds 0, so a key whose six fields are all null hashes to 0.
        var result = (primaryStyle?.hashCode() ?: 0) * 31
        result = (result + (alignment?.hashCode() ?: 0)) * 28629151
        result = (result + (fontFamily?.hashCode() ?: 0)) * 31
        result = (result + (decoration?.hashCode() ?: 0)) * 923521
        result = (result + (overflow?.hashCode() ?: 0)) * 31
        return (result + (softWrap?.hashCode() ?: 0)) * 31
    }
}
