/*
 * Returns the owner's vCard nickname, or null when either is absent.
 */
package biz.selvitia.app.data.xmpp

internal suspend fun XmppManager.roomProfileNickname(owner: String): String? =
    getVCard(owner)?.nickName
