/*
 * Immutable holder for audio publish settings; name and stream satisfy inherited contracts.
 */
package unnamed

data class AudioTrackPublishOptions(
	override val name: String?,
	val audioBitrate: Int?,
	val dtx: Boolean,
	val red: Boolean,
	val source: PageSource?,
	override val stream: String?,
	val preconnect: Boolean,
) : BasePublishOptions(), PublishableTrack
