/*
 * Wraps a channel in an AttributeContainer and exposes the channel's elements through
 * receiveAsFlow wrapped in a WrappedFlow. It also keeps the TextStreamInfo it was built for.
 */
package unnamed;

import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

public final class ChannelFlowAdapter extends AttributeContainer {
    public final WrappedFlow bufferedFlow;
    public final TextStreamInfo owner;

    public ChannelFlowAdapter(TextStreamInfo textStreamInfo, Channel channel) {
        super(channel);
        this.owner = textStreamInfo;
        this.bufferedFlow = new WrappedFlow(FlowKt.receiveAsFlow(channel), 10);
    }

    @Override
    public final Flow asFlow() {
        // Returns the same wrapper on every call. Because it is built on receiveAsFlow, each
        // element goes to only one collector.
        return this.bufferedFlow;
    }
}
