/*
 * Function3 that dispatches on an index to one of eleven calls, passing a target object fixed at
 * construction along with the three invoke arguments. Most cases render a Compose element for a
 * model cast from target, using the first argument as its scope. Case 3 differs: it hands target,
 * scope, composer and changed to SemaphoreAndMutexImpl.a as a Throwable, a Unit and a
 * CoroutineContext, so the same adapter also serves a coroutine callback.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.core.util.xmpp.RoomGiftEvent;
import biz.selvitia.app.core.util.xmpp.RoomRestrictionRecord;
import biz.selvitia.app.core.util.xmpp.SuggestionPricing;
import biz.selvitia.app.core.util.xmpp.WalletTransaction;
import biz.selvitia.app.features.admin.AdminGroup;
import biz.selvitia.app.features.admin.AdminHubEntry;
import biz.selvitia.app.features.admin.RoomRestrictionsScreensKt;
import biz.selvitia.app.features.admin.ServerAdminScreenKt;
import biz.selvitia.app.features.admin.model.AdminCapabilities;
import biz.selvitia.app.features.roomgames.RoomGame;
import biz.selvitia.app.features.roomsupport.RoomGiftVisualsKt;
import biz.selvitia.app.features.roster.RosterScreenKt;
import biz.selvitia.app.features.security.messages.EncryptedAttachment;
import biz.selvitia.app.features.security.ui.VerifiedEncryptedAttachmentsKt;
import biz.selvitia.app.features.wallet.SuggestedRoomPurchaseScreenKt;
import biz.selvitia.app.features.wallet.WalletTransactionCardKt;
import biz.selvitia.app.features.xo.XoShopScreenKt;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.sync.SemaphoreAndMutexImpl;

public final class ComposeLambdaAdapter2 implements Function3 {
   public final int index;

   public final Object target;

   public ComposeLambdaAdapter2(Object target, int index) {
      this.index = index;
      this.target = target;
   }

   @Override
   public final Object invoke(Object scope, Object composer, Object changed) {
      switch(this.index) {
      case 0:
         return RoomGiftVisualsKt.giftEventColumn((RoomGiftEvent)this.target, (ColumnScope3)scope, (Composer)composer, (Integer)changed);
      case 1:
         return RoomRestrictionsScreensKt.restrictionRecordContent((RoomRestrictionRecord)this.target, (ContentScope)scope, (Composer)composer, (Integer)changed);
      case 2:
         // Case 2 casts target to Integer, so its target is a number rather than a model object.
         return RosterScreenKt.rosterCountColumn((Integer)this.target, (ColumnScope2)scope, (Composer)composer, (Integer)changed);
      case 3:
         // Here the three arguments are not a scope, a Composer and a changed value; callers must
         // pass the types cast below.
         return SemaphoreAndMutexImpl.a((SemaphoreAndMutexImpl)this.target, (Throwable)scope, (Unit)composer, (CoroutineContext)changed);
      case 4:
         // Case 4 is the only one using a CallbackMarker scope.
         return ServerAdminScreenKt.capabilitiesContent((AdminCapabilities)this.target, (CallbackMarker)scope, (Composer)composer, (Integer)changed);
      case 5:
         return ServerAdminScreenKt.adminGroupColumn((AdminGroup)this.target, (ColumnScope2)scope, (Composer)composer, (Integer)changed);
      case 6:
         return ServerAdminScreenKt.hubEntryColumn((AdminHubEntry)this.target, (ColumnScope2)scope, (Composer)composer, (Integer)changed);
      case 7:
         return SuggestedRoomPurchaseScreenKt.pricingColumn((SuggestionPricing)this.target, (ColumnScope2)scope, (Composer)composer, (Integer)changed);
      case 8:
         return VerifiedEncryptedAttachmentsKt.attachmentContent((EncryptedAttachment)this.target, (ContentScope)scope, (Composer)composer, (Integer)changed);
      case 9:
         return WalletTransactionCardKt.transactionContent((WalletTransaction)this.target, (ContentScope)scope, (Composer)composer, (Integer)changed);
      // Any index outside 0 to 9 lands here, so target must then be a RoomGame.
      default:
         return XoShopScreenKt.roomGameColumn((RoomGame)this.target, (ColumnScope2)scope, (Composer)composer, (Integer)changed);
      }
   }
}
