/*
 * Compose content lambda that captures a reply, title, enabled flag, modifier, child content and
 * two flag ints. On each invoke it forwards them, with the supplied Composer and changed bits, to
 * one of two CardGameTableKt composables chosen by kind.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import biz.selvitia.app.core.util.xmpp.RoomServiceReply;
import biz.selvitia.app.features.cardgames.CardGameTableKt;

import kotlin.jvm.functions.Function2;

public final class CardGameTableContent implements Function2 {
   public final int kind;
   public final RoomServiceReply reply;
   public final String title;
   public final boolean enabled;
   public final Modifier modifier;
   public final Function2 content;
   public final int changedFlags;
   public final int defaultFlags;

   public CardGameTableContent(RoomServiceReply reply, String title, boolean enabled, Modifier modifier, Function2 content, int changedFlags, int defaultFlags, int kind) {
      this.kind = kind;
      this.reply = reply;
      this.title = title;
      this.enabled = enabled;
      this.modifier = modifier;
      this.content = content;
      this.changedFlags = changedFlags;
      this.defaultFlags = defaultFlags;
   }

   public final Object invoke(Object composerObject, Object changedObject) {
      Composer composer;
      int changed;
      // kind 0 calls CardGameTableScope and every other value calls CardGameTableRetry. The
      // changed argument must be a non-null Integer, since it is unboxed.
      switch(this.kind) {
      case 0:
         composer = (Composer)composerObject;
         changed = (Integer)changedObject;
         return CardGameTableKt.CardGameTableScope(this.reply, this.title, this.enabled, this.modifier, this.content, this.changedFlags, this.defaultFlags, composer, changed);
      default:
         composer = (Composer)composerObject;
         changed = (Integer)changedObject;
         return CardGameTableKt.CardGameTableRetry(this.reply, this.title, this.enabled, this.modifier, this.content, this.changedFlags, this.defaultFlags, composer, changed);
      }
   }
}
