/*
 * Binds a RoomServiceReply and two text-and-number pairs to one of two TrixTableauKt functions as
 * a Function2; invoke supplies the Composer and an int.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.core.util.xmpp.RoomServiceReply;
import biz.selvitia.app.features.cardgames.TrixTableauKt;

import kotlin.jvm.functions.Function2;

public final class TrixTableauLambda implements Function2 {
    public final int variant;

    /**
     * The variant comes last, as i3; 0 selects j and any other value selects b.
     */
    public TrixTableauLambda(RoomServiceReply roomServiceReply, String str, int i, String str2, int i2, int i3) {
        this.variant = i3;
        this.reply = roomServiceReply;
        this.primaryText = str;
        this.primaryValue = i;
        this.secondaryText = str2;
        this.secondaryValue = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                // Both targets take the same five captured values in the same order; the second
                // invoke argument must be a non-null Integer or unboxing fails.
                return TrixTableauKt.j((RoomServiceReply)this.reply, (String)this.primaryText, (int)this.primaryValue, (String)this.secondaryText, (int)this.secondaryValue, (Composer)obj, ((Integer)obj2).intValue());
            default:
                return TrixTableauKt.b((RoomServiceReply)this.reply, (String)this.primaryText, (int)this.primaryValue, (String)this.secondaryText, (int)this.secondaryValue, (Composer)obj, ((Integer)obj2).intValue());
        }
    }

    public final RoomServiceReply reply;
    public final String primaryText;
    public final int primaryValue;
    public final String secondaryText;
    public final int secondaryValue;
}
