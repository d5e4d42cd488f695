/*
 * Fills a request builder in a fixed order: width, height, source, items, the main track entry,
 * and then possibly a secondary track entry. The values come from the config builder, the item
 * list and the publish info held in itemRef. Every mutation of request or of a track builder is
 * preceded by copyOnWrite on that builder. Keep that pairing when adding fields.
 */
package unnamed

import kotlin.jvm.internal.Ref

internal class ConfigureRequestLambda(
    private val builder: ConfigBuilder,
    private val itemRef: Ref.ObjectRef<TrackPublishInfo>,
    private val items: List<PageSourceInfo>,
    private val label: String
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) { val request = p1 as ForwardingStateAdapter
            val config = this.builder
            val width = config.dimensions().width
            request.copyOnWrite()
            ItemMessage.setWidth(request.instance as ItemMessage, width)
            val height = config.dimensions().height
            request.copyOnWrite()
            ItemMessage.setHeight(request.instance as ItemMessage, height)
            val defaults = TrackDefaults.defaultItems
            // The screenShare option picks SCREEN_SHARE, and otherwise CAMERA; the chosen source
            // is converted with toProto before it is set.
            val source = (if (config.options().screenShare) PageSource.SCREEN_SHARE else PageSource.CAMERA).toProto()
            request.copyOnWrite()
            ItemMessage.setSource(request.instance as ItemMessage, source)
            request.copyOnWrite()
            ItemMessage.addAllItems(request.instance as ItemMessage, this.items)
            val trackBuilder = TrackMessage.newBuilder()
            // itemRef.element is read when the lambda runs, not when it is built, so any
            // reassignment of the ref before invocation is reflected in the track ids.
            val trackId = this.itemRef.element.trackId
            trackBuilder.copyOnWrite()
            TrackMessage.setId(trackBuilder.instance as TrackMessage, trackId)
            trackBuilder.copyOnWrite()
            // Only the main track carries the caller's label; the secondary entry below gets an
            // empty label.
            TrackMessage.setLabel(trackBuilder.instance as TrackMessage, label)
            val track = trackBuilder.build() as TrackMessage
            request.copyOnWrite()
            ItemMessage.addTrack(request.instance as ItemMessage, track)
            val publishInfo = this.itemRef.element
            val secondary = publishInfo.secondary
            // A second track entry is added only when the secondary id differs from the main one
            if (secondary?.trackId != null && publishInfo.trackId != secondary?.trackId) {
            // Example: a main id of A with a secondary id of B adds tracks A, with the label, and
            // B, with an empty label. A secondary id of A, or a null one, leaves only track A.
            val secondaryBuilder = TrackMessage.newBuilder()
            val secondaryId = itemRef.element.secondary!!.trackId
            secondaryBuilder.copyOnWrite()
            TrackMessage.setId(secondaryBuilder.instance as TrackMessage, secondaryId)
            secondaryBuilder.copyOnWrite()
            TrackMessage.setLabel(secondaryBuilder.instance as TrackMessage, "")
            val secondaryTrack = secondaryBuilder.build() as TrackMessage
            request.copyOnWrite()
            ItemMessage.addTrack(request.instance as ItemMessage, secondaryTrack) } }
}
