package unnamed

/**
 * Data class for the text stream information.
 */
data class TextStreamInfo(
    val id: String,
    val topic: String,
    val timestampMs: Long,
    val totalSize: Long?,
    val attributes: Map<String, String>,
    val operationType: OperationType,
    val version: Int,
    val replyToStreamId: String?,
    val attachedStreamIds: ArrayList<String>,
    val generated: Boolean,
    val encryptionType: ProductKey,
) : AttributeContainer(attributes, 4)
