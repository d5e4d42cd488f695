/*
 * No-argument counterpart to the composable holder: it captures the same values for the
 * restriction and announcement screens and, when invoked, runs the matching handler instead of
 * rendering. Its constructors put objects into the first, second and third slots in an order that
 * differs from AdminScreenComposable. invoke reads them back in exactly that order, so slot
 * assumptions cannot be copied between the two classes. The scope and the five MutableState fields
 * pass through to the handler unchanged.
 */
package biz.selvitia.app.features.admin;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import biz.selvitia.app.data.xmpp.XmppManager;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;

// Shared callback for the restriction (kind 0) and announcement (kind 1) admin screens.
public final class AdminScreenFunction0 implements Function0 {
   public final int kind;
   public final Object first;
   public final Object second;
   public final CoroutineScope scope;
   public final MutableState firstState;
   public final MutableState secondState;
   public final MutableState thirdState;
   public final MutableState fourthState;
   public final Object third;
   public final MutableState fifthState;

   /**
    * The announcement variant keeps the same slot order as AdminScreenComposable: manager, then
    * review, then context.
    */
   public AdminScreenFunction0(XmppManager manager, AnnouncementReview review, CoroutineScope scope,
         MutableState firstState, MutableState secondState, MutableState thirdState,
         MutableState fourthState, Context context, MutableState fifthState) {
      kind = 1;
      this.first = manager;
      this.second = review;
      this.scope = scope;
      this.firstState = firstState;
      this.secondState = secondState;
      this.thirdState = thirdState;
      this.fourthState = fourthState;
      this.third = context;
      this.fifthState = fifthState;
   }

   /**
    * Restriction variant: first is the AccountRestrictionChange, second the SessionAdminRequest
    * and third the AccountRestrictionFeature. AdminScreenComposable keeps the change in third, not
    * first.
    */
   public AdminScreenFunction0(AccountRestrictionChange change, MutableState firstState, CoroutineScope scope,
         MutableState secondState, MutableState thirdState, MutableState fourthState,
         SessionAdminRequest request, AccountRestrictionFeature feature, MutableState fifthState) {
      kind = 0;
      this.first = change;
      this.firstState = firstState;
      this.scope = scope;
      this.secondState = secondState;
      this.thirdState = thirdState;
      this.fourthState = fourthState;
      this.second = request;
      this.third = feature;
      this.fifthState = fifthState;
   }

   @Override
   public final Object invoke() {
      // kind 0 reaches the restriction handler and every other value is treated as the
      // announcement case. The casts there would fail if the slots held restriction objects.
      switch (kind) {
         case 0: {
            AccountRestrictionChange change = (AccountRestrictionChange) this.first;
            SessionAdminRequest request = (SessionAdminRequest) this.second;
            AccountRestrictionFeature feature = (AccountRestrictionFeature) this.third;
            MutableState lastState = this.fifthState;
            return AccountRestrictionAdminScreenKt.handleRestrictionChange(change, firstState, scope,
                  secondState, thirdState, fourthState, request, feature, lastState);
         }
         default: {
            XmppManager manager = (XmppManager) this.first;
            AnnouncementReview review = (AnnouncementReview) this.second;
            Context context = (Context) this.third;
            MutableState lastState = this.fifthState;
            return AdminAnnouncementsScreenKt.handleAnnouncementReview(manager, review, scope, firstState,
                  secondState, thirdState, fourthState, context, lastState);
         }
      }
   }
}
