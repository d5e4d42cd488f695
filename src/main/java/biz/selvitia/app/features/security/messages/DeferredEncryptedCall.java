/*
 * Defers one of two account checks behind a no-argument function. The kind picks the check, and
 * invoke casts the stored target to the type that check needs before passing it the coroutine
 * context and label.
 */
package biz.selvitia.app.features.security.messages;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function0;

public final class DeferredEncryptedCall implements Function0 {
    public final int kind;
    public final CoroutineContext context;
    public final Object target;
    public final String label;

    public DeferredEncryptedCall(CoroutineContext context, Object target, String label, int kind) {
        this.kind = kind;
        this.context = context;
        this.target = target;
        this.label = label;
    }

    @Override
    public final Object invoke() {
        // Only kind 0 goes to the transport, and any other value treats target as an attachment
        // download. A target whose type does not fit its kind therefore fails with a
        // ClassCastException.
        switch (this.kind) {
            case 0:
                DirectEncryptedChatTransport directEncryptedChatTransport = (DirectEncryptedChatTransport) this.target;
                String transportLabel = this.label;
                return DirectEncryptedChatTransport$enqueueAttachments$2.ensureAccountCurrent(this.context, directEncryptedChatTransport, transportLabel);
            default:
                EncryptedAttachmentDownload encryptedAttachmentDownload = (EncryptedAttachmentDownload) this.target;
                String downloadLabel = this.label;
                return EncryptedAttachmentDownload$open$2$1.checkAccount(this.context, encryptedAttachmentDownload, downloadLabel);
        }
    }
}
