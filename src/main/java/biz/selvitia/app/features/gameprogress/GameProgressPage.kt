/*
 * One page of records plus its next cursor, room and service.
 */
package biz.selvitia.app.features.gameprogress

data class GameProgressPage<T>(
    val records: List<T>,
    val next: String,
    val room: String,
    val service: String,
)
