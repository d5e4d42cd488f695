/*
 * Describes one stage request with the revision it expects; validate throws
 * IllegalArgumentException when fields don't fit the operation.
 */
package biz.selvitia.app.features.audio


data class AudioStageAction(
    val operation: AudioStageOperation,
    val expectedRevision: Long,
    val requestId: String,
    val seat: Int = 0,
    val occupantRef: String = "",
    val roomBirth: Long = 0,
) {
    fun validate() {
        require(roomBirth >= 0)
        require(expectedRevision >= 0)
        // requestId must be 16 to 128 characters and pass Regex.matches with [A-Za-z0-9_-]+.
        require(requestId.length in 16..128 && Regex("[A-Za-z0-9_-]+").matches(requestId))
        // Start and Stop need seat 0 and no occupant. Approve and Invite need seat 1–20 and a
        // 43-character occupantRef. Other operations need a seat and no occupant.
        when (operation) {
            AudioStageOperation.Start,
            AudioStageOperation.Stop,
            -> require(seat == 0 && occupantRef.isEmpty())
            AudioStageOperation.Approve,
            AudioStageOperation.Invite,
            -> require(
                seat in 1..20 &&
                    occupantRef.length == 43 &&
                    Regex("[A-Za-z0-9_-]+").matches(occupantRef),
            )
            else -> require(seat in 1..20 && occupantRef.isEmpty())
        }
    }
}
