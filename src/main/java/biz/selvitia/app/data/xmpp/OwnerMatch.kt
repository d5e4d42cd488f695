/*
 * Exact, case-sensitive owner comparison; a null actual never matches.
 */
package biz.selvitia.app.data.xmpp

fun ownerMatches(
    actual: String?,
    expected: String,
): Boolean = actual == expected
