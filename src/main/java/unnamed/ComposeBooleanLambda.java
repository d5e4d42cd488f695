/*
 * Bundles one captured boolean and two captured objects into a Compose content lambda of shape
 * (Composer, Int), and routes it to one of five screen composables by the type fixed at
 * construction. The three constructors fill the same fields in different orders. The type decides
 * how value and payload are cast when invoke runs, so the constructor arguments and the type must
 * agree or invoke throws ClassCastException.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import biz.selvitia.app.features.admin.AdminCommandsScreenKt;
import biz.selvitia.app.features.audio.AudioStageOwnerPanelKt;
import biz.selvitia.app.features.audio.AudioStageUiState;
import biz.selvitia.app.features.chat.components.ChatImageComposerKt;
import biz.selvitia.app.features.games.GamesWorkspaceKt;
import biz.selvitia.app.features.games.PlatformGame;
import biz.selvitia.app.features.roomsupport.EarningsTransferControlsKt;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

public final class ComposeBooleanLambda implements Function2 {
    public final int type;
    /**
     * Holds a MutableState for types 0 to 2, a Long for type 3 and a Function4 for the default
     * branch.
     */
    public final Object value;
    /**
     * Holds a Function1, AudioStageUiState, Function0, Function1 or PlatformGame, depending on the
     * type.
     */
    public final Object payload;
    public final boolean flag;

    @Override
    public final Object invoke(Object first, Object second) {
        // Any type above 3, or below 0, reaches the gift editor branch.
        switch (this.type) {
            case 0:
                return AdminCommandsScreenKt.renderCommandToggle((Function1)this.payload, this.flag, (MutableState)this.value, (Composer)first, (Integer)second);
            case 1:
                return AudioStageOwnerPanelKt.ownerStageButton(this.flag, (AudioStageUiState)this.payload, (MutableState)this.value, (Composer)first, (Integer)second);
            case 2:
                return ChatImageComposerKt.renderComposerAction((Function0)this.payload, this.flag, (MutableState)this.value, (Composer)first, (Integer)second);
            case 3:
                return EarningsTransferControlsKt.recomposePreviewCard((Long)this.value, (Function1)this.payload, this.flag, (Composer)first, (Integer)second);
            default:
                return GamesWorkspaceKt.renderGiftEditor(this.flag, (PlatformGame)this.payload, (Function4)this.value, (Composer)first, (Integer)second);
        }
    }

    /**
     * Always sets type 3, so objects built here reach only the earnings preview card.
     */
    public ComposeBooleanLambda(Long bestScore, Function1 onReload, boolean z) {
        this.type = 3;
        this.value = bestScore;
        this.payload = onReload;
        this.flag = z;
    }

    /**
     * Suited to branches 0 to 2, where value is cast to MutableState. function must be the
     * Function1 or Function0 that the chosen branch casts payload to.
     */
    public ComposeBooleanLambda(Function function, boolean hasMore, MutableState state, int type) {
        this.type = type;
        this.payload = function;
        this.flag = hasMore;
        this.value = state;
    }

    /**
     * Payload and value are untyped here, so correct casting depends on the caller passing a type
     * whose branch expects these exact objects.
     */
    public ComposeBooleanLambda(boolean hasMore, Object payload, Object value, int type) {
        this.type = type;
        this.flag = hasMore;
        this.payload = payload;
        this.value = value;
    }
}
