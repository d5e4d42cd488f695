/*
 * Binds a WalletViewModel and four states to one of four wallet screen functions as a Function3,
 * chosen by variant; invoke appends its three arguments, cast to a scope type, a Composer and an
 * int.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import biz.selvitia.app.features.wallet.AgencyManagementScreenKt;
import biz.selvitia.app.features.wallet.RechargeAgencyScreenKt;
import biz.selvitia.app.features.wallet.WalletViewModel;

import kotlin.jvm.functions.Function3;

public final class WalletScreenLambda implements Function3 {
    public final int variant;

    /**
     * The two constructors differ only in where the read-only State sits among the state
     * parameters, first or last. Both store every value in the same field, so objects built either
     * way behave the same.
     */
    public WalletScreenLambda(WalletViewModel walletViewModel, State state, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, int i) {
        this.variant = i;
        this.viewModel = walletViewModel;
        this.uiState = state;
        this.primaryState = mutableState;
        this.secondaryState = mutableState2;
        this.tertiaryState = mutableState3;
    }

    public WalletScreenLambda(WalletViewModel walletViewModel, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, State state, int i) {
        this.variant = i;
        this.viewModel = walletViewModel;
        this.primaryState = mutableState;
        this.secondaryState = mutableState2;
        this.tertiaryState = mutableState3;
        this.uiState = state;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // Every target takes viewModel, primaryState, secondaryState, tertiaryState and uiState in
        // that order. Variants 0 and 1 call AgencyManagementScreenKt; 2 and every other value call
        // RechargeAgencyScreenKt. Variant 0 and the default cast the first argument to
        // ContentScope, while 1 and 2 cast it to ItemScope, and a mismatched type throws
        // ClassCastException.
        switch (this.variant) {
            case 0:
                return AgencyManagementScreenKt.h((WalletViewModel)this.viewModel, (MutableState)this.primaryState, (MutableState)this.secondaryState, (MutableState)this.tertiaryState, (State)this.uiState, (ContentScope)obj, (Composer)obj2, ((Integer)obj3).intValue());
            case 1:
                return AgencyManagementScreenKt.n((WalletViewModel)this.viewModel, (MutableState)this.primaryState, (MutableState)this.secondaryState, (MutableState)this.tertiaryState, (State)this.uiState, (ItemScope)obj, (Composer)obj2, ((Integer)obj3).intValue());
            case 2:
                return RechargeAgencyScreenKt.k((WalletViewModel)this.viewModel, (MutableState)this.primaryState, (MutableState)this.secondaryState, (MutableState)this.tertiaryState, (State)this.uiState, (ItemScope)obj, (Composer)obj2, ((Integer)obj3).intValue());
            default:
                return RechargeAgencyScreenKt.j((WalletViewModel)this.viewModel, (MutableState)this.primaryState, (MutableState)this.secondaryState, (MutableState)this.tertiaryState, (State)this.uiState, (ContentScope)obj, (Composer)obj2, ((Integer)obj3).intValue());
        }
    }
    public final WalletViewModel viewModel;
    public final State uiState;
    public final MutableState primaryState;
    public final MutableState secondaryState;
    public final MutableState tertiaryState;
}
