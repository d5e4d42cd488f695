/*
 * Access checks read an XoRecord's x, o, status and turn fields; blank and "computer" accounts
 * never participate, and accepting or moving each adds status checks.
 */
package biz.selvitia.app.features.roomgames

import biz.selvitia.app.core.util.xmpp.XoRecord

fun XoRecord.isParticipant(account: String) =
    account.isNotBlank() && account != "computer" && (account == get("x") || account == get("o"))

fun XoRecord.canAccept(account: String) =
    isParticipant(account) && get("status") == "invited" && get("o") == account

fun XoRecord.canMove(account: String) =
    isParticipant(account) && get("status") == "playing" && get("turn") == account

val XoRecord.isActive get() = get("status") in setOf("invited", "playing")
