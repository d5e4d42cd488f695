/*
 * Decides whether an XMPP connection state counts as a sign-in request still underway.
 */
package biz.selvitia.app.features.login

import biz.selvitia.app.data.xmpp.XmppManager

/**
 * Reconnecting is matched by type, since it carries a countdown.
 */
internal fun XmppManager.ConnectionState.authRequestInProgress(): Boolean =
    this == XmppManager.ConnectionState.Connecting ||
        this == XmppManager.ConnectionState.Connected ||
        this == XmppManager.ConnectionState.Authenticating ||
        this is XmppManager.ConnectionState.Reconnecting
