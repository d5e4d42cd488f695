package unnamed

/**
 * Options for configuring a data stream.
 */
class DataStreamOptions {
    /**
     * There are no fields, so all instances are equal and all hash to 0.
     */
    override fun equals(other: Any?): Boolean = this === other || other is DataStreamOptions

    override fun hashCode(): Int = 0

    override fun toString(): String = "DataStreamOptions(maxPayloadByteLength=null)"
}
