/*
 * Enumerates the idle, loading, ready and failed states of room discovery.
 */
package biz.selvitia.app.data.xmpp.handlers

enum class RoomDiscoveryState {
    IDLE,
    LOADING,
    READY,
    FAILED
}
