/*
 * Holds five mutable states and acts as a three-argument Compose content lambda. Given a column
 * scope, a Composer and a change mask, it draws the offer bundle section for kind 0, or the room
 * invites section for any other kind, with those states.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import biz.selvitia.app.features.offers.OfferBundleStudioScreenKt;
import biz.selvitia.app.features.wallet.RoomInvitesScreenKt;

import kotlin.jvm.functions.Function3;

public final class StudioContentLambda implements Function3 {
    public final int kind;
    public final MutableState timeUs;
    public final MutableState selectionFlags;
    public final MutableState trackId;
    public final MutableState output;
    public final MutableState language;

    public StudioContentLambda(MutableState timeUs, MutableState selectionFlags, MutableState trackId, MutableState output, MutableState language, int kind) {
        this.kind = kind;
        this.timeUs = timeUs;
        this.selectionFlags = selectionFlags;
        this.trackId = trackId;
        this.output = output;
        this.language = language;
    }

    /**
     * The scope must be a ColumnScope2 and the change mask a boxed Integer; the five states are
     * passed on in the order they were captured.
     */
    @Override
    public Object invoke(Object scope, Object composer, Object changed) {
        switch (this.kind) {
            case 0:
                return OfferBundleStudioScreenKt.bundleSectionContent(this.timeUs, this.selectionFlags, this.trackId, this.output, this.language, (ColumnScope2) scope, (Composer) composer, ((Integer) changed).intValue());
            default:
                int intValue = ((Integer) changed).intValue();

                return RoomInvitesScreenKt.invitesSectionContent(this.timeUs, this.selectionFlags, this.trackId, this.output, this.language, (ColumnScope2) scope, (Composer) composer, intValue);
        }
    }
}
