/*
 * Captures a trusted peer epoch, the key repository and the encrypted outbox store as a Function0.
 * On invoke it runs one of two EncryptedOutboxStore static operations with them and returns that
 * operation's result. Mode 0 loads the epoch's outbox, and any other mode flushes it.
 */
package unnamed;

import biz.selvitia.app.features.security.crypto.EncryptionKeyRepository;
import biz.selvitia.app.features.security.outbox.EncryptedOutboxStore;
import biz.selvitia.app.features.security.peers.TrustedPeerEpoch;

import kotlin.jvm.functions.Function0;

public final class PeerOutboxAction implements Function0 {
    public final TrustedPeerEpoch epoch;
    public final int mode;
    public final EncryptedOutboxStore outboxStore;
    public final EncryptionKeyRepository keyRepository;

    public PeerOutboxAction(TrustedPeerEpoch epoch,EncryptionKeyRepository repository,EncryptedOutboxStore store,int mode) {
        this.mode = mode;
        this.epoch = epoch;
        this.keyRepository = repository;
        this.outboxStore = store;
    }

    @Override
    public final Object invoke() {
        int mode = this.mode;
       EncryptedOutboxStore outboxStore = this.outboxStore;
        EncryptionKeyRepository keyRepository = this.keyRepository;
        TrustedPeerEpoch epoch = this.epoch;

        // Mode is fixed at construction, so one instance always performs the same operation, and
        // both operations receive epoch, repository and store in that order.
        switch (mode) {
            case 0:
                return EncryptedOutboxStore.loadEpochOutbox(epoch,keyRepository,outboxStore);
            default:
                return EncryptedOutboxStore.flushEpochOutbox(epoch,keyRepository,outboxStore);
        }
    }
}
