/*
 * Checks account input offline and returns the first Issue found, or null when the value passes. A
 * username is trimmed, then given structural JID checks, then checks on the part before '@' that
 * include AuthUnicodeProfile. A password is only rejected by default for being empty, containing
 * control characters or holding unpaired surrogates; the Unicode profile applies only when
 * forRegistration is true.
 */
package biz.selvitia.app.features.login

/** Shared offline validation for account entry screens. */
object AuthInputValidator {
    enum class Issue {
        UsernameRequired,
        UsernameInvalid,
        PasswordRequired,
        PasswordContainsUnsupportedCharacters,
        PasswordDirectionMismatch,
    }

    fun validateUsername(value: String): Issue? {
        val username = value.trim()
        if (username.isEmpty()) return Issue.UsernameRequired
        // The split catches an empty side of '@': "@host" and "user@" both yield a blank part, and
        // "a@b@c" is already rejected by the '@' count.
        if (
            username.length > 1023 ||
            username.count { it == '@' } > 1 ||
            username.any(Char::isWhitespace) ||
            username.any { it == '/' } ||
            username.any(Char::isISOControl) ||
            username.split('@').any(String::isBlank)
        ) return Issue.UsernameInvalid

        // Characters a JID localpart may not contain.
        val localpart = username.substringBefore('@')
        // The limit counts UTF-8 bytes rather than chars, so 400 two-byte Cyrillic letters (800
        // bytes) pass but 600 (1200 bytes) fail.
        if (
            localpart.toByteArray(Charsets.UTF_8).size > 1023 ||
            localpart.any { it in setOf('"', '&', '\'', ':', '<', '>') } ||
            localpart.hasUnpairedSurrogate() ||
            AuthUnicodeProfile.check(localpart) != null
        ) return Issue.UsernameInvalid
        return null
    }

    fun validatePassword(value: String, forRegistration: Boolean = false): Issue? {
        if (value.isEmpty()) return Issue.PasswordRequired
        if (value.any(Char::isISOControl) || value.hasUnpairedSurrogate()) {
            return Issue.PasswordContainsUnsupportedCharacters
        }
        if (forRegistration) {
            // Each profile failure maps to its own Issue, so the caller can tell a bad character
            // apart from a direction mismatch.
            when (AuthUnicodeProfile.check(value)) {
                null -> Unit
                AuthUnicodeProfile.Failure.UnsupportedCharacter ->
                    return Issue.PasswordContainsUnsupportedCharacters
                AuthUnicodeProfile.Failure.DirectionMismatch ->
                    return Issue.PasswordDirectionMismatch
            }
        }
        return null
    }

    private fun String.hasUnpairedSurrogate(): Boolean {
        var index = 0
        while (index < length) {
            val char = this[index]
            when {
                Character.isHighSurrogate(char) -> {
                    if (index + 1 >= length || !Character.isLowSurrogate(this[index + 1])) return true
                    index += 2
                }
                Character.isLowSurrogate(char) -> return true
                else -> index++
            }
        }
        return false
    }
}
