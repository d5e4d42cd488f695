/*
 * XML namespace for room-ignore queries and for actor tokens in messages.
 */
package biz.selvitia.app.features.chat.ignore

internal const val ROOM_IGNORE_NS = "selvitia:room-ignore:1"
