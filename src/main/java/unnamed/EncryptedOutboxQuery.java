/*
 * Binds a DAO, a string key and a timestamp. On invoke, it passes them with its single argument to
 * one of three static EncryptedOutboxDao_Impl methods, picked by kind.
 */
package unnamed;

import biz.selvitia.app.features.security.outbox.EncryptedOutboxDao_Impl;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class EncryptedOutboxQuery implements Function1 {
   public final int kind;
   public final long timestamp;
   public final EncryptedOutboxDao_Impl dao;
   public final String key;

   public EncryptedOutboxQuery(EncryptedOutboxDao_Impl dao, String key, long timestamp, int kind) {
      this.kind = kind;
      this.dao = dao;
      this.key = key;
      this.timestamp = timestamp;
   }

   @Override
   public final Object invoke(Object argument) {
      // Kind 0 needs a SqlDatabase argument, and every other kind needs a Continuation. An
      // argument of the wrong type throws ClassCastException.
      switch (this.kind) {
         case 0:
            return EncryptedOutboxDao_Impl.executeOnConnection(this.dao, this.key, this.timestamp, (SqlDatabase)argument);
         case 1:
            return EncryptedOutboxDao_Impl.updateByKey(this.dao, this.key, this.timestamp, (Continuation)argument);
         default:
            return EncryptedOutboxDao_Impl.deleteByKey(this.dao, this.key, this.timestamp, (Continuation)argument);
      }
   }
}
