package biz.selvitia.app.features.roster

import biz.selvitia.app.features.chat.model.DiscoveredRoom

/**
 * 단일 MUC 룸의 점유자 미리보기 상태.
 */
data class RoomOccupantsPreview(
    val room: DiscoveredRoom,
    val occupants: List<String> = emptyList(),
    val isLoading: Boolean = false,
)
