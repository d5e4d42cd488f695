package biz.selvitia.app.features.login

/**
 * The Unicode checks of the sign-in inputs, after the PRECIS rules (RFC 8264/8265) and the bidi
 * rule: unassigned, private-use, surrogate, control and format characters are unsupported, and a
 * value may not mix right-to-left with left-to-right letters.
 */
internal object AuthUnicodeProfile {
    enum class Failure { UnsupportedCharacter, DirectionMismatch }

    fun check(value: String): Failure? {
        var rightToLeft = false
        var leftToRight = false
        var i = 0
        while (i < value.length) {
            val codePoint = value.codePointAt(i)
            when (Character.getType(codePoint).toByte()) {
                Character.UNASSIGNED, Character.PRIVATE_USE, Character.SURROGATE,
                Character.CONTROL, Character.FORMAT -> return Failure.UnsupportedCharacter
            }
            when (Character.getDirectionality(codePoint)) {
                Character.DIRECTIONALITY_RIGHT_TO_LEFT,
                Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC -> rightToLeft = true
                Character.DIRECTIONALITY_LEFT_TO_RIGHT -> leftToRight = true
            }
            i += Character.charCount(codePoint)
        }
        return if (rightToLeft && leftToRight) Failure.DirectionMismatch else null
    }
}
