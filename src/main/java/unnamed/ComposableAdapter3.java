/*
 * Lets one Function2 class call any of five composable functions by storing a receiver, two flag
 * ints and a selector. invoke receives the Composer and an Integer, and the kind chosen at
 * construction decides which function gets the stored fields and those two arguments.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import biz.selvitia.app.core.util.media.GlobalVideoPlaybackKt;
import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.audio.CallPrivacyViewModel;
import biz.selvitia.app.features.chat.components.KlipyPickerSheetKt;
import biz.selvitia.app.features.offers.BundleComponent;
import biz.selvitia.app.features.offers.BundleComponentSummaryKt;
import biz.selvitia.app.features.settings.sections.CallPrivacyControlsKt;
import biz.selvitia.app.ui.settings.components.MentionEmptyStateKt;

import kotlin.jvm.functions.Function2;

public final class ComposableAdapter3 implements Function2 {
    /**
     * The values 0 to 3 each pick one named function in invoke, and any other value falls to the
     * default branch, whose function expects a Modifier receiver.
     */
    public final int kind;
    public final Object receiver;
    public final int changed;
    public final int changedFlags;

    /**
     * The parameter order differs from the field order: the two flag ints come first, then kind
     * and receiver.
     */
    public ComposableAdapter3(final int changed, final int changedFlags, final int kind, final Object receiver) {
        this.kind = kind;
        this.receiver = receiver;
        this.changed = changed;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        // Every branch casts o2 to Integer and casts the receiver to the type its target expects,
        // so a receiver that does not match kind throws ClassCastException.
        final Composer composer = (Composer)o;
        switch (this.kind) {
            case 3: {
                return KlipyPickerSheetKt.recomposeKlipyPickerSheet((KlipyPickerState)this.receiver, this.changed, this.changedFlags, composer, ((Integer)o2).intValue());
            }
            case 2: {
                return GlobalVideoPlaybackKt.recomposeGlobalVideoHost((XmppManager)this.receiver, this.changed, this.changedFlags, composer, ((Integer)o2).intValue());
            }
            case 1: {
                return CallPrivacyControlsKt.renderPrivacyControlsRetry((CallPrivacyViewModel)this.receiver, this.changed, this.changedFlags, composer, ((Integer)o2).intValue());
            }
            case 0: {
                return BundleComponentSummaryKt.recomposeBundleComponentSummary((BundleComponent)this.receiver, this.changed, this.changedFlags, composer, ((Integer)o2).intValue());
            }
            default: {
                return MentionEmptyStateKt.scopeUpdate((Modifier)this.receiver, this.changed, this.changedFlags, composer, ((Integer)o2).intValue());
            }
        }
    }
}
