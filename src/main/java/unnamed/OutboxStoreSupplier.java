/*
 * Defers creating or restoring an epoch session for the encrypted outbox until invoked. The epoch,
 * key repository and store captured at construction go to EncryptedOutboxStore's create handler
 * when kind is 0, and to its restore handler for any other kind.
 */
package unnamed;

import biz.selvitia.app.features.security.crypto.EncryptionKeyRepository;
import biz.selvitia.app.features.security.outbox.EncryptedOutboxStore;
import biz.selvitia.app.features.security.peers.TrustedPeerEpoch;

import kotlin.jvm.functions.Function0;

public final class OutboxStoreSupplier implements Function0 {
    public final int kind;
    public final TrustedPeerEpoch epoch;
    public final EncryptionKeyRepository repository;
    public final EncryptedOutboxStore store;

    public OutboxStoreSupplier(TrustedPeerEpoch trustedPeerEpoch, EncryptionKeyRepository encryptionKeyRepository, EncryptedOutboxStore encryptedOutboxStore, int n) {
        this.kind = n;
        this.epoch = trustedPeerEpoch;
        this.repository = encryptionKeyRepository;
        this.store = encryptedOutboxStore;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                return EncryptedOutboxStore.createEpochSession(this.epoch, this.repository, this.store);
            }
        }
        return EncryptedOutboxStore.restoreEpochSession(this.epoch, this.repository, this.store);
    }
}
