/*
 * Outbox phases; only PREPARED entries may refresh changed authority.
 */
package biz.selvitia.app.features.security.rooms

enum class RoomOutboxPhase { STAGED, PREPARED, DISPATCHED }
