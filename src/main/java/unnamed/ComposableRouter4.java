/*
 * Routes one Function4 to one of four targets chosen by the constructor's variant: three
 * composable cells from the games profile grid and games workspace, and a submit handler from the
 * native admin screens. invoke only casts its four arguments to the types the chosen target
 * expects and returns that target's result.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import biz.selvitia.app.features.admin.NativeAdminScreensKt;
import biz.selvitia.app.features.games.ComposableSingletons$GamesProfileGridKt;
import biz.selvitia.app.features.games.ComposableSingletons$GamesWorkspaceKt;
import biz.selvitia.app.features.games.PlatformGame;

import kotlin.jvm.functions.Function4;

public final class ComposableRouter4 implements Function4 {
    // Selects which lambda invoke() runs
    public final int variant;

    public ComposableRouter4(int i) {
        this.variant = i;
    }

    @Override // kotlin.jvm.functions.Function4
    public final Object invoke(Object obj, Object secondArg, Object thirdArg, Object fourthArg) {
        switch (this.variant) {
            case 0:
                return ComposableSingletons$GamesProfileGridKt.entryCell((CellScope) obj, (GridEntry) secondArg, (Composer) thirdArg, ((Integer) fourthArg).intValue());
            case 1:
                return ComposableSingletons$GamesProfileGridKt.sectionCell((CellScope) obj, (GridSection) secondArg, (Composer) thirdArg, ((Integer) fourthArg).intValue());
            case 2:
                return ComposableSingletons$GamesWorkspaceKt.gameCard((PlatformGame) obj, (Modifier) secondArg, (Composer) thirdArg, ((Integer) fourthArg).intValue());
            // Any variant other than 0, 1 or 2 reaches this branch, which casts all four arguments
            // to String.
            default:
                return NativeAdminScreensKt.onAdminFieldsSubmitted((String) obj, (String) secondArg, (String) thirdArg, (String) fourthArg);
        }
    }
}
