/*
 * Wraps a list of cues for two callback interfaces. As a Consumer it delivers the cues to a
 * Player.Listener, and as a ListApplier it passes them to a receiver together with a context.
 */
package unnamed;

import androidx.media3.common.Player;

import java.util.List;

public final class CueListenerLambda implements ListApplier, Consumer {
   public final int kind;
   public final List cues;

   public CueListenerLambda(PlaybackPosition position, List cues) {
      this.kind = 0;
      this.cues = cues;
   }

   public CueListenerLambda(List cues, int kind) {
      this.kind = kind;
      this.cues = cues;
   }

   @Override
   public void invoke(Object listener) {
      switch (this.kind) {
         case 0:
            PlaybackEvent event = (PlaybackEvent)listener;
            // Kind 0 only dereferences the event, so a null listener throws NullPointerException
            // and nothing else happens.
            event.getClass();
            return;
         default:
            List cues = this.cues;
            ((Player.Listener)listener).onCues(cues);
      }
   }

   @Override
   public Object apply(ListReceiver receiver, ListContext context, int index) {
      int kind = this.kind;
      List cues = this.cues;
      switch (kind) {
         case 2:
            return receiver.receive(context, cues);
         default:
            return receiver.receive(context, cues);
      }
   }
}
