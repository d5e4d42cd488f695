/*
 * Turns an action on the encryption security screen into a no-argument callback. The controller,
 * flag and state holder captured at construction go unchanged to one of nine screen handlers
 * picked by kind, and that handler's result is returned. Kinds 0 to 7 each name a handler; any
 * other value, including 8 or a negative, runs the confirm-dialog handler.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import biz.selvitia.app.features.security.account.EncryptionDeviceController;
import biz.selvitia.app.features.security.ui.EncryptionSecurityScreenKt;

import kotlin.jvm.functions.Function0;

public final class EncryptionSecurityAction implements Function0 {
    public final int kind;
    public final EncryptionDeviceController controller;
    /**
     * Captured once at construction as a final boolean, so it does not follow later changes; a
     * changed value needs a new instance.
     */
    public final boolean flag;
    /**
     * Shared by reference, so changes a handler makes to it are seen by anything else holding the
     * same state.
     */
    public final MutableState state;

    /**
     * kind is the last parameter, unlike its field position, so callers pass it as the fourth
     * argument.
     */
    public EncryptionSecurityAction(EncryptionDeviceController encryptionDeviceController, boolean enabled, MutableState mutableState, int n) {
        this.kind = n;
        this.controller = encryptionDeviceController;
        this.flag = enabled;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                return EncryptionSecurityScreenKt.onEnableEncryptionClick(this.controller, this.flag, this.state);
            }
            case 1: {
                return EncryptionSecurityScreenKt.onDisableEncryptionClick(this.controller, this.flag, this.state);
            }
            case 2: {
                return EncryptionSecurityScreenKt.onRotateKeysClick(this.controller, this.flag, this.state);
            }
            case 3: {
                return EncryptionSecurityScreenKt.onExportBackupClick(this.controller, this.flag, this.state);
            }
            case 4: {
                return EncryptionSecurityScreenKt.onImportBackupClick(this.controller, this.flag, this.state);
            }
            case 5: {
                return EncryptionSecurityScreenKt.onRefreshDevicesClick(this.controller, this.flag, this.state);
            }
            case 6: {
                return EncryptionSecurityScreenKt.onResetDeviceClick(this.controller, this.flag, this.state);
            }
            case 7: {
                return EncryptionSecurityScreenKt.onRevokeDeviceClick(this.controller, this.flag, this.state);
            }
        }
        // Reached for every kind outside 0 to 7.
        return EncryptionSecurityScreenKt.onConfirmDialogClick(this.controller, this.flag, this.state);
    }
}
