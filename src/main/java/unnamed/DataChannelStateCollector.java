/*
 * Reacts to every emitted data channel state, whatever its value, by passing a
 * StateChangeAction(owner, 8) to ChannelActions.observe on the owner's channel.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

import livekit.org.webrtc.DataChannel;

/**
 * Collector that reacts to each data channel state change by dispatching
 * an action for the owner.
 */
public final class DataChannelStateCollector implements FlowCollector<DataChannel.State> {
  public final ChannelOwner owner;

  public DataChannelStateCollector(ChannelOwner owner) {
    this.owner = owner;
  }

  @Override
  public Object emit(DataChannel.State state, Continuation<? super Unit> continuation) {
      // The state argument is never read, so every emission triggers the same action. emit returns
      // Unit.INSTANCE at once and never suspends.
      ChannelActions.observe(owner.channel, new StateChangeAction(owner, 8));

    return Unit.INSTANCE;
  }
}
