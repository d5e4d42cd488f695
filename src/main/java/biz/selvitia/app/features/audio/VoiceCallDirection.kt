/*
 * Which side of a voice call started it.
 */
package biz.selvitia.app.features.audio

enum class VoiceCallDirection { Incoming, Outgoing }
