package biz.selvitia.app.features.chat

import biz.selvitia.app.features.chat.model.RoomAffiliate

/** Key of the affiliate list item at an index. */
internal
class AffiliateListItemKey(
	private val key: (RoomAffiliate) -> String,
	private val items: List<RoomAffiliate>
) : (Int) -> Any {
	override
	operator fun invoke(index: Int): Any {
		// The index must be within items, or the list lookup throws.
		return key(items[index])
	}
}
