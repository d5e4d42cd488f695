/*
 * Holds a connection setup made of a protocols value built from a list by si2.p, a listener, a
 * policy and two flags. toBuilder copies all five into a new ConnectionSpecBuilder.
 */
package unnamed;

import java.util.List;

public final class ChannelConfig2 {
    public final si2 protocols;
    public final HorizontalArrangement2 listener;
    public final SequencePair policy;
    public final boolean enabled;
    public final boolean active;

    public ChannelConfig2(List list, HorizontalArrangement2 listener, SequencePair policy, boolean enabled, boolean active) {
        // The raw List is not kept; only the result of si2.p is stored.
        this.protocols = si2.p(list);
        this.listener = listener;
        this.policy = policy;
        this.enabled = enabled;
        this.active = active;
    }

    /**
     * Each call returns a new builder that gets the same references. Reassigning builder fields
     * later cannot change this object, whose fields are final.
     */
    public final ConnectionSpecBuilder toBuilder() {
        ConnectionSpecBuilder connectionSpecBuilder = new ConnectionSpecBuilder();
        connectionSpecBuilder.protocols = this.protocols;
        connectionSpecBuilder.listener = this.listener;
        connectionSpecBuilder.policy = this.policy;
        connectionSpecBuilder.enabled = this.enabled;
        connectionSpecBuilder.active = this.active;
        return connectionSpecBuilder;
    }
}
