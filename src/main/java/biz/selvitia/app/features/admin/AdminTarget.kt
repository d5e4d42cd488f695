/*
 * Names six admin targets; declaration order sets each ordinal and entries position.
 */
package biz.selvitia.app.features.admin

internal enum class AdminTarget {
    Account,
    Server,
    Version,
    Managers,
    Wallet,
    ClientSessions
}
