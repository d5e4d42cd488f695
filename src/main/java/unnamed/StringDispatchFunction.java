/*
 * Function1 over a String that forwards it, together with the stored Function3, to
 * renderRosterItem when caseIndex is 0 and to renderRosterEntry for any other value.
 */
package unnamed;

import biz.selvitia.app.features.roster.RosterScreenKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class StringDispatchFunction implements Function1 {
    public final int caseIndex;
    public final Function3 itemRenderer;

    public StringDispatchFunction(Function3 function3, int i) {
        this.caseIndex = i;
        this.itemRenderer = function3;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.caseIndex) {
            case 0:
                // A non-String argument throws ClassCastException here.
                return RosterScreenKt.renderRosterItem(this.itemRenderer, (String) obj);
            default:
                return RosterScreenKt.renderRosterEntry(this.itemRenderer, (String) obj);
        }
    }
}
