/*
 * Holds the user domain and the two hosts that evaluateConnection checks against policy.
 */
package biz.selvitia.app.core.security

data class ConnectionSecurityFacts(
    val userDomain: String,
    val host: String,
    val mucHost: String
)
