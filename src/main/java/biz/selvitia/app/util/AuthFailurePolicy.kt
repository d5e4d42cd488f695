/*
 * Treats only the not_authorized, account_disabled and credentials_expired SASL failures as
 * rejected credentials; every other error returns false.
 */
package biz.selvitia.app.util

import org.jivesoftware.smack.sasl.SASLError

object AuthFailurePolicy {
    fun rejectsCredentials(error: SASLError): Boolean = when (error) {
        SASLError.not_authorized,
        SASLError.account_disabled,
        SASLError.credentials_expired -> true
        else -> false
    }
}
