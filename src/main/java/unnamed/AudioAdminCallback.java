/*
 * Adapts eight policy-editing functions from AudioAdminScreenKt to one single-argument Kotlin
 * callback. The constructor fixes a selector, a policy and a mutable state. Each invoke casts its
 * argument to the type the chosen branch expects, passes it with the policy and state to that
 * function, and returns that function's result.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import biz.selvitia.app.features.audio.AudioAdminAudience;
import biz.selvitia.app.features.audio.AudioAdminCatalog;
import biz.selvitia.app.features.audio.AudioAdminLifecycle;
import biz.selvitia.app.features.audio.AudioAdminMode;
import biz.selvitia.app.features.audio.AudioAdminPolicy;
import biz.selvitia.app.features.audio.AudioAdminScreenKt;

import kotlin.jvm.functions.Function1;

public final class AudioAdminCallback implements Function1 {
    /**
     * Selects the target: 0 to 6 each name one function, and any other value, negative ones
     * included, falls to onPolicyToggled.
     */
    public final int kind;
    public final AudioAdminPolicy policy;
    public final MutableState state;

    public AudioAdminCallback(AudioAdminPolicy audioAdminPolicy, MutableState mutableState, int kind) {
        this.kind = kind;
        this.policy = audioAdminPolicy;
        this.state = mutableState;
    }

    @Override
    public final Object invoke(Object value) {
        int kind = this.kind;
        MutableState mutableState = this.state;
        AudioAdminPolicy audioAdminPolicy = this.policy;
        // A value of the wrong type for the chosen branch fails its cast with ClassCastException
        // before any function runs; cases 5 and 6 and the default all take a Boolean.
        switch (kind) {
            case 0:
                return AudioAdminScreenKt.setPolicyLifecycle(audioAdminPolicy, mutableState, (AudioAdminLifecycle) value);
            case 1:
                return AudioAdminScreenKt.setPolicyAudience(audioAdminPolicy, mutableState, (AudioAdminAudience) value);
            case 2:
                return AudioAdminScreenKt.applyAudienceChange(audioAdminPolicy, mutableState, (AudioAdminAudience) value);
            case 3:
                return AudioAdminScreenKt.setPolicyMode(audioAdminPolicy, mutableState, (AudioAdminMode) value);
            case 4:
                return AudioAdminScreenKt.setPolicyCatalog(audioAdminPolicy, mutableState, (AudioAdminCatalog) value);
            case 5:
                return AudioAdminScreenKt.setPolicyFlag(audioAdminPolicy, mutableState, (Boolean) value);
            case 6:
                return AudioAdminScreenKt.setPolicyAllowed(audioAdminPolicy, mutableState, (Boolean) value);
            default:
                return AudioAdminScreenKt.onPolicyToggled(audioAdminPolicy, mutableState, (Boolean) value);
        }
    }
}
