/*
 * Binds the arguments of one of six screen-level Composable calls so they can be replayed through
 * a two-argument invoke that supplies the Composer and an int. Each constructor fixes caseIndex
 * and stores its arguments in the generic slots arg1 to arg6 in a case-specific order. invoke
 * reads the slots back in the matching order for that case. The two ints changed and changed1 go
 * unaltered to every target, just ahead of the Composer.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.ContentScale;
import androidx.compose.ui.window.DialogProperties;

import biz.selvitia.app.core.ui.components.LocalizedAlertDialogKt;
import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.chat.model.ChatMessage;
import biz.selvitia.app.features.flashes.RoomFlashScreenKt;
import biz.selvitia.app.features.flashes.RoomFlashViewModel;
import biz.selvitia.app.features.roster.ContactDetailsScreenKt;
import biz.selvitia.app.features.roster.ContactGalleryViewModel;
import biz.selvitia.app.features.roster.ConversationGalleryScreenKt;
import biz.selvitia.app.features.security.ui.VerifiedEncryptedAttachmentsKt;
import biz.selvitia.app.features.settings.SettingsScreenKt;
import biz.selvitia.app.features.settings.SettingsViewModel;

import java.util.List;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ScreenLambda implements Function2 {
    /**
     * Case 0 goes to ContactDetailsScreenKt, 1 to ConversationGalleryScreenKt, 2 to
     * LocalizedAlertDialogKt, 3 to RoomFlashScreenKt and 4 to SettingsScreenKt. Any other value,
     * such as the 5 set by the first constructor, goes to VerifiedEncryptedAttachmentsKt.
     */
    public final int caseIndex;
    /**
     * Argument slots whose meaning depends on caseIndex. arg3 and arg4 are typed Function because
     * every case puts a function there. arg1, arg2, arg5 and arg6 hold data in some cases and
     * functions in others.
     */
    public final Object arg1;
    public final Object arg2;
    public final Function arg3;
    public final Function arg4;
    /**
     * In cases 0, 3 and 4 this slot holds the second Function0 action. Move a value between slots
     * only in a constructor and its invoke branch together.
     */
    public final Object arg6;
    public final Object arg5;
    public final int changed;
    public final int changed1;

    /**
     * Fills the default branch's layout: content in arg3, callback in arg4, modifier in arg6 and
     * contentScale in arg5.
     */
    public ScreenLambda(ChatMessage chatMessage, List list, kotlin.jvm.functions.Function3 content, Function1 callback, Modifier modifier, ContentScale contentScale, int changed, int changed1) {
        this.caseIndex = 5;
        this.arg1 = chatMessage;
        this.arg2 = list;
        this.arg3 = content;
        this.arg4 = callback;
        this.arg6 = modifier;
        this.arg5 = contentScale;
        this.changed = changed;
        this.changed1 = changed1;
    }

    /**
     * composer must be a Composer, and flags must be a non-null Integer because it is unboxed.
     */
    @Override
    public final Object invoke(Object composer, Object flags) {
        // Each branch casts the slots to the types its own constructor stored. Reading one case's
        // layout under another index would cast the wrong object and throw ClassCastException.
        switch (caseIndex) {
            case 0: {
                String text = (String) arg1;
                XmppManager xmppManager = (XmppManager) arg2;
                kotlin.jvm.functions.Function0 firstAction = (kotlin.jvm.functions.Function0) arg3;
                kotlin.jvm.functions.Function0 secondAction = (kotlin.jvm.functions.Function0) arg6;
                Function1 firstCallback = (Function1) arg4;
                Function1 secondCallback = (Function1) arg5;
                return ContactDetailsScreenKt.rerenderContactDetailsScreen(text, xmppManager, firstAction, secondAction, firstCallback, secondCallback, changed, changed1, (Composer) composer, ((Integer) flags).intValue());
            }
            case 1: {
                String text = (String) arg1;
                XmppManager xmppManager = (XmppManager) arg2;
                kotlin.jvm.functions.Function0 action = (kotlin.jvm.functions.Function0) arg3;
                Function1 firstCallback = (Function1) arg4;
                Function1 secondCallback = (Function1) arg5;
                ContactGalleryViewModel contactGalleryViewModel = (ContactGalleryViewModel) arg6;
                return ConversationGalleryScreenKt.restartConversationGalleryScreen(text, xmppManager, action, firstCallback, secondCallback, contactGalleryViewModel, changed, changed1, (Composer) composer, ((Integer) flags).intValue());
            }
            case 2: {
                kotlin.jvm.functions.Function0 onDismiss = (kotlin.jvm.functions.Function0) arg3;
                Function2 firstSlot = (Function2) arg1;
                Function2 secondSlot = (Function2) arg2;
                Function2 thirdSlot = (Function2) arg6;
                Function2 fourthSlot = (Function2) arg4;
                DialogProperties dialogProperties = (DialogProperties) arg5;
                return LocalizedAlertDialogKt.restartLocalizedAlertDialog(onDismiss, firstSlot, secondSlot, thirdSlot, fourthSlot, dialogProperties, changed, changed1, (Composer) composer, ((Integer) flags).intValue());
            }
            case 3: {
                String firstText = (String) arg1;
                String secondText = (String) arg2;
                kotlin.jvm.functions.Function0 firstAction = (kotlin.jvm.functions.Function0) arg3;
                kotlin.jvm.functions.Function0 secondAction = (kotlin.jvm.functions.Function0) arg6;
                Function1 callback = (Function1) arg4;
                RoomFlashViewModel roomFlashViewModel = (RoomFlashViewModel) arg5;
                return RoomFlashScreenKt.updateRoomFlashScreen(firstText, secondText, firstAction, secondAction, callback, roomFlashViewModel, changed, changed1, (Composer) composer, ((Integer) flags).intValue());
            }
            case 4: {
                SettingsViewModel settingsViewModel = (SettingsViewModel) arg1;
                kotlin.jvm.functions.Function0 firstAction = (kotlin.jvm.functions.Function0) arg3;
                kotlin.jvm.functions.Function0 secondAction = (kotlin.jvm.functions.Function0) arg6;
                kotlin.jvm.functions.Function0 thirdAction = (kotlin.jvm.functions.Function0) arg2;
                kotlin.jvm.functions.Function0 fourthAction = (kotlin.jvm.functions.Function0) arg4;
                kotlin.jvm.functions.Function0 fifthAction = (kotlin.jvm.functions.Function0) arg5;
                return SettingsScreenKt.restartSettingsScreen(settingsViewModel, firstAction, secondAction, thirdAction, fourthAction, fifthAction, changed, changed1, (Composer) composer, ((Integer) flags).intValue());
            }
            default: {
                ChatMessage chatMessage = (ChatMessage) arg1;
                List list = (List) arg2;
                kotlin.jvm.functions.Function3 content = (kotlin.jvm.functions.Function3) arg3;
                Function1 callback = (Function1) arg4;
                Modifier modifier = (Modifier) arg6;
                ContentScale contentScale = (ContentScale) arg5;
                return VerifiedEncryptedAttachmentsKt.attachmentListRestart(chatMessage, list, content, callback, modifier, contentScale, changed, changed1, (Composer) composer, ((Integer) flags).intValue());
            }
        }
    }

    /**
     * Lays the actions out as case 4 reads them. With actions a, b, c, d and e, the slots become
     * arg3=a, arg6=b, arg2=c, arg4=d and arg5=e.
     */
    public ScreenLambda(SettingsViewModel settingsViewModel, Function0 firstAction, Function0 secondAction, Function0 thirdAction, Function0 fourthAction, Function0 fifthAction, int changed, int changed1) {
        this.caseIndex = 4;
        this.arg1 = settingsViewModel;
        this.arg3 = firstAction;
        this.arg6 = secondAction;
        this.arg2 = thirdAction;
        this.arg4 = fourthAction;
        this.arg5 = fifthAction;
        this.changed = changed;
        this.changed1 = changed1;
    }

    /**
     * Stores the gallery arguments in plain slot order with the view model in arg6, which is the
     * order case 1 reads.
     */
    public ScreenLambda(String text, XmppManager xmppManager, Function0 action, Function1 firstCallback, Function1 secondCallback, ContactGalleryViewModel contactGalleryViewModel, int changed, int changed1) {
        this.caseIndex = 1;
        this.arg1 = text;
        this.arg2 = xmppManager;
        this.arg3 = action;
        this.arg4 = firstCallback;
        this.arg5 = secondCallback;
        this.arg6 = contactGalleryViewModel;
        this.changed = changed;
        this.changed1 = changed1;
    }

    /**
     * The caller supplies caseIndex. This layout matches case 0, where second is an XmppManager
     * and last is a Function1. It also matches case 3, where second is a String and last is a
     * RoomFlashViewModel.
     */
    public ScreenLambda(String text, Object second, Function0 firstAction, Function0 secondAction, Function1 callback, Object last, int changed, int changed1, int caseIndex) {
        this.caseIndex = caseIndex;
        this.arg1 = text;
        this.arg2 = second;
        this.arg3 = firstAction;
        this.arg6 = secondAction;
        this.arg4 = callback;
        this.arg5 = last;
        this.changed = changed;
        this.changed1 = changed1;
    }

    /**
     * Dialog layout for case 2: onDismiss in arg3, the four Function2 slots in arg1, arg2, arg6
     * and arg4, and the DialogProperties in arg5.
     */
    public ScreenLambda(Function0 onDismiss, Function2 firstSlot, Function2 secondSlot, Function2 thirdSlot, Function2 fourthSlot, DialogProperties dialogProperties, int changed, int changed1) {
        this.caseIndex = 2;
        this.arg3 = onDismiss;
        this.arg1 = firstSlot;
        this.arg2 = secondSlot;
        this.arg6 = thirdSlot;
        this.arg4 = fourthSlot;
        this.arg5 = dialogProperties;
        this.changed = changed;
        this.changed1 = changed1;
    }
}
