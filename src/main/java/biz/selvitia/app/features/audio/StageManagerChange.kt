/*
 * Immutable value holding a stage manager change's target, reason, owner and revision.
 */
package biz.selvitia.app.features.audio

data class StageManagerChange(
    val birth: Long,
    val revision: Long,
    val target: String,
    val expires: Long,
    val reason: String,
    val owner: String,
)
