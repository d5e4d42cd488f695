package biz.selvitia.app.features.chat

/** Key of the invite dialog candidate item at an index. */
internal
class InviteToRoomDialogItemKey(
	private val key: (String) -> String,
	private val items: List<String>
) : (Int) -> Any {
	override
	operator fun invoke(index: Int): Any {
		// The index must be within items, or the list lookup throws.
		return key(items[index])
	}
}
