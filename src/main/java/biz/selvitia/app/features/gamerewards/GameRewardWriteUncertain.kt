/*
 * An exception with a fixed message key that can wrap an underlying cause.
 */
package biz.selvitia.app.features.gamerewards

class GameRewardWriteUncertain(cause: Throwable? = null) : Exception("game_reward_write_uncertain", cause)
