/*
 * Zero-argument callback bound to one workflow and peer id. Kind 0 calls
 * PeerKeyWorkflow.confirmPeerKey and any other kind calls dismissPeerKey, always with the stored
 * workflow and id, returning the call's result.
 */
package unnamed;

import biz.selvitia.app.features.security.peers.PeerKeyWorkflow;

import kotlin.jvm.functions.Function0;

public final class PeerKeyAction implements Function0 {
    public final int kind;
    public final PeerKeyWorkflow workflow;
    public final String peerId;

    public PeerKeyAction(PeerKeyWorkflow peerKeyWorkflow, String str, int i) {
        this.kind = i;
        workflow = peerKeyWorkflow;
        peerId = str;
    }

    @Override
    public final Object invoke() {
        int i = kind;
        String str = peerId;
        PeerKeyWorkflow peerKeyWorkflow = workflow;
        switch (i) {
            case 0:
                return PeerKeyWorkflow.confirmPeerKey(peerKeyWorkflow, str);
            default:
                return PeerKeyWorkflow.dismissPeerKey(peerKeyWorkflow, str);
        }
    }
}
