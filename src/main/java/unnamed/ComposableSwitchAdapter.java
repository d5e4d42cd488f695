/*
 * One Function3 implementation shared by many Compose slot lambdas across the app's screens. Each
 * instance stores an index and a Function0 action, and invoke routes the scope, Composer and
 * changed value to the screen function that the index selects. The scope is cast to ColumnScope2,
 * ContentScope or vs2 depending on the case, so an instance must be built with the index that
 * matches the scope its caller passes, or the cast throws ClassCastException.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.admin.ClientSessionsScreenKt;
import biz.selvitia.app.features.admin.EntertainmentAdminScreenKt;
import biz.selvitia.app.features.chat.components.ChatImageComposerKt;
import biz.selvitia.app.features.chat.components.ChatSwitcherKt;
import biz.selvitia.app.features.chat.components.KlipyPickerSheetKt;
import biz.selvitia.app.features.flashes.FlashFeedScreenKt;
import biz.selvitia.app.features.offers.BundleCampaignDialogKt;
import biz.selvitia.app.features.profile.MyProfileScreenKt;
import biz.selvitia.app.features.roomsupport.RoomSupportAdminScreenKt;
import biz.selvitia.app.features.roomsupport.RoomSupportScreensKt;
import biz.selvitia.app.features.roomsupport.RoomTrendContentKt;
import biz.selvitia.app.features.roster.ConversationGalleryScreenKt;
import biz.selvitia.app.features.wallet.ProductAdminScreenKt;
import biz.selvitia.app.features.wallet.RechargeAgencyScreenKt;
import biz.selvitia.app.features.wallet.SubscriptionsScreenKt;
import biz.selvitia.app.features.wallet.WalletScreenKt;
import biz.selvitia.app.features.xo.XoRecordsScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

public final class ComposableSwitchAdapter implements Function3 {
   public final int index;
   public final Function0 action;

   public ComposableSwitchAdapter(int index, Function0 action) {
      this.index = index;
      this.action = action;
   }

   @Override
   public final Object invoke(Object scope, Object composer, Object changed) {
      // The action is always passed first and unchanged; only the target function and the scope
      // cast vary by case.
      switch(this.index) {
      case 0:
         return BundleCampaignDialogKt.campaignDialogActions(this.action, (ColumnScope2)scope, (Composer)composer, (Integer)changed);
      case 1:
         // Case 1 takes a ContentScope, unlike its neighbours, which take a ColumnScope2.
         return ChatImageComposerKt.imageComposerActions(this.action, (ContentScope)scope, (Composer)composer, (Integer)changed);
      case 2:
         return ChatSwitcherKt.switcherHeader(this.action, (ColumnScope2)scope, (Composer)composer, (Integer)changed);
      case 3:
         return ClientSessionsScreenKt.sessionsToolbar(this.action, (ColumnScope2)scope, (Composer)composer, (Integer)changed);
      case 4:
         // Cases 4 and 11 are the only ones that cast the scope to vs2.
         return ConversationGalleryScreenKt.galleryHeaderItem(this.action, (vs2)scope, (Composer)composer, (Integer)changed);
      case 5:
         // Cases 5 to 9 all call into the entertainment admin screen with a ColumnScope2, one
         // function per section.
         return EntertainmentAdminScreenKt.primarySection(this.action, (ColumnScope2)scope, (Composer)composer, (Integer)changed);
      case 6:
         return EntertainmentAdminScreenKt.headerSection(this.action, (ColumnScope2)scope, (Composer)composer, (Integer)changed);
      case 7:
         return EntertainmentAdminScreenKt.listSection(this.action, (ColumnScope2)scope, (Composer)composer, (Integer)changed);
      case 8:
         return EntertainmentAdminScreenKt.footerSection(this.action, (ColumnScope2)scope, (Composer)composer, (Integer)changed);
      case 9:
         return EntertainmentAdminScreenKt.settingsSection(this.action, (ColumnScope2)scope, (Composer)composer, (Integer)changed);
      case 10:
         // Case 10 takes a ContentScope, as do cases 1 and 14.
         return FlashFeedScreenKt.feedActions(this.action, (ContentScope)scope, (Composer)composer, (Integer)changed);
      case 11:
         return KlipyPickerSheetKt.pickerGridItem(this.action, (vs2)scope, (Composer)composer, (Integer)changed);
      case 12:
         // Cases 12 to 19 all target the profile screen; among them only case 14 uses a
         // ContentScope.
         return MyProfileScreenKt.headerSection(this.action, (ColumnScope2)scope, (Composer)composer, (Integer)changed);
      case 13:
         return MyProfileScreenKt.infoSection(this.action, (ColumnScope2)scope, (Composer)composer, (Integer)changed);
      case 14:
         return MyProfileScreenKt.badgeContent(this.action, (ContentScope)scope, (Composer)composer, (Integer)changed);
      case 15:
         return MyProfileScreenKt.statsSection(this.action, (ColumnScope2)scope, (Composer)composer, (Integer)changed);
      case 16:
         return MyProfileScreenKt.linksSection(this.action, (ColumnScope2)scope, (Composer)composer, (Integer)changed);
      case 17:
         return MyProfileScreenKt.actionsSection(this.action, (ColumnScope2)scope, (Composer)composer, (Integer)changed);
      case 18:
         return MyProfileScreenKt.settingsSection(this.action, (ColumnScope2)scope, (Composer)composer, (Integer)changed);
      case 19:
         return MyProfileScreenKt.footerSection(this.action, (ColumnScope2)scope, (Composer)composer, (Integer)changed);
      case 20:
         // Cases 20 to 28 cover the product, agency, support, trend, subscription and wallet
         // screens, all with a ColumnScope2.
         return ProductAdminScreenKt.productListSection(this.action, (ColumnScope2)scope, (Composer)composer, (Integer)changed);
      case 21:
         return ProductAdminScreenKt.productFormSection(this.action, (ColumnScope2)scope, (Composer)composer, (Integer)changed);
      case 22:
         return RechargeAgencyScreenKt.agencyActions(this.action, (ColumnScope2)scope, (Composer)composer, (Integer)changed);
      case 23:
         return RoomSupportAdminScreenKt.supportAdminActions(this.action, (ColumnScope2)scope, (Composer)composer, (Integer)changed);
      case 24:
         return RoomSupportScreensKt.supportActions(this.action, (ColumnScope2)scope, (Composer)composer, (Integer)changed);
      case 25:
         return RoomTrendContentKt.trendActions(this.action, (ColumnScope2)scope, (Composer)composer, (Integer)changed);
      case 26:
         return SubscriptionsScreenKt.subscriptionActions(this.action, (ColumnScope2)scope, (Composer)composer, (Integer)changed);
      case 27:
         return WalletScreenKt.balanceSection(this.action, (ColumnScope2)scope, (Composer)composer, (Integer)changed);
      case 28:
         return WalletScreenKt.historySection(this.action, (ColumnScope2)scope, (Composer)composer, (Integer)changed);
      // The default catches any index outside 0 to 28, including negatives, so a wrong index
      // renders the XO records actions instead of failing.
      default:
         return XoRecordsScreenKt.recordsActions(this.action, (ColumnScope2)scope, (Composer)composer, (Integer)changed);
      }
   }
}
