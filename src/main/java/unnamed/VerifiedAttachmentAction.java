/*
 * Zero-argument callback that hands a captured result callback and encrypted attachment to one of
 * two helpers. kind 0 calls notifyAttachmentClick, and any other kind calls
 * invokeAttachmentCallback. Both values are fixed at construction, so repeated invocations pass
 * the same pair.
 */
package unnamed;

import biz.selvitia.app.features.security.messages.EncryptedAttachment;
import biz.selvitia.app.features.security.ui.VerifiedEncryptedAttachmentsKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class VerifiedAttachmentAction implements Function0 {
    public final int kind;
    public final EncryptedAttachment attachment;
    public final Function1 onResult;

    /**
     * Parameters come in the order callback, attachment, kind.
     */
    public VerifiedAttachmentAction(Function1 function1, EncryptedAttachment encryptedAttachment, int kind) {
        this.kind = kind;
        this.onResult = function1;
        this.attachment = encryptedAttachment;
    }

    @Override
    public final Object invoke() {
        Function1 function1 = this.onResult;
        EncryptedAttachment encryptedAttachment = this.attachment;
        switch (this.kind) {
            case 0:
                return VerifiedEncryptedAttachmentsKt.notifyAttachmentClick(function1, encryptedAttachment);
            default:
                return VerifiedEncryptedAttachmentsKt.invokeAttachmentCallback(function1, encryptedAttachment);
        }
    }
}
