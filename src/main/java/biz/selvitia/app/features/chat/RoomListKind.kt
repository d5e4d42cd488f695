/*
 * Declares four constants, OWNERS, ADMINS, MEMBERS and OUTCASTS, visible only within this file.
 */
package biz.selvitia.app.features.chat

private enum class RoomListKind { OWNERS, ADMINS, MEMBERS, OUTCASTS }
