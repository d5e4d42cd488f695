package biz.selvitia.app.features.chat

/** Default content type for invite dialog candidate items: none. */
internal
object InviteToRoomDialogNullContentType : (Any) -> Nothing? {
	override
	/**
	 * Returns null for every candidate, so all rows share one content type.
	 */
	operator fun invoke(item: Any): Nothing? {
		return null
	}
}
