/*
 * Holds a loaded stage offer with price, days and published flag, file-private.
 */
package biz.selvitia.app.features.audio

private data class StageOfferChange(
    val loaded: AudioStageOffer,
    val price: Long,
    val days: Int,
    val published: Boolean,
)
