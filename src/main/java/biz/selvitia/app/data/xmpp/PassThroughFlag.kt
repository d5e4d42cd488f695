/*
 * Returns its flag unchanged; being suspend, it needs a coroutine caller.
 */
package biz.selvitia.app.data.xmpp

internal suspend fun passThroughFlag(value: Boolean): Boolean {
    return value
}
