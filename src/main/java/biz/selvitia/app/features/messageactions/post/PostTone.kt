/*
 * Post tones, each holding a packed ARGB colour as a Long.
 */
package biz.selvitia.app.features.messageactions.post

enum class PostTone(val argb: Long) {
    NONE(0x00000000), PAPER(0xFFFFFFFF), CREAM(0xFFFFF8E9), LAVENDER(0xFFF3EDFF), SKY(0xFFEAF7FF), ROSE(0xFFFFEDF4),
}
