/*
 * Routes a File to one of four static helpers. The constructor fixes a target number and a shared
 * AtomicReference. invoke casts its argument to File and hands both to the helper chosen by that
 * number, returning the helper's result as is.
 */
package biz.selvitia.app.features.security.ui;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.jvm.functions.Function1;

public final class LeaseCallback implements Function1 {
    // Selects which target the file is handed to
    public final int targetId;
    /**
     * Passed unchanged to the chosen helper on every call, so all invocations of one instance work
     * against the same holder.
     */
    public final AtomicReference reference;

    public LeaseCallback(AtomicReference atomicReference, int i) {
        this.targetId = i;
        this.reference = atomicReference;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int i = this.targetId;
        AtomicReference atomicReference = this.reference;
        // An argument that is not a File throws ClassCastException here, before any helper runs.
        File file = (File) obj;
        switch (i) {
            case 0:
                return AttachmentExporterKt$rememberAttachmentExporter$launcher$1$1$1.storeFile(atomicReference, file);
            case 1:
                return VerifiedEncryptedAttachmentsKt$VerifiedAttachmentDialog$2$1.setLease(atomicReference, file);
            case 2:
                return VerifiedEncryptedAttachmentsKt$VerifiedInlineImage$2$1.storeFile(atomicReference, file);
            // Every targetId other than 0, 1 or 2 lands here; for example both 3 and -1 reach
            // VerifiedInlineAudio's setLease.
            default:
                return VerifiedEncryptedAudioKt$VerifiedInlineAudio$1$1.setLease(atomicReference, file);
        }
    }
}
