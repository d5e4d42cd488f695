/*
 * Function object that forwards a status code to the manager's privacy error display.
 */
package biz.selvitia.app.data.xmpp

internal class PrivacyErrorRef(
    private val manager: XmppManager
) : (Int) -> Unit {
    override fun invoke(statusCode: Int) = manager.showPrivacyError(statusCode)
}
