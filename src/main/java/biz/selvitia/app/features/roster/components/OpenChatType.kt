/*
 * Classifies an open chat thread as direct, room or private-in-room.
 */
package biz.selvitia.app.features.roster.components

internal enum class OpenChatType { Direct, Room, RoomPrivate }
