/*
 * Immutable result of `StageToolsIq.request`, with manager expiries and nicknames keyed by ref.
 */
package biz.selvitia.app.features.audio

data class StageToolsSnapshot(val birth: Long, val revision: Long, val live: Boolean, val managers: Map<String, Long>, val names: Map<String, String> = emptyMap())
