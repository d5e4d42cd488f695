/*
 * Adjusts Smack's process-wide SASL mechanism filter: apply re-allows three mechanisms and
 * blacklists five.
 */
package biz.selvitia.app.data.xmpp

import org.jivesoftware.smack.SASLAuthentication

object SaslCompatibility {
    val enabledMechanisms = setOf(
        "SCRAM-SHA-256",
        "SCRAM-SHA-1",
        "PLAIN"
    )

    val disabledMechanisms = setOf(
        "SCRAM-SHA-256-PLUS",
        "SCRAM-SHA-1-PLUS",
        "DIGEST-MD5",
        "X-OAUTH2",
        "ANONYMOUS"
    )

    fun apply() {
        // The filter is static state, so it holds for every connection that authenticates after
        // this call.
        enabledMechanisms.forEach(SASLAuthentication::unBlacklistSASLMechanism)
        disabledMechanisms.forEach(SASLAuthentication::blacklistSASLMechanism)
    }
}
