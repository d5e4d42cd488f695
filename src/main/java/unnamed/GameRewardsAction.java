/*
 * Zero-argument callback bound to a GameRewardsViewModel. Depending on kind, it retries the
 * catalog (0), reloads it (1) or requests owned rewards (any other value), and returns the called
 * function's result.
 */
package unnamed;

import biz.selvitia.app.features.gamerewards.GameRewardsAdminScreenKt;
import biz.selvitia.app.features.gamerewards.GameRewardsDialogKt;
import biz.selvitia.app.features.gamerewards.GameRewardsViewModel;

import kotlin.jvm.functions.Function0;

public final class GameRewardsAction implements Function0 {
   public final int kind;
   public final GameRewardsViewModel viewModel;

   public GameRewardsAction(GameRewardsViewModel viewModel, int kind) {
      this.kind = kind;
      this.viewModel = viewModel;
   }

   public final Object invoke() {
      switch(this.kind) {
      case 0:
         return GameRewardsAdminScreenKt.RetryCatalog(this.viewModel);
      case 1:
         return GameRewardsAdminScreenKt.ReloadCatalog(this.viewModel);
      default:
         return GameRewardsDialogKt.requestOwnedRewards(this.viewModel);
      }
   }
}
