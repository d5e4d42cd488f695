/*
 * Declares four fixed participant roles as an enum.
 */
package biz.selvitia.app.features.audio

/**
 * Reordering these entries changes their ordinal values.
 */
enum class RtcParticipantRole { Listener, Speaker, Caller, Callee }
