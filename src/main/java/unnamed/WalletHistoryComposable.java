/*
 * Adapts a wallet screen's captured state to the three-argument Function3 shape that Compose uses
 * for slot content, such as a body that receives inner padding. The constructor picks a variant,
 * and invoke() casts its untyped arguments and forwards them, with every captured field, to one of
 * two content functions in WalletHistoryScreenKt. All state holders are shared references, so the
 * content reads and writes the same values the caller holds.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;

import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.wallet.WalletHistoryScreenKt;

import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.CoroutineScope;

public final class WalletHistoryComposable implements Function3 {
    // Chosen by the constructor overload; selects which content function invoke() calls.
    public final int variant;

    public final CoroutineScope scope;

    public final String accountId;

    public final XmppManager xmppManager;

    public final MutableState amountInput;

    public final MutableState recipientInput;

    public final MutableState errorMessage;

    public final MutableLongState balance;

    public final MutableState isLoading;

    public final MutableState selectedTab;

    public final MutableState showDialog;

    /**
     * Variant 0 constructor; it differs from the other only in taking errorMessage before balance,
     * which is what lets Java tell the two overloads apart.
     */
    public WalletHistoryComposable(CoroutineScope scope, String accountId, XmppManager xmppManager, MutableState amountInput, MutableState recipientInput, MutableState errorMessage, MutableLongState balance, MutableState isLoading, MutableState selectedTab, MutableState showDialog) {
        this.variant = 0;
        this.scope = scope;
        this.accountId = accountId;
        this.xmppManager = xmppManager;
        this.amountInput = amountInput;
        this.recipientInput = recipientInput;
        this.errorMessage = errorMessage;
        this.balance = balance;
        this.isLoading = isLoading;
        this.selectedTab = selectedTab;
        this.showDialog = showDialog;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object paddingArg, Object composerArg, Object changedArg) {
        switch (this.variant) {
            case 0: {
                gw2 innerPadding = (gw2) paddingArg;
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                // Both branches pass balance before errorMessage, whichever constructor order was
                // used.
                return WalletHistoryScreenKt.primaryContent(this.scope, this.accountId, this.xmppManager, this.amountInput, this.recipientInput, this.balance, this.errorMessage, this.isLoading, this.selectedTab, this.showDialog, innerPadding, composer, changed);
            }
            // Every variant other than 0 lands here, so only the overload chosen at construction
            // decides which screen content is drawn.
            default: {
                gw2 innerPadding = (gw2) paddingArg;
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                return WalletHistoryScreenKt.secondaryContent(this.scope, this.accountId, this.xmppManager, this.amountInput, this.recipientInput, this.balance, this.errorMessage, this.isLoading, this.selectedTab, this.showDialog, innerPadding, composer, changed);
            }
        }
    }

    /**
     * Variant 1 constructor; it stores exactly the same fields as the first one, only the variant
     * differs.
     */
    public WalletHistoryComposable(CoroutineScope scope, String accountId, XmppManager xmppManager, MutableState amountInput, MutableState recipientInput, MutableLongState balance, MutableState errorMessage, MutableState isLoading, MutableState selectedTab, MutableState showDialog) {
        this.variant = 1;
        this.scope = scope;
        this.accountId = accountId;
        this.xmppManager = xmppManager;
        this.amountInput = amountInput;
        this.recipientInput = recipientInput;
        this.balance = balance;
        this.errorMessage = errorMessage;
        this.isLoading = isLoading;
        this.selectedTab = selectedTab;
        this.showDialog = showDialog;
    }
}
