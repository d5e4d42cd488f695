/*
 * Three-argument callback whose kind selects either an encrypted-chat transport result handler,
 * given two strings and a Boolean, or an ad-hoc form section content function, given a holder, a
 * Composer and an integer.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.admin.ComposableSingletons$AdHocFormKt;
import biz.selvitia.app.features.security.messages.DirectEncryptedChatTransport;

import kotlin.jvm.functions.Function3;

public final class EncryptedChatFormLambda implements Function3 {
    public final int kind;

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // Kind 0 expects (String, String, Boolean). Every other kind unboxes the third argument,
        // so a null there throws NullPointerException.
        switch (this.kind) {
            case 0:
                return DirectEncryptedChatTransport.onTransportResult((String) obj, (String) obj2, (Boolean) obj3);
            default:
                return ComposableSingletons$AdHocFormKt.formSectionContent((AudioAdminPolicyHolder) obj, (Composer) obj2, ((Integer) obj3).intValue());
        }
    }

    public EncryptedChatFormLambda(int kind) {
        this.kind = kind;
    }
}
