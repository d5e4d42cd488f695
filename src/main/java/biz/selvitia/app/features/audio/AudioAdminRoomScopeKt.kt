/*
 * Adds days times 86400 to nowSeconds; zero days gives 0; overflow throws ArithmeticException.
 */
@file:JvmName("AudioAdminRoomScopeKt")

package biz.selvitia.app.features.audio

fun audioTargetExpiry(days: Int, nowSeconds: Long): Long {
    require(days in 0..366 && nowSeconds >= 0)
    return if (days == 0) 0L else Math.addExact(nowSeconds, days.toLong() * 86_400L)
}
