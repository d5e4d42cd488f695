/*
 * Packs captured values into a three-argument Compose content lambda whose index picks one of four
 * composable targets. Each constructor fixes index and spreads its arguments over three object
 * slots and two boolean slots. invoke unpacks them together with the call-time scope, Composer and
 * Int. For every constructor the slots are read back in that constructor's parameter order, so
 * adding a case means keeping the slot choice and the call order in step.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.Modifier;

import biz.selvitia.app.core.util.xmpp.RoomServiceRecord;
import biz.selvitia.app.core.util.xmpp.RoomServiceReply;
import biz.selvitia.app.features.cardgames.CardGameTableKt;
import biz.selvitia.app.features.chat.components.UnknownSenderCardKt;
import biz.selvitia.app.features.gamerewards.GameRewardItemKt;
import biz.selvitia.app.features.settings.sections.ProfileSettingsScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class CardContentLambda implements Function3 {
    public final int index;
    public final Object first;
    public final Object second;
    /**
     * The booleans are kept apart from the object slots so they are stored unboxed.
     */
    public final boolean flagOne;
    public final boolean flagTwo;
    public final Object third;

    /**
     * Index 0. The reply goes to second and the room record to first, and case 0 swaps them back
     * when calling seatContent.
     */
    public CardContentLambda(RoomServiceReply reply, boolean flagOne, RoomServiceRecord roomRecord, boolean admin, Integer seating) {
        this.index = 0;
        this.second = reply;
        this.flagOne = flagOne;
        this.first = roomRecord;
        this.flagTwo = admin;
        this.third = seating;
    }

    public CardContentLambda(RoomServiceRecord record, boolean flagOne, MutableState displayRoomName, boolean hasVCard, Function1 onExpand) {
        this.index = 1;
        this.first = record;
        this.flagOne = flagOne;
        this.second = displayRoomName;
        this.flagTwo = hasVCard;
        this.third = onExpand;
    }

    /**
     * Index 2. onSubmit is stored in first and onChange in second, and case 2 passes second before
     * first, restoring this order.
     */
    public CardContentLambda(Function0 onChange, boolean hasExplicitName, boolean mobileProfileExists, Function0 onSubmit, MutableState contactEmail) {
        this.index = 2;
        this.second = onChange;
        this.flagOne = hasExplicitName;
        this.flagTwo = mobileProfileExists;
        this.first = onSubmit;
        this.third = contactEmail;
    }

    public CardContentLambda(boolean clickOutside, String displayText, boolean label, Function0 summary, Function0 textStyle) {
        this.index = 3;
        this.flagOne = clickOutside;
        this.second = displayText;
        this.flagTwo = label;
        this.first = summary;
        this.third = textStyle;
    }

    /**
     * The first argument is the Modifier or content scope, the second the Composer, and the third
     * a boxed Int. The Int is unboxed before the call, so a null there throws a
     * NullPointerException.
     */
    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        Object third = this.third;
        Object first = this.first;
        Object second = this.second;
        boolean flagOne = this.flagOne;
        boolean flagTwo = this.flagTwo;
        switch (this.index) {
            case 0:
                Modifier modifier = (Modifier) obj;
                Composer composer = (Composer) obj2;
                int intValue = ((Integer) obj3).intValue();
                return CardGameTableKt.seatContent((RoomServiceReply) second, flagOne, (RoomServiceRecord) first, flagTwo, (Integer) third, modifier, composer, intValue);
            case 1:
                ContentScope AnimatedContent = (ContentScope) obj;
                Composer composer2 = (Composer) obj2;
                int intValue2 = ((Integer) obj3).intValue();
                return GameRewardItemKt.rewardAnimatedContent((RoomServiceRecord) first, flagOne, (MutableState) second, flagTwo, (Function1) third, AnimatedContent, composer2, intValue2);
            case 2:
                ContentScope AnimatedVisibility = (ContentScope) obj;
                Composer composer3 = (Composer) obj2;
                int intValue3 = ((Integer) obj3).intValue();
                return ProfileSettingsScreenKt.avatarRingOverlayContent((Function0) second, flagOne, flagTwo, (Function0) first, (MutableState) third, AnimatedVisibility, composer3, intValue3);
            // Index 3 and any unlisted value land here and call senderAnimatedContent.
            default:
                ContentScope AnimatedVisibility2 = (ContentScope) obj;
                Composer composer4 = (Composer) obj2;
                int intValue4 = ((Integer) obj3).intValue();
                return UnknownSenderCardKt.senderAnimatedContent(flagOne, (String) second, flagTwo, (Function0) first, (Function0) third, AnimatedVisibility2, composer4, intValue4);
        }
    }
}
