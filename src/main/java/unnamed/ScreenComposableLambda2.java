/*
 * Packs the arguments of one of six Compose screen or dialog functions into a single Function2
 * that calls that function's restart entry point. Each constructor stores its arguments in the
 * shared generic fields and fixes caseIndex; invoke switches on caseIndex, casts the fields back
 * to the types that constructor stored, and calls the matching restart function with the Composer
 * and integer it receives. Which field holds which value depends on the constructor, so a new case
 * must keep its constructor's field layout and its invoke branch in step.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.cardgames.CardGame;
import biz.selvitia.app.features.cardgames.CardGameRoomPanelKt;
import biz.selvitia.app.features.security.account.AccountEncryptionRemote;
import biz.selvitia.app.features.security.messages.EncryptedAttachment;
import biz.selvitia.app.features.security.peers.PeerEpochRequired;
import biz.selvitia.app.features.security.ui.EncryptionApprovalDialogKt;
import biz.selvitia.app.features.security.ui.PeerContinuityDialogKt;
import biz.selvitia.app.features.security.ui.PeerHistoryDialogKt;
import biz.selvitia.app.features.security.ui.VerifiedFullScreenImageKt;
import biz.selvitia.app.features.settings.SettingsScreenKt;

import java.io.File;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ScreenComposableLambda2 implements Function2 {
    /**
     * Set only by the constructors to 0 through 5; 5 takes the default branch of invoke.
     */
    public final int caseIndex;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;
    /**
     * Passed unchanged as the restart function's flags argument in every branch.
     */
    public final int changedFlags;
    public final boolean flag;
    public final Function0 onAction;
    /**
     * Typed as kotlin.Function because some constructors store a Function1 here and others a
     * Function0; invoke casts to whichever its constructor stored.
     */
    public final Function onChange;

public ScreenComposableLambda2(CardGame game, String value, XmppManager xmppManager, boolean flag, Function0 onAction, Function1 onChange, int changedFlags) {
this.caseIndex = 0;
this.firstArg = game;
this.secondArg = value;
this.thirdArg = xmppManager;
this.flag = flag;
this.onAction = onAction;
this.onChange = onChange;
this.changedFlags = changedFlags;
}


/**
 * secondAction lands in thirdArg, which branch 1 casts back to Function0 as the last callback.
 */
public ScreenComposableLambda2(AccountEncryptionRemote remote, Function1 onChange, String value, boolean flag, Function0 onAction, Function0 secondAction, int changedFlags) {
this.caseIndex = 1;
this.firstArg = remote;
this.onChange = onChange;
this.secondArg = value;
this.flag = flag;
this.onAction = onAction;
this.thirdArg = secondAction;
this.changedFlags = changedFlags;
}


/**
 * The two strings are swapped: value goes to secondArg and otherValue to firstArg, and branch 2
 * passes secondArg first, so the call receives them in constructor order.
 */
public ScreenComposableLambda2(String value, String otherValue, boolean flag, Function0 onAction, Function0 secondAction, Function0 thirdAction, int changedFlags) {
this.caseIndex = 2;
this.secondArg = value;
this.firstArg = otherValue;
this.flag = flag;
this.onAction = onAction;
this.thirdArg = secondAction;
this.onChange = thirdAction;
this.changedFlags = changedFlags;
}


/**
 * As in case 2, the string goes to secondArg and branch 3 passes it first, ahead of the peer.
 */
public ScreenComposableLambda2(String value, PeerEpochRequired peer, boolean flag, Function1 onChange, Function0 onAction, Function0 secondAction, int changedFlags) {
this.caseIndex = 3;
this.secondArg = value;
this.firstArg = peer;
this.flag = flag;
this.onChange = onChange;
this.onAction = onAction;
this.thirdArg = secondAction;
this.changedFlags = changedFlags;
}


/**
 * The three extra actions fill the Object fields firstArg, secondArg and thirdArg, which branch 4
 * casts back to Function0 in that order.
 */
public ScreenComposableLambda2(boolean flag, Function0 onAction, Function0 firstAction, Function0 secondAction, Function0 thirdAction, Function1 onChange, int changedFlags) {
this.caseIndex = 4;
this.flag = flag;
this.onAction = onAction;
this.firstArg = firstAction;
this.secondArg = secondAction;
this.thirdArg = thirdAction;
this.onChange = onChange;
this.changedFlags = changedFlags;
}


/**
 * thirdAction goes to onChange, so branch 5 casts that field to Function0 rather than Function1.
 */
public ScreenComposableLambda2(EncryptedAttachment attachment, File file, boolean flag, Function0 onAction, Function0 secondAction, Function0 thirdAction, int changedFlags) {
this.caseIndex = 5;
this.firstArg = attachment;
this.secondArg = file;
this.flag = flag;
this.onAction = onAction;
this.thirdArg = secondAction;
this.onChange = thirdAction;
this.changedFlags = changedFlags;
}


    /**
     * obj must be the Composer and obj2 a boxed Integer; other types fail with ClassCastException,
     * and a null obj2 fails on unboxing.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        boolean target = this.flag;
        Function0 value = this.onAction;
        switch (this.caseIndex) {
            case 0:
                return CardGameRoomPanelKt.cardGameRoomPanelRestart((CardGame) this.firstArg, (String) this.secondArg, (XmppManager) this.thirdArg, target, value, (Function1) this.onChange, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 1:
                return EncryptionApprovalDialogKt.encryptionApprovalDialogRestart((AccountEncryptionRemote) this.firstArg, (Function1) this.onChange, (String) this.secondArg, target, value, (Function0) this.thirdArg, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 2:
                return PeerContinuityDialogKt.peerContinuityDialogRestart((String) this.secondArg, (String) this.firstArg, target, value, (Function0) this.thirdArg, (Function0) this.onChange, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 3:
                return PeerHistoryDialogKt.peerHistoryDialogRestart((String) this.secondArg, (PeerEpochRequired) this.firstArg, target, (Function1) this.onChange, value, (Function0) this.thirdArg, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 4:
                return SettingsScreenKt.settingsScreenRestart(target, value, (Function0) this.firstArg, (Function0) this.secondArg, (Function0) this.thirdArg, (Function1) this.onChange, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            // Reached for caseIndex 5, set only by the attachment constructor.
            default:
                return VerifiedFullScreenImageKt.verifiedFullScreenImageRestart((EncryptedAttachment) this.firstArg, (File) this.secondArg, target, value, (Function0) this.thirdArg, (Function0) this.onChange, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}
