/*
 * Wraps a key repository and a device controller in a no-argument function whose body is chosen by
 * an integer kind, so one class can stand for several deferred steps of the controller's load.
 * invoke reads the three fields and hands both captured objects to the static helper on
 * EncryptionDeviceController$load$1 that the kind selects.
 */
package biz.selvitia.app.features.security.account;

import biz.selvitia.app.features.security.crypto.EncryptionKeyRepository;

import kotlin.jvm.functions.Function0;

public final class EncryptionLoadCheck implements Function0 {
    /**
     * Fixed at construction, and it alone decides which helper invoke calls.
     */
    public final int kind;
    public final EncryptionKeyRepository repository;
    public final EncryptionDeviceController controller;

    public EncryptionLoadCheck(EncryptionKeyRepository repository, EncryptionDeviceController controller, int kind) {
        this.kind = kind;
        this.repository = repository;
        this.controller = controller;
    }

    @Override
    public final Object invoke() {
        boolean result;
        int i = this.kind;
        EncryptionDeviceController encryptionDeviceController = this.controller;
        EncryptionKeyRepository encryptionKeyRepository = this.repository;
        // Kinds 0 and 1 return the helper's object unchanged. Kinds 2 to 4 store a boolean that is
        // boxed to Boolean on return. Every other value, negatives included, reaches loadFallback.
        switch (i) {
            case 0:
                return EncryptionDeviceController$load$1.loadRepositoryState(encryptionKeyRepository, encryptionDeviceController);
            case 1:
                return EncryptionDeviceController$load$1.loadControllerState(encryptionKeyRepository, encryptionDeviceController);
            case 2:
                result = EncryptionDeviceController$load$1.isRepositoryReady(encryptionKeyRepository, encryptionDeviceController);
                break;
            case 3:
                result = EncryptionDeviceController$load$1.isDeviceReady(encryptionKeyRepository, encryptionDeviceController);
                break;
            case 4:
                result = EncryptionDeviceController$load$1.isLoadFinished(encryptionKeyRepository, encryptionDeviceController);
                break;
            default:
                return EncryptionDeviceController$load$1.loadFallback(encryptionKeyRepository, encryptionDeviceController);
        }
        return result;
    }
}
