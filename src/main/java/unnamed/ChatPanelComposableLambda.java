/*
 * Bundles thirty composable content lambdas from the occupants drawer, offer bundle studio, open
 * chats tab and participant details screens into one Function2 class. The selector fixed at
 * construction picks the target, and invoke passes its Composer and int arguments straight
 * through. Call sites depend on each index staying mapped to the same target.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.chat.ComposableSingletons$ParticipantDetailsScreenKt;
import biz.selvitia.app.features.chat.components.ComposableSingletons$OccupantsDrawerKt;
import biz.selvitia.app.features.offers.ComposableSingletons$OfferBundleStudioScreenKt;
import biz.selvitia.app.features.roster.components.ComposableSingletons$OpenChatsTabKt;

import kotlin.jvm.functions.Function2;

public final class ChatPanelComposableLambda implements Function2 {
    /**
     * Fixed at construction and read on every invoke. Values 0–1 go to the occupants drawer, 2–11
     * to the offer bundle studio, 12–24 to the open chats tab, 25–28 to participant details, and
     * anything else to the last participant-details lambda.
     */
    public final int switchingField;

    public ChatPanelComposableLambda(final int switchingField) {
        this.switchingField = switchingField;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        // The second argument is unboxed from Object to int. A null value throws
        // NullPointerException, and a non-Integer throws ClassCastException, as does a
        // non-Composer first argument.
        switch (this.switchingField) {
            case 0: {
                return ComposableSingletons$OccupantsDrawerKt.lambda$_837389416$lambda$2((Composer)o, (int)o2);
            }
            case 1: {
                return ComposableSingletons$OccupantsDrawerKt.lambda$_837389416$lambda$3((Composer)o, (int)o2);
            }
            case 2: {
                // The studio cases do not follow suffix order: 2–4 take suffixes 636, 641 and 656,
                // then 5–6 step back to 646 and 651, and 11 takes 666. Check each case rather than
                // assuming a sequence.
                return ComposableSingletons$OfferBundleStudioScreenKt.lambda$1845289752$lambda$636((Composer)o, (int)o2);
            }
            case 3: {
                return ComposableSingletons$OfferBundleStudioScreenKt.lambda$1845289752$lambda$641((Composer)o, (int)o2);
            }
            case 4: {
                return ComposableSingletons$OfferBundleStudioScreenKt.lambda$1845289752$lambda$656((Composer)o, (int)o2);
            }
            case 5: {
                return ComposableSingletons$OfferBundleStudioScreenKt.lambda$1845289752$lambda$646((Composer)o, (int)o2);
            }
            case 6: {
                return ComposableSingletons$OfferBundleStudioScreenKt.lambda$1845289752$lambda$651((Composer)o, (int)o2);
            }
            case 7: {
                return ComposableSingletons$OfferBundleStudioScreenKt.lambda$1845289752$lambda$661((Composer)o, (int)o2);
            }
            case 8: {
                return ComposableSingletons$OfferBundleStudioScreenKt.lambda$1845289752$lambda$671((Composer)o, (int)o2);
            }
            case 9: {
                return ComposableSingletons$OfferBundleStudioScreenKt.lambda$1845289752$lambda$676((Composer)o, (int)o2);
            }
            case 10: {
                return ComposableSingletons$OfferBundleStudioScreenKt.lambda$1845289752$lambda$681((Composer)o, (int)o2);
            }
            case 11: {
                return ComposableSingletons$OfferBundleStudioScreenKt.lambda$1845289752$lambda$666((Composer)o, (int)o2);
            }
            case 12: {
                // The open-chats targets come from two lambda groups, and cases 16, 19 and 24 go
                // to the 1086156485 group while the rest use _894591704. Keep this in mind when
                // moving a case.
                return ComposableSingletons$OpenChatsTabKt.m1045lambda$_894591704$lambda$6((Composer)o, (int)o2);
            }
            case 13: {
                return ComposableSingletons$OpenChatsTabKt.m1046lambda$_894591704$lambda$7((Composer)o, (int)o2);
            }
            case 14: {
                return ComposableSingletons$OpenChatsTabKt.m1050lambda$_894591704$lambda$76((Composer)o, (int)o2);
            }
            case 15: {
                return ComposableSingletons$OpenChatsTabKt.m1047lambda$_894591704$lambda$8((Composer)o, (int)o2);
            }
            case 16: {
                return ComposableSingletons$OpenChatsTabKt.m1042lambda$1086156485$lambda$79((Composer)o, (int)o2);
            }
            case 17: {
                return ComposableSingletons$OpenChatsTabKt.m1048lambda$_894591704$lambda$80((Composer)o, (int)o2);
            }
            case 18: {
                return ComposableSingletons$OpenChatsTabKt.m1051lambda$_894591704$lambda$81((Composer)o, (int)o2);
            }
            case 19: {
                return ComposableSingletons$OpenChatsTabKt.m1044lambda$1086156485$lambda$82((Composer)o, (int)o2);
            }
            case 20: {
                return ComposableSingletons$OpenChatsTabKt.m1049lambda$_894591704$lambda$85((Composer)o, (int)o2);
            }
            case 21: {
                return ComposableSingletons$OpenChatsTabKt.m1052lambda$_894591704$lambda$87((Composer)o, (int)o2);
            }
            case 22: {
                return ComposableSingletons$OpenChatsTabKt.m1053lambda$_894591704$lambda$88((Composer)o, (int)o2);
            }
            case 23: {
                return ComposableSingletons$OpenChatsTabKt.m1054lambda$_894591704$lambda$89((Composer)o, (int)o2);
            }
            case 24: {
                return ComposableSingletons$OpenChatsTabKt.m1041lambda$1086156485$lambda$9((Composer)o, (int)o2);
            }
            case 25: {
                return ComposableSingletons$ParticipantDetailsScreenKt.lambda$_242254200$lambda$2((Composer)o, (int)o2);
            }
            case 26: {
                return ComposableSingletons$ParticipantDetailsScreenKt.lambda$_242254200$lambda$3((Composer)o, (int)o2);
            }
            case 27: {
                return ComposableSingletons$ParticipantDetailsScreenKt.lambda$_242254200$lambda$4((Composer)o, (int)o2);
            }
            case 28: {
                return ComposableSingletons$ParticipantDetailsScreenKt.lambda$1678233172$lambda$5((Composer)o, (int)o2);
            }
            default: {
                // Catches 29 and every value outside 0–28, so a bad selector shows
                // participant-details content rather than throwing.
                return ComposableSingletons$ParticipantDetailsScreenKt.lambda$1678233172$lambda$6((Composer)o, (int)o2);
            }
        }
    }
}
