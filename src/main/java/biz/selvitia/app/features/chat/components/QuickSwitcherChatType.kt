/*
 * Lists the three chat kinds a quick-switcher entry can have.
 */
package biz.selvitia.app.features.chat.components

internal enum class QuickSwitcherChatType {
    Direct,
    Room,
    RoomPrivate
}
