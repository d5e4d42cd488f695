/*
 * Defers work on the captured key material until invoke: selector 0 returns its fingerprint, and
 * any other value returns its public JSON form. Nothing here caches the result, so each invoke
 * calls through again.
 */
package unnamed;

import biz.selvitia.app.features.security.crypto.SecureKeyMaterial;

import kotlin.jvm.functions.Function0;

public final class KeyMaterialSupplier implements Function0 {
    public final int selector;
    public final SecureKeyMaterial material;

    public KeyMaterialSupplier(SecureKeyMaterial material, int selector) {
        this.selector = selector;
        this.material = material;
    }

    @Override
    public final Object invoke() {
        switch (this.selector) {
            case 0 -> {
                return SecureKeyMaterial.computeFingerprint(this.material);
            }
            default -> {
                return SecureKeyMaterial.computePublicJson(this.material);
            }
        }
    }
}
