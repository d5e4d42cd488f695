/*
 * Links an owner to a callback that starts as ActionLambda.DEFAULT. The lock and the
 * insertion-ordered listener set are static, so all instances share them.
 */
package unnamed;

import java.util.LinkedHashSet;

import kotlin.jvm.functions.Function1;

public final class StateHolder2 {
   public final MultiActionLambda2 owner;
   public final Function1 callback;
   public static final Object lock;
   public static final LinkedHashSet listeners;

   static {
      lock = new Object();
      listeners = new LinkedHashSet();
   }

   public StateHolder2(MultiActionLambda2 owner) {
      this.owner = owner;
      this.callback = ActionLambda.DEFAULT;
   }
}
