/*
 * Binds a Contact to one of three roster composables as a two-argument function that takes a
 * Composer and a boxed integer. Tag 0 renders the avatar, tag 1 the content, and any other tag the
 * full contact item.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.roster.RosterScreenKt;
import biz.selvitia.app.features.roster.model.Contact;

import kotlin.jvm.functions.Function2;

public final class ContactScreenLambda implements Function2 {
    public final int kind;
    public final Contact contact;

    public ContactScreenLambda(Contact contact, int i) {
        this.kind = i;
        this.contact = contact;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        Contact contact = this.contact;
        // Both arguments are cast and unboxed before the switch, so a wrong type or a null Integer
        // fails whichever tag is set.
        Composer composer = (Composer) obj;
        int intValue = ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                return RosterScreenKt.contactItemAvatar(contact, composer, intValue);
            case 1:
                return RosterScreenKt.contactItemContent(contact, composer, intValue);
            default:
                return RosterScreenKt.renderContactItem(contact, composer, intValue);
        }
    }
}
