/*
 * Keeps one SessionAdminRequest per XmppManager across recompositions, and builds a new one bound
 * to the current session whenever the manager changes.
 */
@file:JvmName("SessionAdminRequestKt")

package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import biz.selvitia.app.data.xmpp.XmppManager

@Composable
fun rememberSessionAdminRequest(manager: XmppManager): SessionAdminRequest =
    remember(manager) {
        SessionAdminRequest(manager)
    }
