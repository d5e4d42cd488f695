/*
 * A predicate that matches only XMPP error exceptions, so any other value, including null, gives
 * false.
 */
package biz.selvitia.app.data.xmpp.handlers

import org.jivesoftware.smack.XMPPException

internal object UploadErrorMessageFilter : (Any?) -> Boolean {
    override fun invoke(value: Any?): Boolean = value is XMPPException.XMPPErrorException
}
