/*
 * Defers one of two calls until invoke, keeping the coroutine scope and two arguments captured at
 * construction. functionId 0 exports to a Uri using a Context, and every other value calls
 * checkEncryptionOwner with an XmppManager and a ChatMessage. The result of the chosen call is
 * returned unchanged.
 */
package biz.selvitia.app.features.security.ui;

import android.content.Context;
import android.net.Uri;

import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.chat.model.ChatMessage;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;

public final class DeferredAction implements Function0 {
    public final int functionId;
    public final CoroutineScope scope;
    /**
     * Holds the Context for id 0 and the XmppManager otherwise, while second holds the Uri or the
     * ChatMessage, and both are cast only at invoke time.
     */
    public final Object first;
    public final Object second;

    public DeferredAction(CoroutineScope coroutineScope, Object obj, Object obj2, int i) {
        this.functionId = i;
        this.scope = coroutineScope;
        this.first = obj;
        this.second = obj2;
    }

    // Runs the lambda selected by functionId with the stored arguments.
    @Override
    public final Object invoke() {
        CoroutineScope coroutineScope = this.scope;
        switch (this.functionId) {
            case 0:
                return AttachmentExporterKt$rememberAttachmentExporter$launcher$1$1$1$2.invoke$exportToUri(coroutineScope, (Context) this.first, (Uri) this.second);
            default:
                return AttachmentExporterKt$rememberAttachmentExporter$launcher$1$1$1$2.invoke$lambda$0$checkEncryptionOwner(coroutineScope, (XmppManager) this.first, (ChatMessage) this.second);
        }
    }
}
