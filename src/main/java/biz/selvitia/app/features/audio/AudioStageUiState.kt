/*
 * Holds a validated snapshot of an audio stage room for the UI, covering room identity, broadcast
 * state, seats and the viewer's own seat. The init block throws IllegalArgumentException on any
 * inconsistent combination, and seat() fills unlisted slots.
 */
package biz.selvitia.app.features.audio

data class AudioStageUiState(
    val room: String,
    val roomBirth: Long,
    val revision: Long,
    val title: String,
    val live: Boolean,
    val canManage: Boolean,
    val ownAccount: String,
    val ownSeat: Int = 0,
    val ownStatus: AudioStageSeatStatus? = null,
    val capacity: Int,
    val seats: List<AudioStageSeatUi>,
    val epoch: Long = 1L,
    val startedAtSeconds: Long = 0L,
    val canAssignManagers: Boolean = false,
    val microphoneRestricted: Boolean = false,
) {
    /**
     * The key changes when a new broadcast starts in the same room.
     */
    val broadcastKey get() = roomBirth to startedAtSeconds

    init {
        require(room.isNotBlank())
        require(roomBirth > 0)
        require(revision >= 0)
        require(epoch >= 0 && startedAtSeconds >= 0)
        require(!live || epoch > 0)
        // Capacity must be 1 through 20, and seats may list fewer entries than that.
        require(1 <= capacity && capacity < 21 && seats.size <= capacity)
        // An ownSeat of 0 means the viewer holds no seat, and exactly then ownStatus is null.
        require(ownSeat >= 0 && ownSeat <= capacity && (ownSeat == 0) == (ownStatus == null))
        require(seats.all { it.index in 1..capacity })
        require(seats.map { it.index }.distinct().size == seats.size)
        require(seats.filter { it.occupant.isNotBlank() }
            .map { it.occupant }.distinct().size == seats.count { it.occupant.isNotBlank() })
        // A seat is Empty exactly when its occupant is blank, so blank occupants may repeat above.
        require(seats.all { (it.status == AudioStageSeatStatus.Empty) == it.occupant.isBlank() })
    }

    /**
     * Unlisted indexes get a seat built from the index alone.
     */
    fun seat(index: Int) = seats.firstOrNull { it.index == index } ?: AudioStageSeatUi(index)
}
