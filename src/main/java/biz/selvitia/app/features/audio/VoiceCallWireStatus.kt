/*
 * Defines the five fixed status values a voice call can take.
 */
package biz.selvitia.app.features.audio

enum class VoiceCallWireStatus { Pending, Accepted, Declined, Missed, Ended }
