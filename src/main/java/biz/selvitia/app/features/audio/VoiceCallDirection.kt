package biz.selvitia.app.features.audio

internal enum class VoiceCallDirection { Incoming, Outgoing }
