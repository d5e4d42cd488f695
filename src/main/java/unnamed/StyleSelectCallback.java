/*
 * Packs up to five values and an int into a Function0 whose invoke calls one of five static
 * functions chosen by kind. The fields are named after constructor slots and are only cast to
 * concrete types inside invoke, so if kind and arguments don't match, the error is a
 * ClassCastException when invoked, not when built. The Map constructor always sets kind 2, while
 * the other two take kind from the caller.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import biz.selvitia.app.core.util.xmpp.WalletProduct;
import biz.selvitia.app.features.messageactions.ActionShape;
import biz.selvitia.app.features.messageactions.ActionStyle;
import biz.selvitia.app.features.messageactions.AnnouncementButtonEditorKt;
import biz.selvitia.app.features.messageactions.MessageAction;
import biz.selvitia.app.features.scenes.SceneAsset;
import biz.selvitia.app.features.scenes.SceneAssetCache;
import biz.selvitia.app.features.security.crypto.AccountEpochKeys;
import biz.selvitia.app.features.security.crypto.LocalDeviceIdentity;
import biz.selvitia.app.features.security.peers.ConversationProtectionWorkflow;
import biz.selvitia.app.features.security.peers.TrustedPeerEpoch;
import biz.selvitia.app.features.wallet.WalletScreenKt;
import biz.selvitia.app.features.wallet.WalletViewModel;

import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class StyleSelectCallback implements Function0 {
    /**
     * 0 to 3 select a specific call; any other value falls through to the wallet call.
     */
    public final int kind;
    public final Object firstArg;
    public final Object fourthArg;
    public final int intArg;
    public final Object secondArg;
    public final Object thirdArg;

    public StyleSelectCallback(Map firstArg, AccountEpochKeys fourthArg, LocalDeviceIdentity secondArg, TrustedPeerEpoch thirdArg, int intArg) {
        // Fixed at 2 so the stored arguments match the casts in case 2.
        this.kind = 2;
        this.firstArg = firstArg;
        this.fourthArg = fourthArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
        this.intArg = intArg;
    }

    @Override
    public final Object invoke() {
        // Most calls receive the fields in the order firstArg, fourthArg, secondArg, thirdArg,
        // with intArg placed first or last as each callee expects.
        switch (kind) {
            case 0: {
                return AnnouncementButtonEditorKt.p(intArg, (MessageAction) firstArg, (ActionStyle) fourthArg, (Function1) secondArg, (List) thirdArg);
            }
            case 1: {
                return AnnouncementButtonEditorKt.I(intArg, (MessageAction) firstArg, (ActionShape) fourthArg, (Function1) secondArg, (List) thirdArg);
            }
            case 2: {
                return ConversationProtectionWorkflow.c((Map) firstArg, (AccountEpochKeys) fourthArg, (LocalDeviceIdentity) secondArg,
                                                          (TrustedPeerEpoch) thirdArg, intArg);
            }
            case 3: {
                return SceneAssetCache.b((SceneAsset) firstArg, (SceneAssetCache.Lease) fourthArg, intArg, (SceneAssetCache) secondArg, (String) thirdArg);
            }
            default: {
                return WalletScreenKt.h((WalletProduct) firstArg, (WalletViewModel) fourthArg, intArg, (MutableState) secondArg, (MutableState) thirdArg);
            }
        }
    }

    /**
     * Used for kinds 0 and 1; the Enum parameter lets the same slot hold either the ActionStyle or
     * the ActionShape that those cases cast to.
     */
    public StyleSelectCallback(int intArg, MessageAction firstArg, Enum fourthArg, Function1 secondArg, List thirdArg, int kind) {
        this.kind = kind;
        this.intArg = intArg;
        this.firstArg = firstArg;
        this.fourthArg = fourthArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
    }

    /**
     * General form for any kind; the caller must pass objects of the types the chosen case casts
     * to.
     */
    public StyleSelectCallback(int intArg, int kind, Object firstArg, Object fourthArg, Object secondArg, Object thirdArg) {
        this.kind = kind;
        this.firstArg = firstArg;
        this.fourthArg = fourthArg;
        this.intArg = intArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
    }
}
