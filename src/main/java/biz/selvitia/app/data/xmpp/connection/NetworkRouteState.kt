package biz.selvitia.app.data.xmpp.connection

/**
 * Last seen network route and usability. [update] reports a transition when either changed;
 * verifyTransport is set when traffic moved from one route to another, so the live transport
 * must be checked.
 */
internal class NetworkRouteState<K : Any> {
    data class Transition(val usable: Boolean, val verifyTransport: Boolean)

    private var route: K? = null
    private var usable: Boolean? = null

    @Synchronized
    fun update(active: K?, usable: Boolean): Transition? {
        val routeChanged = route != null && active != null && active != route
        val changed = usable != this.usable || active != route
        route = active
        this.usable = usable
        return if (changed) Transition(usable, routeChanged) else null
    }
}
