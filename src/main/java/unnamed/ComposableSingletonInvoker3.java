/*
 * Routes a three-argument Compose call to one of thirty fixed composable lambdas, chosen by an
 * index set at construction, so one class can stand in for many singleton lambdas. invoke casts
 * its arguments to a receiver, the Composer and a boxed int. It then forwards them unchanged to
 * the selected static target and returns that target's result. An instance keeps nothing but the
 * index, so one instance per index can be reused for every call.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.chat.components.ComposableSingletons$KlipyPickerSheetKt;
import biz.selvitia.app.features.gifts.ComposableSingletons$GiftCatalogComponentsKt;
import biz.selvitia.app.features.gifts.ComposableSingletons$GiftDraftEditorKt;
import biz.selvitia.app.features.gifts.ComposableSingletons$GiftMediaPickerKt;
import biz.selvitia.app.features.gifts.ComposableSingletons$GiftStudioScreenKt;
import biz.selvitia.app.features.help.ComposableSingletons$HelpScreenKt;
import biz.selvitia.app.features.security.ui.ComposableSingletons$HistoricalGrantDialogKt;
import biz.selvitia.app.features.security.ui.ComposableSingletons$HistoricalKeyImportDialogKt;
import biz.selvitia.app.features.security.ui.ComposableSingletons$KeyRotationDialogKt;

import kotlin.jvm.functions.Function3;

/**
 * Implements the raw Function3, so callers pass untyped arguments, and a wrong argument type only
 * shows up as a ClassCastException at the cast inside invoke.
 */
public final class ComposableSingletonInvoker3 implements Function3 {
    /**
     * Selects the target in invoke: 0 through 28 hit an explicit case, and any other value,
     * including 29 or a negative number, falls through to the default.
     */
    public final int index;

    /**
     * Stores the index without any range check, so whether an index is valid is decided only by
     * the switch in invoke.
     */
    public ComposableSingletonInvoker3(int i) {
        this.index = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // The receiver cast differs per case: cases 7, 14, 20, 21 and 23 expect a ColumnScope and
        // every other case an AudioAdminPolicyHolder, so renumbering cases changes which receiver
        // type a given index accepts.
        switch (this.index) {
            case 0:
                return ComposableSingletons$GiftCatalogComponentsKt.b((AudioAdminPolicyHolder) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 1:
                return ComposableSingletons$GiftCatalogComponentsKt.a((AudioAdminPolicyHolder) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 2:
                return ComposableSingletons$GiftDraftEditorKt.i((AudioAdminPolicyHolder) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 3:
                return ComposableSingletons$GiftDraftEditorKt.e((AudioAdminPolicyHolder) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 4:
                return ComposableSingletons$GiftDraftEditorKt.g((AudioAdminPolicyHolder) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 5:
                return ComposableSingletons$GiftDraftEditorKt.a((AudioAdminPolicyHolder) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 6:
                return ComposableSingletons$GiftMediaPickerKt.a((AudioAdminPolicyHolder) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 7:
                // Case 7 is the first that takes a ColumnScope receiver; passing an
                // AudioAdminPolicyHolder here fails the cast.
                return ComposableSingletons$GiftMediaPickerKt.b((ColumnScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 8:
                return ComposableSingletons$GiftMediaPickerKt.c((AudioAdminPolicyHolder) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 9:
                return ComposableSingletons$GiftMediaPickerKt.d((AudioAdminPolicyHolder) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 10:
                return ComposableSingletons$GiftMediaPickerKt.e((AudioAdminPolicyHolder) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 11:
                return ComposableSingletons$GiftMediaPickerKt.g((AudioAdminPolicyHolder) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 12:
                return ComposableSingletons$GiftStudioScreenKt.a((AudioAdminPolicyHolder) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 13:
                return ComposableSingletons$GiftStudioScreenKt.h((AudioAdminPolicyHolder) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 14:
                return ComposableSingletons$GiftStudioScreenKt.e((ColumnScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 15:
                return ComposableSingletons$GiftStudioScreenKt.d((AudioAdminPolicyHolder) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 16:
                return ComposableSingletons$GiftStudioScreenKt.j((AudioAdminPolicyHolder) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 17:
                return ComposableSingletons$GiftStudioScreenKt.g((AudioAdminPolicyHolder) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 18:
                return ComposableSingletons$GiftStudioScreenKt.c((AudioAdminPolicyHolder) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 19:
                return ComposableSingletons$GiftStudioScreenKt.k((AudioAdminPolicyHolder) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 20:
                return ComposableSingletons$GiftStudioScreenKt.n((ColumnScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 21:
                return ComposableSingletons$GiftStudioScreenKt.l((ColumnScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 22:
                return ComposableSingletons$GiftStudioScreenKt.m((AudioAdminPolicyHolder) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 23:
                return ComposableSingletons$HelpScreenKt.composeHelpIntro((ColumnScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 24:
                return ComposableSingletons$HistoricalGrantDialogKt.b((AudioAdminPolicyHolder) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 25:
                return ComposableSingletons$HistoricalKeyImportDialogKt.b((AudioAdminPolicyHolder) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 26:
                return ComposableSingletons$KeyRotationDialogKt.a((AudioAdminPolicyHolder) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 27:
                return ComposableSingletons$KeyRotationDialogKt.b((AudioAdminPolicyHolder) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 28:
                return ComposableSingletons$KlipyPickerSheetKt.a((AudioAdminPolicyHolder) obj, (Composer) obj2, ((Integer) obj3).intValue());
            // The default serves index 29 and also absorbs any out-of-range index, so a bad index
            // renders this target instead of failing.
            default:
                return ComposableSingletons$KlipyPickerSheetKt.f((AudioAdminPolicyHolder) obj, (Composer) obj2, ((Integer) obj3).intValue());
        }
    }
}
