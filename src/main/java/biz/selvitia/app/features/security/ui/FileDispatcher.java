/*
 * Adapts four File callbacks to one single-argument function, all sharing the AtomicReference
 * given at construction. functionId 0 calls storeLease for the attachment exporter, 1 and 2 call
 * assignLease for the dialog and inline audio, and any other value calls setLeaseFile for the
 * inline image.
 */
package biz.selvitia.app.features.security.ui;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.jvm.functions.Function1;

public final class FileDispatcher implements Function1 {
    public final int functionId;
    public final AtomicReference reference;

    public FileDispatcher(AtomicReference atomicReference, int i) {
        this.functionId = i;
        this.reference = atomicReference;
    }

    // Hands the file to the lambda selected by functionId.
    @Override
    public final Object invoke(Object obj) {
        int i = this.functionId;
        AtomicReference atomicReference = this.reference;
        // The cast runs before the switch, so a non-File argument throws ClassCastException for
        // every id.
        File file = (File) obj;
        switch (i) {
            case 0:
                return AttachmentExporterKt$rememberAttachmentExporter$launcher$1$1$1.invoke$storeLease(atomicReference, file);
            case 1:
                return VerifiedEncryptedAttachmentsKt$VerifiedAttachmentDialog$2$1.invoke$assignLease(atomicReference, file);
            case 2:
                return VerifiedEncryptedAttachmentsKt$VerifiedInlineAudio$1$1.invoke$assignLease(atomicReference, file);
            default:
                return VerifiedEncryptedAttachmentsKt$VerifiedInlineImage$2$1.invoke$setLeaseFile(atomicReference, file);
        }
    }
}
