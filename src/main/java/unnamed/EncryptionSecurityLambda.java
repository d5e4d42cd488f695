/*
 * A Function1 that takes a String and forwards it, with a captured Context and Compose State, to
 * one of two callbacks in EncryptionSecurityScreenKt. Id 0 selects stringCallbackLambda1 and any
 * other id stringCallbackLambda2; a non-String argument fails at the cast.
 */
package unnamed;

import android.content.Context;

import androidx.compose.runtime.State;

import biz.selvitia.app.features.security.ui.EncryptionSecurityScreenKt;

import kotlin.jvm.functions.Function1;

public final class EncryptionSecurityLambda implements Function1 {
    public final int id;
    public final Context context;
    public final State state;

    public EncryptionSecurityLambda(Context context, State state, int i) {
        this.id = i;
        this.context = context;
        this.state = state;
    }

    @Override
    public final Object invoke(Object value) {
        int i = this.id;
        Context context = this.context;
        State state = this.state;
        String it = (String) value;
        switch (i) {
            case 0:
                return EncryptionSecurityScreenKt.stringCallbackLambda1(context, state, it);
            default:
                return EncryptionSecurityScreenKt.stringCallbackLambda2(context, state, it);
        }
    }
}
