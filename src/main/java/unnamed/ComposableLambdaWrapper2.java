/*
 * Turns a fixed index into a Function2 that, when invoked with a Composer and an Integer, calls
 * one of 30 static composable functions and returns that function's result. The index is set at
 * construction and never changes, so each instance always calls the same target. The switch groups
 * the targets by the screen or component class that defines them.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.core.ui.components.ComposableSingletons$ProfileEditDialogKt;
import biz.selvitia.app.features.chat.components.ComposableSingletons$ProfessionalImageEditorKt;
import biz.selvitia.app.features.featurepolicy.ComposableSingletons$PrivacyFeatureAdminScreenKt;
import biz.selvitia.app.features.profile.components.ComposableSingletons$ProfileIdentityCardKt;
import biz.selvitia.app.features.settings.sections.ComposableSingletons$PrivacySettingsScreenKt;
import biz.selvitia.app.features.settings.sections.ComposableSingletons$ProfileSettingsScreenKt;
import biz.selvitia.app.features.wallet.ComposableSingletons$ProductAdminScreenKt;

import kotlin.jvm.functions.Function2;

public final class ComposableLambdaWrapper2 implements Function2 {
    /**
     * Selects the target: 0 to 28 have their own cases, while 29 and any other value, including
     * negatives, reach the default branch.
     */
    public final int index;

    public ComposableLambdaWrapper2(int i) {
        this.index = i;
    }

    /**
     * obj must be a Composer and obj2 a non-null Integer, or the cast or unboxing throws before
     * any target runs.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        Object result;
        Composer composer = (Composer) obj;
        int intValue = ((Integer) obj2).intValue();
        switch (index) {
            // Indices 0 to 2 call functions of PrivacyFeatureAdminScreenKt.
            case 0:
                result = ComposableSingletons$PrivacyFeatureAdminScreenKt.d(composer, intValue);
                break;
            case 1:
                result = ComposableSingletons$PrivacyFeatureAdminScreenKt.a(composer, intValue);
                break;
            case 2:
                result = ComposableSingletons$PrivacyFeatureAdminScreenKt.f(composer, intValue);
                break;
            // Indices 3 to 10 call PrivacySettingsScreenKt functions in an order that does not
            // follow their letters, so renumbering a case changes which function existing
            // instances call.
            case 3:
                result = ComposableSingletons$PrivacySettingsScreenKt.i(composer, intValue);
                break;
            case 4:
                result = ComposableSingletons$PrivacySettingsScreenKt.g(composer, intValue);
                break;
            case 5:
                result = ComposableSingletons$PrivacySettingsScreenKt.c(composer, intValue);
                break;
            case 6:
                result = ComposableSingletons$PrivacySettingsScreenKt.f(composer, intValue);
                break;
            case 7:
                result = ComposableSingletons$PrivacySettingsScreenKt.h(composer, intValue);
                break;
            case 8:
                result = ComposableSingletons$PrivacySettingsScreenKt.b(composer, intValue);
                break;
            case 9:
                result = ComposableSingletons$PrivacySettingsScreenKt.j(composer, intValue);
                break;
            case 10:
                result = ComposableSingletons$PrivacySettingsScreenKt.e(composer, intValue);
                break;
            // Indices 11 to 15 call ProductAdminScreenKt functions.
            case 11:
                result = ComposableSingletons$ProductAdminScreenKt.a(composer, intValue);
                break;
            case 12:
                result = ComposableSingletons$ProductAdminScreenKt.j(composer, intValue);
                break;
            case 13:
                result = ComposableSingletons$ProductAdminScreenKt.n(composer, intValue);
                break;
            case 14:
                result = ComposableSingletons$ProductAdminScreenKt.d(composer, intValue);
                break;
            case 15:
                result = ComposableSingletons$ProductAdminScreenKt.e(composer, intValue);
                break;
            // Index 16 is the only target in ProfessionalImageEditorKt.
            case 16:
                result = ComposableSingletons$ProfessionalImageEditorKt.b(composer, intValue);
                break;
            // Indices 17 to 19 call ProfileEditDialogKt's c, b and a, in that order.
            case 17:
                result = ComposableSingletons$ProfileEditDialogKt.c(composer, intValue);
                break;
            case 18:
                result = ComposableSingletons$ProfileEditDialogKt.b(composer, intValue);
                break;
            case 19:
                result = ComposableSingletons$ProfileEditDialogKt.a(composer, intValue);
                break;
            // Indices 20 and 21 call ProfileIdentityCardKt.
            case 20:
                result = ComposableSingletons$ProfileIdentityCardKt.a(composer, intValue);
                break;
            case 21:
                result = ComposableSingletons$ProfileIdentityCardKt.c(composer, intValue);
                break;
            // Indices 22 to 28 and the default all call ProfileSettingsScreenKt.
            case 22:
                result = ComposableSingletons$ProfileSettingsScreenKt.f(composer, intValue);
                break;
            case 23:
                result = ComposableSingletons$ProfileSettingsScreenKt.l(composer, intValue);
                break;
            case 24:
                result = ComposableSingletons$ProfileSettingsScreenKt.j(composer, intValue);
                break;
            case 25:
                result = ComposableSingletons$ProfileSettingsScreenKt.m(composer, intValue);
                break;
            case 26:
                result = ComposableSingletons$ProfileSettingsScreenKt.e(composer, intValue);
                break;
            case 27:
                result = ComposableSingletons$ProfileSettingsScreenKt.n(composer, intValue);
                break;
            case 28:
                result = ComposableSingletons$ProfileSettingsScreenKt.c(composer, intValue);
                break;
            // An out-of-range index is not rejected and ends up calling ProfileSettingsScreenKt.g.
            default:
                result = ComposableSingletons$ProfileSettingsScreenKt.g(composer, intValue);
                break;
        }
        // The chosen function's return value goes back to the caller unchanged.
        return result;
    }
}
