/*
 * Defers a call on an encrypted attachment until invoked. It captures a callback and the
 * attachment, and invoke forwards both to one of two helpers in VerifiedEncryptedAttachmentsKt and
 * returns whatever that helper returns.
 */
package unnamed;

import biz.selvitia.app.features.security.messages.EncryptedAttachment;
import biz.selvitia.app.features.security.ui.VerifiedEncryptedAttachmentsKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class VerifiedAttachmentThunk implements Function0 {
    public final int index;
    public final Function1 callback;
    public final EncryptedAttachment attachment;

    public VerifiedAttachmentThunk(Function1 function1, EncryptedAttachment encryptedAttachment, int i) {
        this.index = i;
        this.callback = function1;
        this.attachment = encryptedAttachment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.index;
        EncryptedAttachment encryptedAttachment = this.attachment;
        Function1 function1 = this.callback;
        // Index 0 calls notifyAttachmentSelected; any other index, negatives included, calls
        // invokeAttachmentCallback.
        switch (i) {
            case 0:
                return VerifiedEncryptedAttachmentsKt.notifyAttachmentSelected(function1, encryptedAttachment);
            default:
                return VerifiedEncryptedAttachmentsKt.invokeAttachmentCallback(function1, encryptedAttachment);
        }
    }
}
