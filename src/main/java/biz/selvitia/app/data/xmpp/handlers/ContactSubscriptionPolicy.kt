package biz.selvitia.app.data.xmpp.handlers

/**
 * Subscription rules on roster entry types ("none", "to", "from", "both") and the pending-out flag.
 */
internal object ContactSubscriptionPolicy {
    /** An incoming request is approved without asking when we already receive or requested their presence. */
    fun shouldAcknowledgeAutomatically(type: String?, pendingOut: Boolean): Boolean =
        type == "to" || type == "both" || pendingOut

    /** After accepting, we ask back unless we already receive their presence or asked already. */
    fun needsReciprocalRequest(type: String?, pendingOut: Boolean): Boolean =
        type != "to" && type != "both" && !pendingOut
}
