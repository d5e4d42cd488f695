/*
 * Value type for text stream options that carries attributes and destination identities. The
 * topic, operation type, attached stream ids and compress flag are fixed, and each instance takes
 * a new stream id from Utils.newStreamId(). equals, hashCode and toString follow data-class form,
 * and toString prints version, replyToStreamId and totalSize as constants.
 */
package unnamed

class StreamTextOptions(
    @JvmField val attributes: Map<*, *>,
    @JvmField val destinationIdentities: List<*>
) {
    @JvmField val topic: String = "lk.rpc_response"
    /**
     * The id is made per instance, so two instances built from the same arguments are equal only
     * if newStreamId returned the same string for both.
     */
    @JvmField val streamId: String = Utils.newStreamId()
    @JvmField val operationType: OperationType = OperationType.CREATE
    @JvmField val attachedStreamIds: List<*> = emptyList<Any?>()
    @JvmField val compress: Boolean = true

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is StreamTextOptions) {
            return false
        }
        // All seven stored fields take part, so this stays consistent with hashCode.
        return topic == other.topic &&
            attributes == other.attributes &&
            streamId == other.streamId &&
            destinationIdentities == other.destinationIdentities &&
            operationType == other.operationType &&
            attachedStreamIds == other.attachedStreamIds &&
            compress == other.compress
    }

    override fun hashCode(): Int {
        val topicHash = topic.hashCode() * 31
        // The running hash passes through the map, string and list helpers in field order with
        // multiplier 31. The later 961 and 29791 are 31 squared and 31 cubed.
        val partial = DataClassSupport.mixList(
            DataClassSupport.mixString(DataClassSupport.mixMap(attributes, topicHash, 31), 31, streamId),
            31,
            destinationIdentities
        )
        // version, replyToStreamId and totalSize are constant and folded into the multipliers
        return DataClassSupport.mixList((operationType.hashCode() + partial) * 961, 29791, attachedStreamIds) +
            (if (compress) 1231 else 1237)
    }

    /**
     * The constant fields are written as literal text between the stored fields, in declaration
     * order.
     */
    override fun toString(): String =
        DataClassSupport.closeWith(
            StringBuilder("StreamTextOptions(topic=").append(topic).append(", attributes=").append(attributes)
                .append(", streamId=").append(streamId).append(", destinationIdentities=").append(destinationIdentities)
                .append(", operationType=").append(operationType).append(", version=0, attachedStreamIds=")
                .append(attachedStreamIds).append(", replyToStreamId=null, totalSize=null, compress="),
            compress,
            ')'
        )
}
