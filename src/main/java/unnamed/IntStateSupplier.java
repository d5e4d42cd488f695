/*
 * Zero-argument callback that hands one captured MutableIntState to one of fifteen screen-level
 * functions chosen by kind and returns that function's result. Kinds 0 to 3 go to the room
 * directory screen and 4 to the room flash screen. Kind 5 goes to the send encryption status, 6 to
 * the services overview, and 7 to 9 to the verified encrypted attachments. Kinds 10 and 11 go to
 * the two verified encrypted text files and 12 to the view-once viewer. Kind 13 and every other
 * value go to the wallet screen.
 */
package unnamed;

import androidx.compose.runtime.MutableIntState;

import biz.selvitia.app.features.chat.RoomDirectoryScreenKt;
import biz.selvitia.app.features.flashes.RoomFlashScreenKt;
import biz.selvitia.app.features.security.ui.SendEncryptionStatusKt;
import biz.selvitia.app.features.security.ui.VerifiedEncryptedAttachmentsKt;
import biz.selvitia.app.features.security.ui.VerifiedEncryptedRoomTextKt;
import biz.selvitia.app.features.security.ui.VerifiedEncryptedTextKt;
import biz.selvitia.app.features.viewonce.ViewOnceViewerKt;
import biz.selvitia.app.features.wallet.ServicesOverviewScreenKt;
import biz.selvitia.app.features.wallet.WalletScreenKt;

import kotlin.jvm.functions.Function0;

/* Shared lambda over a MutableIntState; kind selects which screen callback runs. */
public final class IntStateSupplier implements Function0 {

    /**
     * Fixed at construction. Values outside 0 to 13, negatives included, all fall to the default
     * intStateLambda14 branch.
     */
    public final int kind;

    /**
     * The same state object is passed to whichever function runs, and this class never reads it
     * itself.
     */
    public final MutableIntState state;

    public IntStateSupplier(int kind, MutableIntState state) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return RoomDirectoryScreenKt.intStateLambda0(this.state);
            case 1:
                return RoomDirectoryScreenKt.intStateLambda1(this.state);
            case 2:
                return RoomDirectoryScreenKt.intStateLambda2(this.state);
            case 3:
                return RoomDirectoryScreenKt.intStateLambda3(this.state);
            case 4:
                return RoomFlashScreenKt.intStateLambda4(this.state);
            case 5:
                return SendEncryptionStatusKt.intStateLambda5(this.state);
            case 6:
                return ServicesOverviewScreenKt.intStateLambda6(this.state);
            case 7:
                return VerifiedEncryptedAttachmentsKt.intStateLambda7(this.state);
            case 8:
                return VerifiedEncryptedAttachmentsKt.intStateLambda8(this.state);
            case 9:
                return VerifiedEncryptedAttachmentsKt.intStateLambda9(this.state);
            case 10:
                return VerifiedEncryptedRoomTextKt.intStateLambda10(this.state);
            case 11:
                return VerifiedEncryptedTextKt.intStateLambda11(this.state);
            case 12:
                return ViewOnceViewerKt.intStateLambda12(this.state);
            case 13:
                return WalletScreenKt.intStateLambda13(this.state);
            default:
                return WalletScreenKt.intStateLambda14(this.state);
        }
    }
}
