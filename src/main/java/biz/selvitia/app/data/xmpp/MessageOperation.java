/*
 * Kotlin one-argument function that receives a Long and hands it, with a captured XmppManager and
 * two strings, to one of three dispatchers. Kind 0 calls dispatchCorrection, 1 calls
 * dispatchEncryptedRoomCallback, and any other kind calls dispatchRoomCallback. The same two
 * strings go in the same order to every dispatcher.
 */
package biz.selvitia.app.data.xmpp;

import kotlin.jvm.functions.Function1;

public final class MessageOperation implements Function1 {
    public final int kind;
    public final String firstText;
    public final String secondText;
    public final XmppManager manager;

    public MessageOperation(XmppManager manager, String firstText, String secondText, int kind) {
        this.kind = kind;
        this.manager = manager;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object value) {
        Object result;
        int kind = this.kind;
        // Unboxing happens before the switch, so for every kind a null argument throws
        // NullPointerException and a non-Long argument throws ClassCastException.
        long longValue = ((Long) value).longValue();
        switch (kind) {
            case 0:
                result = XmppManager$correctMessage$2.dispatchCorrection(this.manager, this.firstText, this.secondText, longValue);
                break;
            case 1:
                result = XmppManager$retractMessage$2.dispatchEncryptedRoomCallback(this.manager, this.firstText, this.secondText, longValue);
                break;
            // Kinds other than 0 and 1 route to the upload dispatcher.
            default:
                result = XmppManager$uploadAndSendFiles$2.dispatchRoomCallback(this.manager, this.firstText, this.secondText, longValue);
                break;
        }
        return result;
    }
}
