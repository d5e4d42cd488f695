/*
 * Holds one ignored room occupant: token, nickname and legacy id.
 */
package biz.selvitia.app.features.chat.ignore

data class IgnoredRoomMember(val token: String, val nickname: String, val legacy: String = "")
