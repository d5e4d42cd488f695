/*
 * Returns the first rule a proposed new password breaks, or null if it breaks none. The checks run
 * in a fixed order: empty, too short, too long, the validator's result, then sameness with the
 * current password.
 */
package biz.selvitia.app.features.settings

import biz.selvitia.app.features.login.AuthInputValidator

object PasswordChangePolicy {
    enum class Issue {
        EMPTY,
        TOO_SHORT,
        TOO_LONG,
        UNSUPPORTED,
        DIRECTION_MISMATCH,
        SAME_AS_CURRENT
    }

    fun issue(current: String, next: String): Issue? {
        if (next.isEmpty()) return Issue.EMPTY
        if (next.length < 8) return Issue.TOO_SHORT
        val bytes = next.toByteArray(Charsets.UTF_8)
        // The limit counts UTF-8 bytes, not characters, so 400 three-byte characters (1,200 bytes)
        // fail.
        if (bytes.size > 1_023) return Issue.TOO_LONG
        when (AuthInputValidator.validatePassword(next, true)) {
            AuthInputValidator.Issue.PasswordDirectionMismatch -> return Issue.DIRECTION_MISMATCH
            null -> Unit
            else -> return Issue.UNSUPPORTED
        }
        return if (next == current) Issue.SAME_AS_CURRENT else null
    }
}
