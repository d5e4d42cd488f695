package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.admin.RoomRestrictionsScreensKt;
import biz.selvitia.app.features.games.GamesProfileGridKt;
import biz.selvitia.app.features.settings.SettingsScreenKt;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.CancellableContinuationImpl;

/**
 * Adapts one stored callback into a three-argument function, with id choosing one of four targets.
 * Each target receives the callback followed by the cast arguments.
 */
public final class CallbackComposeLambda implements Function3 {
    public final int id;
    public final Function1 callback;

    public CallbackComposeLambda(Function1 callback, int id) {
        this.id = id;
        this.callback = callback;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object p1, Object p2, Object p3) {
        int id = this.id;
        Function1 callback = this.callback;
        // Cases 1 to 3 unbox p3 as an Integer, so a null there throws NullPointerException. Case 0
        // instead passes p1 as a Throwable, p2 unchanged and p3 as a CoroutineContext. Any id
        // above 2 goes to the settings body.
        switch (id) {
            case 0:
                return CancellableContinuationImpl.a(callback, (Throwable) p1, p2, (CoroutineContext) p3);
            case 1:
                return GamesProfileGridKt.gamesLibraryScreenContent(callback, (AnnouncementsState) p1, (Composer) p2, ((Integer) p3).intValue());
            case 2:
                return RoomRestrictionsScreensKt.restrictionListHeader(callback, (ColumnScope2) p1, (Composer) p2, ((Integer) p3).intValue());
            default:
                return SettingsScreenKt.settingsHomeBody(callback, (AnnouncementsState) p1, (Composer) p2, ((Integer) p3).intValue());
        }
    }
}
