/*
 * Adapts one of three composable content functions to Compose's two-argument call form, choosing
 * the target by variant. Constructor arguments are kept in shared Object fields. invoke casts them
 * back to the types the chosen target expects, and passes them along with the Composer and change
 * flags it receives. The first constructor serves the two chat image composer variants; the second
 * builds the new-device approval variant.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import biz.selvitia.app.features.chat.components.ChatImageComposerKt;
import biz.selvitia.app.features.featurepolicy.FeatureAccess;
import biz.selvitia.app.features.security.ui.NewDeviceApprovalDialogKt;

import java.io.File;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class ComposableDialogLambda3 implements Function2 {

    /**
     * 0 calls composerContent, 1 calls composerPreviewContent, and any other value calls
     * renderApprovalContent. The second constructor always sets 2.
     */
    public final int variant;

    /**
     * Holds a Function1 callback in variants 0 and 1 and the CoroutineScope in variant 2, so its
     * type depends on variant.
     */
    public final Object callbackOrScope;

    /**
     * A FeatureAccess in variants 0 and 1, a MutableState in variant 2.
     */
    public final Object accessOrState;

    public final boolean flag;

    public final MutableState firstState;

    public final MutableState secondState;

    /**
     * A Function0 action in variants 0 and 1, a MutableState in variant 2; the next three Object
     * fields follow the same split.
     */
    public final Object firstActionOrState;

    public final Object secondActionOrState;

    public final MutableState thirdState;

    public final Object fileOrState;

    public final Object callbackOrState;

    /**
     * Passed unchanged to whichever target runs.
     */
    public final int changedFlags;

    /**
     * Precondition: variant must be 0 or 1 here, because invoke casts these fields to the chat
     * composer parameter types for those values only.
     */
    public ComposableDialogLambda3(Function1 callback, FeatureAccess featureAccess, boolean flag, MutableState firstState, MutableState secondState, Function0 firstAction, Function0 secondAction, MutableState thirdState, File file, Function1 resultCallback, int changedFlags, int variant) {
        this.variant = variant;
        this.callbackOrScope = callback;
        this.accessOrState = featureAccess;
        this.flag = flag;
        this.firstState = firstState;
        this.secondState = secondState;
        this.firstActionOrState = firstAction;
        this.secondActionOrState = secondAction;
        this.thirdState = thirdState;
        this.fileOrState = file;
        this.callbackOrState = resultCallback;
        this.changedFlags = changedFlags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // obj must be the Composer and obj2 a boxed Integer; a field whose type does not match the
        // variant fails its cast with ClassCastException.
        switch (this.variant) {
            case 0:
                return ChatImageComposerKt.composerContent((Function1) this.callbackOrScope, (FeatureAccess) this.accessOrState, this.flag, this.firstState, this.secondState, (Function0) this.firstActionOrState, (Function0) this.secondActionOrState, this.thirdState, (File) this.fileOrState, (Function1) this.callbackOrState, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 1:
                return ChatImageComposerKt.composerPreviewContent((Function1) this.callbackOrScope, (FeatureAccess) this.accessOrState, this.flag, this.firstState, this.secondState, (Function0) this.firstActionOrState, (Function0) this.secondActionOrState, this.thirdState, (File) this.fileOrState, (Function1) this.callbackOrState, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            default:
                // The states are passed in a different order from the constructor's fields:
                // callbackOrState comes first, then accessOrState, firstActionOrState,
                // secondActionOrState and fileOrState.
                return NewDeviceApprovalDialogKt.renderApprovalContent(this.flag, (CoroutineScope) this.callbackOrScope, this.firstState, this.secondState, this.thirdState, this.changedFlags, (MutableState) this.callbackOrState, (MutableState) this.accessOrState, (MutableState) this.firstActionOrState, (MutableState) this.secondActionOrState, (MutableState) this.fileOrState, (Composer) obj, ((Integer) obj2).intValue());
        }
    }

    /**
     * Builds the approval-dialog variant, storing its extra states in the fields that variants 0
     * and 1 use for callbacks, access and the file.
     */
    public ComposableDialogLambda3(boolean flag, CoroutineScope coroutineScope, MutableState firstState, MutableState secondState, MutableState thirdState, int changedFlags, MutableState callbackState, MutableState accessState, MutableState firstActionState, MutableState secondActionState, MutableState fileState) {
        this.variant = 2;
        this.flag = flag;
        this.callbackOrScope = coroutineScope;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.changedFlags = changedFlags;
        this.callbackOrState = callbackState;
        this.accessOrState = accessState;
        this.firstActionOrState = firstActionState;
        this.secondActionOrState = secondActionState;
        this.fileOrState = fileState;
    }
}
