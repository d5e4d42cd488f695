/*
 * Adapts one of four composable renderers to a two-argument Kotlin function: invoke takes the
 * Composer and an Integer, then passes the three stored strings, the Composer and the unboxed
 * integer to the renderer that the stored selector picks.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.cardgames.CardGamePlayGuideKt;
import biz.selvitia.app.features.chat.RoomListAuditScreenKt;
import biz.selvitia.app.features.flashes.components.FlashViewerReceiptRowKt;
import biz.selvitia.app.features.roster.ContactMediaGalleryKt;

import kotlin.jvm.functions.Function2;

public final class ComposableAction implements Function2 {
    /**
     * Selects the renderer: 0, 1 and 2 pick the guide, gallery and receipt-row renderers, and any
     * other value picks the audit screen.
     */
    public final int a;
    public final String b;
    public final String c;
    public final String d;

    /**
     * The strings keep their given order in every renderer call, and the selector comes last here.
     */
    public ComposableAction(String str, String str2, String str3, int i) {
        this.a = i;
        this.b = str;
        this.c = str2;
        this.d = str3;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int intValue = ((Integer) obj2).intValue();
        int i = this.a;
        String str = this.d;
        String str2 = this.c;
        String str3 = this.b;
        Composer composer = (Composer) obj;
        switch (i) {
            case 0:
                return CardGamePlayGuideKt.renderGuideBody(str3, str2, str, composer, intValue);
            case 1:
                return ContactMediaGalleryKt.renderMediaGallery(str3, str2, str, composer, intValue);
            case 2:
                return FlashViewerReceiptRowKt.renderContent(str3, str2, str, composer, intValue);
            default:
                return RoomListAuditScreenKt.renderAuditScreen(str3, str2, str, composer, intValue);
        }
    }
}
