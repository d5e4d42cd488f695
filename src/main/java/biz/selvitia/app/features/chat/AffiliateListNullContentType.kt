package biz.selvitia.app.features.chat

/** Default content type for affiliate list items: none. */
internal
object AffiliateListNullContentType : (Any) -> Nothing? {
	override
	/**
	 * Returns null for every item, so all items share one content type.
	 */
	operator fun invoke(item: Any): Nothing? {
		return null
	}
}
