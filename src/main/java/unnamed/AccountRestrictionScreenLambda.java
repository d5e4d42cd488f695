/*
 * Adapts two composable label functions of the account restriction admin screen to a
 * three-argument function object and picks between them by a fixed integer tag. The captured
 * feature goes first, followed by the call-time receiver, the Composer and the unboxed integer.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.admin.AccountRestrictionAdminScreenKt;
import biz.selvitia.app.features.admin.AccountRestrictionFeature;

import kotlin.jvm.functions.Function3;

public final class AccountRestrictionScreenLambda implements Function3 {
    /**
     * Selects the target: 0 calls liftButtonLabel, and any other value, including negatives, calls
     * blockButtonLabel.
     */
    public final int kind;
    public final AccountRestrictionFeature feature;

    public AccountRestrictionScreenLambda(AccountRestrictionFeature accountRestrictionFeature, int i) {
        this.kind = i;
        this.feature = accountRestrictionFeature;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        int i = this.kind;
        AccountRestrictionFeature accountRestrictionFeature = this.feature;
        switch (i) {
            case 0:
                // The third argument must be a non-null Integer, because unboxing null throws
                // NullPointerException before either target runs.
                return AccountRestrictionAdminScreenKt.liftButtonLabel(accountRestrictionFeature, (AudioAdminPolicyHolder) obj, (Composer) obj2, ((Integer) obj3).intValue());
            default:
                return AccountRestrictionAdminScreenKt.blockButtonLabel(accountRestrictionFeature, (AudioAdminPolicyHolder) obj, (Composer) obj2, ((Integer) obj3).intValue());
        }
    }
}
