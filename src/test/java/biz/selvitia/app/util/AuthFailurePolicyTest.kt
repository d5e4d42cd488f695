/*
 * Runs rejectsCredentials over every SASLError value: exactly not_authorized, account_disabled and
 * credentials_expired must count, and no other value.
 */
package biz.selvitia.app.util

import org.jivesoftware.smack.sasl.SASLError
import org.junit.Assert.assertEquals
import org.junit.Test

class AuthFailurePolicyTest {
    @Test
    fun onlyCredentialErrorsRejectTheAccount() {
        val rejecting = SASLError.values().filter { AuthFailurePolicy.rejectsCredentials(it) }.toSet()
        assertEquals(
            setOf(SASLError.not_authorized, SASLError.account_disabled, SASLError.credentials_expired),
            rejecting,
        )
    }
}
