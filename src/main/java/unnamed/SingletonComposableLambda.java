/*
 * A single Function2 class that covers thirty composable singletons from five screen files, with
 * the id given at construction fixing which one invoke runs. invoke casts its arguments to a
 * Composer and an int flag word and returns whatever the chosen composableLambda returns. The
 * class has no other state, so two instances with the same id behave identically.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.admin.ComposableSingletons$RoomRestrictionsScreensKt;
import biz.selvitia.app.features.roomsupport.ComposableSingletons$RoomSupportAdminSectionScreenKt;
import biz.selvitia.app.features.roomsupport.ComposableSingletons$RoomSupportScreensKt;
import biz.selvitia.app.features.roomsupport.ComposableSingletons$RoomTopSupporterBadgeKt;
import biz.selvitia.app.features.roomsupport.ComposableSingletons$RoomTrendContentKt;

import kotlin.jvm.functions.Function2;

public final class SingletonComposableLambda implements Function2 {
    /**
     * The ids in use are 0 to 29, laid out in blocks per screen file below.
     */
    public final int id;

    /**
     * The id is not checked here; it is only interpreted when invoke runs.
     */
    public SingletonComposableLambda(int i) {
        this.id = i;
    }

    @Override
    public final Object invoke(Object composerArg, Object flagsArg) {
        // The runtime must pass a Composer and a boxed Integer, or the casts throw
        // ClassCastException.
        Composer composer = (Composer) composerArg;
        int flags = ((Integer) flagsArg).intValue();
        switch (this.id) {
            // Ids 0 to 5 map to RoomRestrictionsScreens lambdas 1 to 6, so the lambda number is id
            // plus 1.
            case 0:
                return ComposableSingletons$RoomRestrictionsScreensKt.composableLambda1(composer, flags);
            case 1:
                return ComposableSingletons$RoomRestrictionsScreensKt.composableLambda2(composer, flags);
            case 2:
                return ComposableSingletons$RoomRestrictionsScreensKt.composableLambda3(composer, flags);
            case 3:
                return ComposableSingletons$RoomRestrictionsScreensKt.composableLambda4(composer, flags);
            case 4:
                return ComposableSingletons$RoomRestrictionsScreensKt.composableLambda5(composer, flags);
            case 5:
                return ComposableSingletons$RoomRestrictionsScreensKt.composableLambda6(composer, flags);
            case 6:
                // Ids 6 to 19 map to RoomSupportAdminSectionScreen lambdas 1 to 14, so the lambda
                // number is id minus 5; for example, id 12 runs composableLambda7.
                return ComposableSingletons$RoomSupportAdminSectionScreenKt.composableLambda1(composer, flags);
            case 7:
                return ComposableSingletons$RoomSupportAdminSectionScreenKt.composableLambda2(composer, flags);
            case 8:
                return ComposableSingletons$RoomSupportAdminSectionScreenKt.composableLambda3(composer, flags);
            case 9:
                return ComposableSingletons$RoomSupportAdminSectionScreenKt.composableLambda4(composer, flags);
            case 10:
                return ComposableSingletons$RoomSupportAdminSectionScreenKt.composableLambda5(composer, flags);
            case 11:
                return ComposableSingletons$RoomSupportAdminSectionScreenKt.composableLambda6(composer, flags);
            case 12:
                return ComposableSingletons$RoomSupportAdminSectionScreenKt.composableLambda7(composer, flags);
            case 13:
                return ComposableSingletons$RoomSupportAdminSectionScreenKt.composableLambda8(composer, flags);
            case 14:
                return ComposableSingletons$RoomSupportAdminSectionScreenKt.composableLambda9(composer, flags);
            case 15:
                return ComposableSingletons$RoomSupportAdminSectionScreenKt.composableLambda10(composer, flags);
            case 16:
                return ComposableSingletons$RoomSupportAdminSectionScreenKt.composableLambda11(composer, flags);
            case 17:
                return ComposableSingletons$RoomSupportAdminSectionScreenKt.composableLambda12(composer, flags);
            case 18:
                return ComposableSingletons$RoomSupportAdminSectionScreenKt.composableLambda13(composer, flags);
            case 19:
                return ComposableSingletons$RoomSupportAdminSectionScreenKt.composableLambda14(composer, flags);
            case 20:
                // Ids 20 to 25 map to RoomSupportScreens lambdas 1 to 6, so the lambda number is
                // id minus 19; for example, id 23 runs composableLambda4.
                return ComposableSingletons$RoomSupportScreensKt.composableLambda1(composer, flags);
            case 21:
                return ComposableSingletons$RoomSupportScreensKt.composableLambda2(composer, flags);
            case 22:
                return ComposableSingletons$RoomSupportScreensKt.composableLambda3(composer, flags);
            case 23:
                return ComposableSingletons$RoomSupportScreensKt.composableLambda4(composer, flags);
            case 24:
                return ComposableSingletons$RoomSupportScreensKt.composableLambda5(composer, flags);
            case 25:
                return ComposableSingletons$RoomSupportScreensKt.composableLambda6(composer, flags);
            case 26:
                // Id 26 is the only RoomTopSupporterBadge entry.
                return ComposableSingletons$RoomTopSupporterBadgeKt.composableLambda1(composer, flags);
            case 27:
                // Ids 27 and 28 select RoomTrendContent lambdas 1 and 2; the third one is reached
                // only through default.
                return ComposableSingletons$RoomTrendContentKt.composableLambda1(composer, flags);
            case 28:
                return ComposableSingletons$RoomTrendContentKt.composableLambda2(composer, flags);
            default:
                // Default serves id 29 and every unmatched value, negatives included, so a new id
                // added after 29 would land here unless it gets its own case.
                return ComposableSingletons$RoomTrendContentKt.composableLambda3(composer, flags);
        }
    }
}
