/*
 * Adapts one of ten composable restart functions to the two-argument Function2 shape. The kind
 * chosen at construction picks the target, and each call passes the stored key and content
 * callback together with the Composer and change flags it receives. Both constructors fill the
 * same three fields and differ only in parameter order.
 */
package unnamed;

import biz.selvitia.app.features.about.AboutScreenKt;
import biz.selvitia.app.features.chat.components.ChatSwitcherKt;
import biz.selvitia.app.features.games.GamesProfileGridKt;
import biz.selvitia.app.features.roster.RosterScreenKt;

import kotlin.jvm.functions.Function2;

public final class ComposeRouteAdapter implements Function2 {

    /**
     * Selects the target in invoke: 0 through 8 each name one screen function, and every other
     * value, negatives included, falls through to the XO page function.
     */
    public final int kind;
    public final int key;
    /**
     * Passed unchanged to the chosen target on every invoke; the adapter never calls it itself.
     */
    public final kotlin.jvm.functions.Function0 content;

    public ComposeRouteAdapter(int key, kotlin.jvm.functions.Function0 content, int kind) {
        this.kind = kind;
        this.key = key;
        this.content = content;
    }

    @Override
    public final Object invoke(Object newName, Object obj) {
        switch (kind) {
            case 0:
                androidx.compose.runtime.Composer it = (androidx.compose.runtime.Composer) newName;
                int changed = (Integer) obj;
                return AboutScreenKt.recomposeAboutAction(key, content, it, changed);
            case 1:
                androidx.compose.runtime.Composer it2 = (androidx.compose.runtime.Composer) newName;
                int changed2 = (Integer) obj;
                return ChatSwitcherKt.recomposeChatSwitcherAction(key, content, it2, changed2);
            case 2:
                androidx.compose.runtime.Composer it3 = (androidx.compose.runtime.Composer) newName;
                int changed3 = (Integer) obj;
                return GamesProfileGridKt.recomposeGamesProfileAction(key, content, it3, changed3);
            case 3:
                androidx.compose.runtime.Composer it4 = (androidx.compose.runtime.Composer) newName;
                int changed4 = (Integer) obj;
                return biz.selvitia.app.features.admin.NativeAdminScreensKt.recomposeAdminAction(key, content, it4, changed4);
            case 4:
                androidx.compose.runtime.Composer it5 = (androidx.compose.runtime.Composer) newName;
                int changed5 = (Integer) obj;
                return biz.selvitia.app.features.settings.sections.PermissionSettingsScreenKt.recomposePermissionAction(key, content, it5, changed5);
            case 5:
                androidx.compose.runtime.Composer it6 = (androidx.compose.runtime.Composer) newName;
                int changed6 = (Integer) obj;
                return RosterScreenKt.recomposeRosterAction(key, content, it6, changed6);
            case 6:
                androidx.compose.runtime.Composer it7 = (androidx.compose.runtime.Composer) newName;
                int changed7 = (Integer) obj;
                return biz.selvitia.app.features.safety.SafetyScreenKt.recomposeSafetyAction(key, content, it7, changed7);
            case 7:
                androidx.compose.runtime.Composer it8 = (androidx.compose.runtime.Composer) newName;
                int changed8 = (Integer) obj;
                return biz.selvitia.app.features.settings.sections.SettingsSectionScaffoldKt.recomposeSectionAction(key, content, it8, changed8);
            case 8:
                androidx.compose.runtime.Composer it9 = (androidx.compose.runtime.Composer) newName;
                int changed9 = (Integer) obj;
                return biz.selvitia.app.features.chat.components.VoiceRecordingBarKt.recomposeVoiceBarAction(key, content, it9, changed9);
            default:
                androidx.compose.runtime.Composer it10 = (androidx.compose.runtime.Composer) newName;
                int changed10 = (Integer) obj;
                return biz.selvitia.app.features.xo.XoPageComponentsKt.recomposeXoPageAction(key, content, it10, changed10);
        }
    }

    /**
     * Takes content first, then key and kind in the same relative order as the other constructor.
     * Since key and kind are both int, passing them swapped compiles but routes to the wrong
     * target.
     */
    public ComposeRouteAdapter(kotlin.jvm.functions.Function0 content, int key, int kind) {
        this.kind = kind;
        this.content = content;
        this.key = key;
    }
}
