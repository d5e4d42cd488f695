package biz.selvitia.app.features.chat

import biz.selvitia.app.features.chat.model.RoomAffiliate

/** Content type of the affiliate list item at an index. */
internal
class AffiliateListItemContentType(
	private val contentType: (RoomAffiliate) -> Any?,
	private val items: List<RoomAffiliate>
) : (Int) -> Any? {
	override
	operator fun invoke(index: Int): Any? {
		// Uses the same index as the key lookup, so both describe one item.
		return contentType(items[index])
	}
}
