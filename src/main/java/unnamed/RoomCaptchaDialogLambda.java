/*
 * Composable callback that, when called with a Composer and a change-flags integer, renders one
 * part of a room captcha dialog. kind 0 renders the content and any other value renders the
 * actions. Both parts receive the same captured dismiss callback, enabled flag, WebView array,
 * visibility state and challenge, so they work on shared state.
 */
package unnamed;

import android.webkit.WebView;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import biz.selvitia.app.core.util.xmpp.RoomCaptchaChallenge;
import biz.selvitia.app.features.roster.components.RoomCaptchaDialogKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class RoomCaptchaDialogLambda implements Function2 {
    public final int kind;
    public final Function0 onDismiss;
    public final boolean enabled;
    public final WebView[] webViews;
    public final MutableState visibleState;
    public final RoomCaptchaChallenge challenge;
    public RoomCaptchaDialogLambda(Function0 function0, boolean enabled, WebView[] webViewArr, MutableState mutableState, RoomCaptchaChallenge roomCaptchaChallenge, int kind) {
        this.kind = kind;
        this.onDismiss = function0;
        this.enabled = enabled;
        this.webViews = webViewArr;
        this.visibleState = mutableState;
        this.challenge = roomCaptchaChallenge;
    }
    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
            {
                Composer p0 = (Composer) obj;
                int p1 = ((Integer) obj2).intValue();
                return RoomCaptchaDialogKt.captchaDialogContent(this.onDismiss, this.enabled, this.webViews, this.visibleState, this.challenge, p0, p1);
            }
            default:
            {
                Composer p0 = (Composer) obj;
                int p1 = ((Integer) obj2).intValue();
                return RoomCaptchaDialogKt.captchaDialogActions(this.onDismiss, this.enabled, this.webViews, this.visibleState, this.challenge, p0, p1);
            }
        }
    }
}
