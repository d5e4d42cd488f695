/*
 * Two-argument Compose lambda. invoke receives the Composer and an Integer, and variant decides
 * which call runs: CardGameStoreEntry or updateSupportError. The stored subject, enabled flag,
 * changed value and defaults value are passed to that call. subject is cast to the type the chosen
 * call needs, so its runtime type must match variant.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.cardgames.CardGameStoreEntriesKt;
import biz.selvitia.app.features.roomsupport.RoomSupportScreensKt;
import biz.selvitia.app.features.roomsupport.SupportLoadError;

import kotlin.jvm.functions.Function2;

public final class CardGameStoreLambda implements Function2
{
    public final int variant;
    public final int changed;
    public final int defaults;
    public final Object subject;
    public final boolean enabled;
    
    public CardGameStoreLambda(final Object subject, final boolean enabled, final int changed, final int defaults, final int variant) {
        this.variant = variant;
        this.subject = subject;
        this.enabled = enabled;
        this.changed = changed;
        this.defaults = defaults;
    }
    
    @Override
    public final Object invoke(final Object o, final Object o2) {
        final int variant = this.variant;
        // Any variant other than 0 takes the updateSupportError path. In that case subject must be
        // a SupportLoadError, or the cast throws ClassCastException.
        if (variant == 0) {
            return CardGameStoreEntriesKt.CardGameStoreEntry((XmppManager)this.subject, this.enabled, this.changed, this.defaults, (Composer)o, (Integer)o2);
        }
        return RoomSupportScreensKt.updateSupportError((SupportLoadError)this.subject, this.enabled, this.changed, this.defaults, (Composer)o, (Integer)o2);
    }
}
