/*
 * Captures two states, the controller and the service once, then, when invoked with a scope,
 * passes them all to the encryption owner screen's content builder and returns its result.
 */
package unnamed;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import biz.selvitia.app.features.security.control.EncryptionControlService;
import biz.selvitia.app.features.security.control.EncryptionOwnerController;
import biz.selvitia.app.features.security.ui.EncryptionOwnerScreenKt;

import kotlin.jvm.functions.Function1;

/** Builds the encryption owner screen content within the given scope. */
public final class EncryptionOwnerContent implements Function1 {

    public final boolean isEnabled;
    public final boolean isLocked;
    public final MutableState visibleState;
    public final State stateValue;
    public final EncryptionOwnerController ownerController;
    public final EncryptionControlService controlService;

    /**
     * The states arrive as encodeState and encrypted and are kept as visibleState and stateValue.
     * The argument order here differs from the order used when invoke passes them on.
     */
    public EncryptionOwnerContent(MutableState encodeState, State encrypted,
                                  EncryptionControlService service, EncryptionOwnerController controller,
                                  boolean enabled, boolean locked) {
        this.visibleState = encodeState;
        this.stateValue = encrypted;
        this.controlService = service;
        this.ownerController = controller;
        this.isEnabled = enabled;
        this.isLocked = locked;
    }

    @Override
    public final Object invoke(Object o) {
        EncryptionControlService service = this.controlService;
        // The argument must be a ContentScope2, or the cast throws ClassCastException.
        return EncryptionOwnerScreenKt.populateContent(isEnabled, isLocked, visibleState, stateValue,
                ownerController, service, (ContentScope2) o);
    }
}
