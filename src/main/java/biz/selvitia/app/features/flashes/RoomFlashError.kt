/*
 * Fixed set of failure kinds reported for room flash operations.
 */
package biz.selvitia.app.features.flashes

enum class RoomFlashError { DISCONNECTED, FORBIDDEN, UNAVAILABLE, INVALID, FAILED }
