/*
 * Hands the channel to the base class and exposes it as one flow built with receiveAsFlow, so each
 * element goes to only one collector.
 */
package unnamed;

import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

public final class ReceiveChannelFlow extends CacheValue {
    public final Flow flow;

    public ReceiveChannelFlow(ChannelSource owner, Channel channel) {
        super(channel);
        this.flow = FlowKt.receiveAsFlow(channel);
    }

    @Override
    public final Flow getFlow() {
        return this.flow;
    }
}
