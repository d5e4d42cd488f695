/*
 * Packages thirteen captured values as a Compose content lambda taking a Composer and an int. Each
 * constructor fixes variant and fills the same generic slots, but the two constructors put
 * different types in them. invoke casts each slot back to the type its constructor stored. It then
 * forwards the values, with the Composer and int it receives, to
 * EncryptionSetupPresentationKt.setupContent or MainActivity.mainContent and returns that call's
 * result.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import biz.selvitia.app.MainActivity;
import biz.selvitia.app.data.local.AppSettings;
import biz.selvitia.app.features.security.account.EnrollmentUiState;
import biz.selvitia.app.features.security.ui.EncryptionSetupPresentationKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class DeferredComposable implements Function2 {
    // 0 renders the encryption setup content, any other value the main activity content
    public final int variant;
    /**
     * The Object slots mean different things per variant, so any change to a constructor's
     * assignments must be mirrored in the matching invoke branch; reading a slot with the other
     * variant's cast throws ClassCastException.
     */
    public final Object firstValue;
    public final String text;
    public final Object secondValue;
    public final Object thirdValue;
    public final Object fourthValue;
    public final MutableState firstState;
    public final Object fifthValue;
    /**
     * Passed through unchanged by both variants.
     */
    public final boolean flag;
    public final Object sixthValue;
    public final Object seventhValue;
    public final MutableState secondState;
    public final Object eighthValue;
    public final Object ninthValue;

    /**
     * Sets variant 0. The EnrollmentUiState goes into eighthValue and the action into ninthValue
     * rather than following parameter order, and the case 0 branch reads them back from those same
     * slots.
     */
    public DeferredComposable(final String text, final EnrollmentUiState enrollmentState, final String firstText, final String secondText, final Function0 action, final boolean flag, final String thirdText, final String fourthText, final MutableState firstState, final MutableState secondState, final String fifthText, final String sixthText, final String seventhText) {
        this.variant = 0;
        this.text = text;
        this.eighthValue = enrollmentState;
        this.firstValue = firstText;
        this.secondValue = secondText;
        this.ninthValue = action;
        this.flag = flag;
        this.thirdValue = thirdText;
        this.fourthValue = fourthText;
        this.firstState = firstState;
        this.secondState = secondState;
        this.fifthValue = fifthText;
        this.sixthValue = sixthText;
        this.seventhValue = seventhText;
    }

    /**
     * Sets variant 1 and fills the slots in parameter order. text goes into text and the two
     * MutableStates into firstState and secondState, matching the default branch of invoke.
     */
    public DeferredComposable(final MainActivity activity, final String text, final State firstSource, final State secondSource, final ActivityHost host, final MutableState firstState, final CoroutineScope scope, final boolean flag, final AppSettings settings, final State thirdSource, final MutableState secondState, final State fourthSource, final State fifthSource) {
        this.variant = 1;
        this.firstValue = activity;
        this.text = text;
        this.secondValue = firstSource;
        this.thirdValue = secondSource;
        this.fourthValue = host;
        this.firstState = firstState;
        this.fifthValue = scope;
        this.flag = flag;
        this.sixthValue = settings;
        this.seventhValue = thirdSource;
        this.secondState = secondState;
        this.eighthValue = fourthSource;
        this.ninthValue = fifthSource;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        switch (this.variant) {
            // Handles variant 1, the only non-zero value any constructor assigns.
            default: {
                final MainActivity mainActivity = (MainActivity)this.firstValue;
                final String text = this.text;
                final State state = (State)this.secondValue;
                final State state2 = (State)this.thirdValue;
                final ActivityHost activityHost = (ActivityHost)this.fourthValue;
                final MutableState mutableState = this.firstState;
                final CoroutineScope coroutineScope = (CoroutineScope)this.fifthValue;
                final boolean flag = this.flag;
                final AppSettings appSettings = (AppSettings)this.sixthValue;
                final State state3 = (State)this.seventhValue;
                final MutableState mutableState2 = this.secondState;
                final State state4 = (State)this.eighthValue;
                final State state5 = (State)this.ninthValue;
                final Composer composer = (Composer)o;
                final int intValue = (Integer)o2;
                return MainActivity.mainContent(mainActivity, text, state, state2, activityHost, mutableState, coroutineScope, flag, appSettings, state3, mutableState2, state4, state5, composer, intValue);
            }
            case 0: {
                final EnrollmentUiState enrollmentUiState = (EnrollmentUiState)this.eighthValue;
                final String s = (String)this.firstValue;
                final String s2 = (String)this.secondValue;
                final Function0 function0 = (Function0)this.ninthValue;
                final String s3 = (String)this.thirdValue;
                final String s4 = (String)this.fourthValue;
                final String s5 = (String)this.fifthValue;
                final String s6 = (String)this.sixthValue;
                final String s7 = (String)this.seventhValue;
                final Composer composer2 = (Composer)o;
                final int intValue2 = (Integer)o2;
                // text, flag and both states are read directly from the fields; the rest are cast
                // from their slots in the order setupContent takes them.
                return EncryptionSetupPresentationKt.setupContent(this.text, enrollmentUiState, s, s2, function0, this.flag, s3, s4, this.firstState, this.secondState, s5, s6, s7, composer2, intValue2);
            }
        }
    }
}
