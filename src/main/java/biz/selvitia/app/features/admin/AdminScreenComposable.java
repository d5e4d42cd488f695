/*
 * Bundles everything one Compose content lambda needs into a two-argument Kotlin function, so that
 * a single class serves two screens. Each constructor fixes kind and fills the generic first,
 * second and third slots with different types, plus the shared scope and five MutableState
 * holders. invoke casts the slots back according to kind and passes them, with the Composer and
 * the changed flags, to the matching render function. The slot order in each constructor must
 * agree with the casts in invoke, or rendering fails with ClassCastException.
 */
package biz.selvitia.app.features.admin;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import biz.selvitia.app.data.xmpp.XmppManager;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

// Shared composable content for the restriction (kind 0) and announcement (kind 1) admin screens.
public final class AdminScreenComposable implements Function2 {
   public final int kind;
   public final Object first;
   public final Object second;
   public final CoroutineScope scope;
   public final Object third;
   public final MutableState firstState;
   public final MutableState secondState;
   public final MutableState thirdState;
   public final MutableState fourthState;
   public final MutableState fifthState;

   /**
    * Announcement variant: first holds the XmppManager, second the AnnouncementReview and third
    * the Context.
    */
   public AdminScreenComposable(XmppManager manager, AnnouncementReview review, CoroutineScope scope,
         MutableState firstState, MutableState secondState, MutableState thirdState,
         MutableState fourthState, Context context, MutableState fifthState) {
      kind = 1;
      this.first = manager;
      this.second = review;
      this.scope = scope;
      this.third = context;
      this.firstState = firstState;
      this.secondState = secondState;
      this.thirdState = thirdState;
      this.fourthState = fourthState;
      this.fifthState = fifthState;
   }

   /**
    * The restriction variant stores its slots in a different order from its parameters: first is
    * the SessionAdminRequest, second the AccountRestrictionFeature and third the
    * AccountRestrictionChange.
    */
   public AdminScreenComposable(AccountRestrictionChange change, MutableState firstState, CoroutineScope scope,
         MutableState secondState, MutableState thirdState, MutableState fourthState,
         SessionAdminRequest request, AccountRestrictionFeature feature, MutableState fifthState) {
      kind = 0;
      this.scope = scope;
      this.first = request;
      this.second = feature;
      this.third = change;
      this.firstState = firstState;
      this.secondState = secondState;
      this.thirdState = thirdState;
      this.fourthState = fourthState;
      this.fifthState = fifthState;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      int kind = this.kind;
      Object third = this.third;
      Object second = this.second;
      Object first = this.first;
      // Any kind other than 0 takes the announcement branch. Only the two constructors set kind,
      // to 0 or 1, so the constructor chosen decides the branch.
      switch (kind) {
         case 0: {
            SessionAdminRequest request = (SessionAdminRequest) first;
            AccountRestrictionFeature feature = (AccountRestrictionFeature) second;
            AccountRestrictionChange change = (AccountRestrictionChange) third;
            Composer composer = (Composer) composerArg;
            // changedArg is unboxed from Integer, so a null here would throw NullPointerException.
            int intValue = (Integer) changedArg;
            return AccountRestrictionAdminScreenKt.renderRestrictionChangeContent(scope, request, feature,
                  change, firstState, secondState, thirdState, fourthState, fifthState, composer, intValue);
         }
         default: {
            XmppManager manager = (XmppManager) first;
            AnnouncementReview review = (AnnouncementReview) second;
            Context context = (Context) third;
            Composer composer = (Composer) composerArg;
            int intValue = (Integer) changedArg;
            return AdminAnnouncementsScreenKt.renderAnnouncementReviewContent(manager, review, scope, context,
                  firstState, secondState, thirdState, fourthState, fifthState, composer, intValue);
         }
      }
   }
}
