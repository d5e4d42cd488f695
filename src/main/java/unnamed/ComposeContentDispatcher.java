/*
 * Packs up to six captured values and a branch number into one Function2, so many different
 * composable calls can share one class. A constructor fills the slots first through sixth and sets
 * branch. Later, invoke receives a Composer and an Integer and switches on branch. It casts each
 * slot to the type the chosen function expects and returns that function's result. The slot order
 * differs per branch, so the constructor used must put each value where its case reads it. A
 * mismatch shows up as a ClassCastException when invoke runs, not when the object is built.
 */
package unnamed;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.platform.ClipboardManager;

import biz.selvitia.app.core.util.xmpp.AdminUserDetails;
import biz.selvitia.app.core.util.xmpp.SupportApplication;
import biz.selvitia.app.core.util.xmpp.XoRecord;
import biz.selvitia.app.core.util.xmpp.XoReply;
import biz.selvitia.app.features.admin.NativeAccountAction;
import biz.selvitia.app.features.admin.NativeAdminScreensKt;
import biz.selvitia.app.features.admin.NativeAdminState;
import biz.selvitia.app.features.audio.AudioStageUiState;
import biz.selvitia.app.features.audio.StageManagersDialogKt;
import biz.selvitia.app.features.chat.ChatViewModel;
import biz.selvitia.app.features.chat.RoomConfigScreenKt;
import biz.selvitia.app.features.chat.RoomProfileScreenKt;
import biz.selvitia.app.features.roomactivity.RoomPointCorrectionDialogKt;
import biz.selvitia.app.features.roomactivity.RoomPollEditorKt;
import biz.selvitia.app.features.roomsupport.RoomSupportAdminSectionScreenKt;
import biz.selvitia.app.features.roomsupport.RoomSupportScreensKt;
import biz.selvitia.app.features.roomsupport.RoomSupportViewModel;
import biz.selvitia.app.features.security.ui.RecoveryBackupExportDialogKt;
import biz.selvitia.app.features.xo.XoPageViewModel;
import biz.selvitia.app.features.xo.XoRoomPanelKt;
import biz.selvitia.app.features.xo.XoRoomViewModel;
import biz.selvitia.app.features.xo.XoShopScreenKt;

import java.util.ArrayList;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

import kotlinx.coroutines.CoroutineScope;

/**
 * Dispatches compose content events to the appropriate handlers.
 */
public final class ComposeContentDispatcher implements Function2 {

    /**
     * Fixes branch 1. The NativeAdminState goes into first, the String into fourth, the Function2
     * into fifth, the NativeAccountAction into sixth, and the two MutableStates into second and
     * third, matching the casts in case 1.
     */
    public ComposeContentDispatcher(NativeAdminState sortedByPriority, String onSnackbarDismiss, Function2 onCopyClick, NativeAccountAction clipboardManager, MutableState errorText, MutableState retryAction)
    {
        this.branch = 1;
        this.first = sortedByPriority;
        this.fourth = onSnackbarDismiss;
        this.fifth = onCopyClick;
        this.sixth = clipboardManager;
        this.second = errorText;
        this.third = retryAction;
    }

    /**
     * Stores the view model in fourth and the State in first, with MutableStates in second, third,
     * fifth and sixth; this is the slot layout the default case casts for.
     */
    public ComposeContentDispatcher(BaseViewModel viewModel, MutableState second, MutableState third, State first, MutableState fifth, MutableState sixth, int branch)
    {
        this.branch = branch;
        this.fourth = viewModel;
        this.second = second;
        this.third = third;
        this.first = first;
        this.fifth = fifth;
        this.sixth = sixth;
    }

    /**
     * Puts the two MutableStates in second and third and leaves the other four slots untyped. This
     * suits cases such as 4, 6 and 11, whose first two arguments come from second and third.
     */
    public ComposeContentDispatcher(int branch, MutableState second, MutableState third, Object fourth, Object first, Object fifth, Object sixth)
    {
        this.branch = branch;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.first = first;
        this.fifth = fifth;
        this.sixth = sixth;
    }

    /**
     * Fixes branch 3. The ChatViewModel goes into fourth, the Function2 into first, and the four
     * Function0 values into fifth, sixth, second and third, in the order case 3 passes them to
     * RoomConfigContent.
     */
    public ComposeContentDispatcher(ChatViewModel sortedByPriority, Function0 onSnackbarDismiss, Function2 onCopyClick, Function0 clipboardManager, Function0 errorText, Function0 retryAction)
    {
        this.branch = 3;
        this.fourth = sortedByPriority;
        this.fifth = onSnackbarDismiss;
        this.first = onCopyClick;
        this.sixth = clipboardManager;
        this.second = errorText;
        this.third = retryAction;
    }

    /**
     * Puts MutableStates in second, third and fifth and a State in sixth, with fourth and first
     * untyped; this is the layout that cases 8 and 9 cast for.
     */
    public ComposeContentDispatcher(Object fourth, Object first, MutableState second, MutableState third, MutableState fifth, State sixth, int branch)
    {
        this.branch = branch;
        this.fourth = fourth;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fifth = fifth;
        this.sixth = sixth;
    }

    /**
     * Puts MutableStates in second, third and sixth and three untyped values in fourth, first and
     * fifth; this is the layout read by cases such as 2 and 10.
     */
    public ComposeContentDispatcher(Object fourth, Object first, Object fifth, MutableState second, MutableState third, MutableState sixth, int branch)
    {
        this.branch = branch;
        this.fourth = fourth;
        this.first = first;
        this.fifth = fifth;
        this.second = second;
        this.third = third;
        this.sixth = sixth;
    }

    /**
     * Fully untyped form. Arguments land in fourth, first, fifth, sixth, second and third in that
     * order, so any branch can be built from it, and the casts in invoke are the only type check.
     */
    public ComposeContentDispatcher(Object sortedByPriority, Object onSnackbarDismiss, Object onCopyClick, Object clipboardManager, Object errorText, Object retryAction, int branch)
    {
        this.branch = branch;
        this.fourth = sortedByPriority;
        this.first = onSnackbarDismiss;
        this.fifth = onCopyClick;
        this.sixth = clipboardManager;
        this.second = errorText;
        this.third = retryAction;
    }

    @Override
    public final Object invoke(Object stateArg, Object stateArg2) {
        Object invokeResult = null;
        switch (this.branch) {
            case 0:
                invokeResult = NativeAdminScreensKt.showUserDetails(
                    (AdminUserDetails)this.fourth,
                    (NativeAdminState)this.first,
                    (Function0)this.fifth,
                    (ClipboardManager)this.sixth,
                    (MutableState)this.second,
                    (MutableState)this.third,
                    (Composer)stateArg,
                    (Integer)stateArg2
                );
                break;

            case 1:
                invokeResult = NativeAdminScreensKt.renderAccountActionPanel(
                    (NativeAdminState)this.first,
                    (String)this.fourth,
                    (Function2)this.fifth,
                    (NativeAccountAction)this.sixth,
                    (MutableState)this.second,
                    (MutableState)this.third,
                    (Composer)stateArg,
                    (Integer)stateArg2
                );
                break;

            case 2:
                invokeResult = RecoveryBackupExportDialogKt.exportDialogContent(
                    (String)this.fourth,
                    (String)this.first,
                    (String)this.fifth,
                    (MutableState)this.second,
                    (MutableState)this.third,
                    (MutableState)this.sixth,
                    (Composer)stateArg,
                    (Integer)stateArg2
                );
                break;

            case 3:
                // Case 3 passes first third in the argument list, after fifth, so the Function2
                // from the ChatViewModel constructor lands between two Function0 callbacks.
                invokeResult = RoomConfigScreenKt.RoomConfigContent(
                    (ChatViewModel)this.fourth,
                    (Function0)this.fifth,
                    (Function2)this.first,
                    (Function0)this.sixth,
                    (Function0)this.second,
                    (Function0)this.third,
                    (Composer)stateArg,
                    (Integer)stateArg2
                );
                break;

            case 4:
                invokeResult = RoomPointCorrectionDialogKt.RoomPointCorrectionContent(
                    (MutableState)this.second,
                    (MutableState)this.third,
                    (MutableState)this.fourth,
                    (MutableState)this.first,
                    (MutableState)this.fifth,
                    (Context)this.sixth,
                    (Composer)stateArg,
                    (Integer)stateArg2
                );
                break;

            case 5:
                invokeResult = RoomPollEditorKt.renderSubmitButton(
                    (ArrayList)this.fourth,
                    (Function4)this.first,
                    (MutableState)this.second,
                    (MutableState)this.third,
                    (MutableState)this.fifth,
                    (MutableState)this.sixth,
                    (Composer)stateArg,
                    (Integer)stateArg2
                );
                break;

            case 6:
                invokeResult = RoomProfileScreenKt.roomProfileContent(
                    (MutableState)this.second,
                    (MutableState)this.third,
                    (CoroutineScope)this.fourth,
                    (ChatViewModel)this.first,
                    (String)this.fifth,
                    (MutableState)this.sixth,
                    (Composer)stateArg,
                    (Integer)stateArg2
                );
                break;

            case 7:
                invokeResult = RoomSupportAdminSectionScreenKt.showSettleDialog(
                    (RoomSupportViewModel)this.fourth,
                    (MutableState)this.second,
                    (MutableState)this.third,
                    (MutableState)this.first,
                    (MutableState)this.fifth,
                    (MutableState)this.sixth,
                    (Composer)stateArg,
                    (Integer)stateArg2
                );
                break;

            case 8:
                invokeResult = RoomSupportAdminSectionScreenKt.showReviewActionButton(
                    (RoomSupportViewModel)this.fourth,
                    (SupportApplication)this.first,
                    (MutableState)this.second,
                    (MutableState)this.third,
                    (MutableState)this.fifth,
                    (State)this.sixth,
                    (Composer)stateArg,
                    (Integer)stateArg2
                );
                break;

            case 9:
                invokeResult = RoomSupportScreensKt.reportButton(
                    (RoomSupportViewModel)this.fourth,
                    (String)this.first,
                    (MutableState)this.second,
                    (MutableState)this.third,
                    (MutableState)this.fifth,
                    (State)this.sixth,
                    (Composer)stateArg,
                    (Integer)stateArg2
                );
                break;

            case 10:
                invokeResult = StageManagersDialogKt.submitButton(
                    (Function1)this.fourth,
                    (CoroutineScope)this.first,
                    (AudioStageUiState)this.fifth,
                    (MutableState)this.second,
                    (MutableState)this.third,
                    (MutableState)this.sixth,
                    (Composer)stateArg,
                    (Integer)stateArg2
                );
                break;

            case 11:
                invokeResult = StageManagersDialogKt.editorContent(
                    (MutableState)this.second,
                    (MutableState)this.third,
                    (MutableState)this.fourth,
                    (MutableState)this.first,
                    (Map)this.fifth,
                    (MutableState)this.sixth,
                    (Composer)stateArg,
                    (Integer)stateArg2
                );
                break;

            case 12:
                invokeResult = XoRoomPanelKt.roomPanelContent(
                    (String)this.fourth,
                    (XoRoomViewModel)this.first,
                    (Function0)this.fifth,
                    (Function0)this.sixth,
                    (Function0)this.second,
                    (State)this.third,
                    (Composer)stateArg,
                    (Integer)stateArg2
                );
                break;

            case 13:
                // Here second and third are read as Strings, and every other constructor types
                // those two as MutableState, so only the constructor taking six Objects and a
                // branch can build this case.
                invokeResult = XoRoomPanelKt.replyContent(
                    (String)this.fourth,
                    (XoReply)this.first,
                    (XoRecord)this.fifth,
                    (String)this.sixth,
                    (String)this.second,
                    (String)this.third,
                    (Composer)stateArg,
                    (Integer)stateArg2
                );
                break;

            // Handles branch 14 and any other value outside 0 to 13, so a wrong branch number
            // calls shopContent instead of failing at the switch.
            default:
                invokeResult = XoShopScreenKt.shopContent(
                    (XoPageViewModel)this.fourth,
                    (MutableState)this.second,
                    (MutableState)this.third,
                    (State)this.first,
                    (MutableState)this.fifth,
                    (MutableState)this.sixth,
                    (Composer)stateArg,
                    (Integer)stateArg2
                );
                break;
        }
        // Returns whatever the selected function returned, unchanged.
        return invokeResult;
    }

    /**
     * Set once by the constructor; it alone decides which case invoke runs.
     */
    public final int branch;

    /**
     * The six slots hold whatever the branch needs; their names give only storage order, and the
     * type of each depends on branch.
     */
    public final Object fourth;

    public final Object first;

    public final Object second;

    public final Object third;

    public final Object fifth;

    public final Object sixth;
}
