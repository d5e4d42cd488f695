/*
 * Declares a private suspending check that returns false for any strings.
 */
package biz.selvitia.app.data.xmpp.handlers

private suspend fun noMatch(first: String, second: String): Boolean = false
