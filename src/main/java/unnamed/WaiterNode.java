package unnamed;

public final class WaiterNode {
   public volatile WaiterNode next;
   public volatile Thread waiter;
   /**
    * The shared marker node is built with no thread registered.
    */
   public static final WaiterNode sentinel = new WaiterNode(0);

   public WaiterNode() {
      Thread current = Thread.currentThread();
      // The default constructor always records the calling thread as the waiter.
      ListenableTask.ATOMIC_HELPER.putThread(this, current);
   }

   // Builds a node without registering the current thread.
   public WaiterNode(int unused) {
   }
}
