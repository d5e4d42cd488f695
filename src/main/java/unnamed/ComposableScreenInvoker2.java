/*
 * Routes a two-argument Compose call to one of thirty fixed room-screen composable lambdas, chosen
 * by an index set at construction. invoke unboxes the Composer and the int once, then forwards
 * both to the chosen static target and returns its result. Unlike the three-argument invoker,
 * there is no receiver, so every case takes the same pair of arguments and a wrong index cannot
 * cause a cast failure.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.admin.ComposableSingletons$RoomOffersAdminScreenKt;
import biz.selvitia.app.features.admin.ComposableSingletons$RoomRestrictionsScreensKt;
import biz.selvitia.app.features.chat.ComposableSingletons$RoomProfileScreenKt;
import biz.selvitia.app.features.chat.components.ComposableSingletons$RoomRecordsActionsKt;
import biz.selvitia.app.features.roomactivity.ComposableSingletons$RoomPointCorrectionDialogKt;
import biz.selvitia.app.features.roomactivity.ComposableSingletons$RoomPollEditorKt;
import biz.selvitia.app.features.roomactivity.ComposableSingletons$RoomQuizDialogsKt;
import biz.selvitia.app.features.wallet.ComposableSingletons$RoomOffersScreenKt;

import kotlin.jvm.functions.Function2;

public final class ComposableScreenInvoker2 implements Function2 {
    /**
     * Chooses the target: 0 to 28 match explicit cases and every other value runs the default;
     * nothing checks the range at construction.
     */
    public final int index;

    public ComposableScreenInvoker2(int i) {
        this.index = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Casting before the switch makes a wrong argument type fail the same way for every index,
        // before any target is reached.
        Composer composer = (Composer) obj;
        // Unboxing here throws NullPointerException if the second argument is null, before the
        // switch runs.
        int intValue = ((Integer) obj2).intValue();
        // Indices run through the target classes in alphabetical order of class name, so inserting
        // a case shifts every later index and breaks callers that were built with the old numbers.
        switch (this.index) {
            case 0:
                return ComposableSingletons$RoomOffersAdminScreenKt.t(composer, intValue);
            case 1:
                return ComposableSingletons$RoomOffersScreenKt.j(composer, intValue);
            case 2:
                return ComposableSingletons$RoomOffersScreenKt.g(composer, intValue);
            case 3:
                return ComposableSingletons$RoomOffersScreenKt.c(composer, intValue);
            case 4:
                return ComposableSingletons$RoomPointCorrectionDialogKt.a(composer, intValue);
            case 5:
                return ComposableSingletons$RoomPointCorrectionDialogKt.c(composer, intValue);
            case 6:
                return ComposableSingletons$RoomPollEditorKt.g(composer, intValue);
            case 7:
                return ComposableSingletons$RoomPollEditorKt.d(composer, intValue);
            case 8:
                return ComposableSingletons$RoomPollEditorKt.f(composer, intValue);
            case 9:
                return ComposableSingletons$RoomPollEditorKt.b(composer, intValue);
            case 10:
                return ComposableSingletons$RoomPollEditorKt.c(composer, intValue);
            case 11:
                // Cases 11 to 18 all come from the profile screen but not in method-letter order,
                // so an index cannot be worked out from the letter.
                return ComposableSingletons$RoomProfileScreenKt.i(composer, intValue);
            case 12:
                return ComposableSingletons$RoomProfileScreenKt.f(composer, intValue);
            case 13:
                return ComposableSingletons$RoomProfileScreenKt.k(composer, intValue);
            case 14:
                return ComposableSingletons$RoomProfileScreenKt.j(composer, intValue);
            case 15:
                return ComposableSingletons$RoomProfileScreenKt.b(composer, intValue);
            case 16:
                return ComposableSingletons$RoomProfileScreenKt.c(composer, intValue);
            case 17:
                return ComposableSingletons$RoomProfileScreenKt.d(composer, intValue);
            case 18:
                return ComposableSingletons$RoomProfileScreenKt.a(composer, intValue);
            case 19:
                return ComposableSingletons$RoomQuizDialogsKt.f(composer, intValue);
            case 20:
                return ComposableSingletons$RoomQuizDialogsKt.a(composer, intValue);
            case 21:
                return ComposableSingletons$RoomQuizDialogsKt.b(composer, intValue);
            case 22:
                return ComposableSingletons$RoomQuizDialogsKt.j(composer, intValue);
            case 23:
                return ComposableSingletons$RoomRecordsActionsKt.c(composer, intValue);
            case 24:
                return ComposableSingletons$RoomRecordsActionsKt.d(composer, intValue);
            case 25:
                return ComposableSingletons$RoomRecordsActionsKt.a(composer, intValue);
            case 26:
                return ComposableSingletons$RoomRecordsActionsKt.b(composer, intValue);
            case 27:
                return ComposableSingletons$RoomRestrictionsScreensKt.l(composer, intValue);
            case 28:
                return ComposableSingletons$RoomRestrictionsScreensKt.j(composer, intValue);
            // The default handles index 29 and any out-of-range index, so a wrong index renders
            // this target instead of failing.
            default:
                return ComposableSingletons$RoomRestrictionsScreensKt.c(composer, intValue);
        }
    }
}
