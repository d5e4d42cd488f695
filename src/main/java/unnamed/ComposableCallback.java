/*
 * Bundles twelve composable re-invocations behind one Function2, so a single object can serve as
 * the callback that receives a Composer and an Integer flag value. A constructor stores
 * callbackKind, two captured arguments and two ints, changed and defaultFlags. invoke switches on
 * callbackKind, casts the captured arguments to the types its target expects, unboxes the flag
 * value and forwards everything. The casts in each case must agree with what was stored, or invoke
 * throws ClassCastException. Kinds 0 to 10 each have their own case, and every other value falls
 * through to the shop screen.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import biz.selvitia.app.core.ui.components.MainBottomNavigationKt;
import biz.selvitia.app.core.util.RegistrationNotice;
import biz.selvitia.app.core.util.xmpp.SupportEntry;
import biz.selvitia.app.features.admin.PlatformManagersScreenKt;
import biz.selvitia.app.features.admin.PlatformManagersViewModel;
import biz.selvitia.app.features.chat.components.ChatDialogsKt;
import biz.selvitia.app.features.chat.components.RegistrationNoticeCardKt;
import biz.selvitia.app.features.chat.components.RoomAnnouncementAlertKt;
import biz.selvitia.app.features.gameprogress.AchievementBadgeKt;
import biz.selvitia.app.features.gameprogress.AchievementDesign;
import biz.selvitia.app.features.gameprogress.GameProgressCardKt;
import biz.selvitia.app.features.gameprogress.GameProgressViewModel;
import biz.selvitia.app.features.games.GamesProfileGridKt;
import biz.selvitia.app.features.gifts.GiftCatalogItem;
import biz.selvitia.app.features.gifts.GiftStudioScreenKt;
import biz.selvitia.app.features.roomsupport.RoomSupportScreensKt;
import biz.selvitia.app.features.roomsupport.RoomSupportViewModel;
import biz.selvitia.app.features.scenes.SceneRepository;
import biz.selvitia.app.features.wallet.ServiceGridComponentsKt;
import biz.selvitia.app.features.wallet.ServiceTileModel;
import biz.selvitia.app.features.xo.XoPageViewModel;
import biz.selvitia.app.features.xo.XoShopScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Shared composable restart lambda; callbackKind selects the composable to re-invoke.
public final class ComposableCallback implements Function2 {
    /**
     * Chooses the branch in invoke; values outside 0 to 10 reach the default branch.
     */
    public final int callbackKind;
    /**
     * First captured argument; its runtime type depends on callbackKind, for example an
     * AchievementDesign for kind 0 or a Function0 for kind 2.
     */
    public final Object primaryArg;
    /**
     * Second captured argument, usually a Modifier or a view model depending on callbackKind.
     */
    public final Object secondaryArg;
    /**
     * Passed unchanged to the target on every call, so each re-invocation sees the value captured
     * at construction.
     */
    public final int changed;
    /**
     * Passed through alongside changed; these two ints reach every target in addition to the flags
     * that invoke receives.
     */
    public final int defaultFlags;

    /**
     * General form: the caller picks callbackKind, so any branch can be built here, and nothing
     * checks that the two arguments fit that branch's casts.
     */
    public ComposableCallback(int changed, int defaultFlags, int callbackKind, Object primaryArg, Object secondaryArg) {
        this.callbackKind = callbackKind;
        this.primaryArg = primaryArg;
        this.secondaryArg = secondaryArg;
        this.changed = changed;
        this.defaultFlags = defaultFlags;
    }

    /**
     * Fixes kind 9; the support entry becomes primaryArg and the view model becomes secondaryArg,
     * matching the casts in case 9.
     */
    public ComposableCallback(SupportEntry primaryArg, int changed, RoomSupportViewModel secondaryArg, int defaultFlags) {
        this.callbackKind = 9;
        this.primaryArg = primaryArg;
        this.changed = changed;
        this.secondaryArg = secondaryArg;
        this.defaultFlags = defaultFlags;
    }

    /**
     * Fixes kind 5. The Function0 comes before the Function1 in the parameter list but is stored
     * as secondaryArg, so case 5 reads the Function1 from primaryArg.
     */
    public ComposableCallback(int changed, int defaultFlags, Function0 secondaryArg, Function1 primaryArg) {
        this.callbackKind = 5;
        this.changed = changed;
        this.defaultFlags = defaultFlags;
        this.primaryArg = primaryArg;
        this.secondaryArg = secondaryArg;
    }

    @Override
    public final Object invoke(Object composer, Object flags) {
        // Every branch follows the same pattern: cast primaryArg, cast secondaryArg, cast the
        // Composer, then unbox flags as an Integer. A null flags value throws NullPointerException
        // at the unboxing.
        switch (this.callbackKind) {
            case 0:
                {
                    AchievementDesign primaryArg = (AchievementDesign) this.primaryArg;
                    Modifier secondaryArg = (Modifier) this.secondaryArg;
                    Composer composer2 = (Composer) composer;
                    int intValue = (Integer) flags;
                    // Most targets take primary, secondary, changed, defaultFlags, composer, flags
                    // in that order.
                    return AchievementBadgeKt.updateAchievementBadge(
                            primaryArg,
                            secondaryArg,
                            this.changed,
                            this.defaultFlags,
                            composer2,
                            intValue
                    );
                }
            case 1:
                {
                    // Kind 1 captures the dialog content Function2 itself as primaryArg, not a
                    // model object.
                    Function2 content = (Function2) this.primaryArg;
                    Modifier modifier = (Modifier) this.secondaryArg;
                    Composer composer1 = (Composer) composer;
                    int intValue1 = (Integer) flags;
                    return ChatDialogsKt.dialogContentRecompose(
                            content,
                            modifier,
                            this.changed,
                            this.defaultFlags,
                            composer1,
                            intValue1
                    );
                }
            case 2:
                {
                    Function0 onBack = (Function0) this.primaryArg;
                    GameProgressViewModel viewModel = (GameProgressViewModel) this.secondaryArg;
                    Composer composer3 = (Composer) composer;
                    int intValue3 = (Integer) flags;
                    return GameProgressCardKt.gameProgressCardRecompose(
                            onBack,
                            viewModel,
                            this.changed,
                            this.defaultFlags,
                            composer3,
                            intValue3
                    );
                }
            case 3:
                {
                    // Kind 3 captures a selection callback rather than data; only the Modifier
                    // sits in secondaryArg.
                    Function1 onSelect = (Function1) this.primaryArg;
                    Modifier modifier = (Modifier) this.secondaryArg;
                    Composer composer4 = (Composer) composer;
                    int intValue4 = (Integer) flags;
                    return GamesProfileGridKt.gamesProfileGridUpdate(
                            onSelect,
                            modifier,
                            this.changed,
                            this.defaultFlags,
                            composer4,
                            intValue4
                    );
                }
            case 4:
                {
                    // Kind 4 pairs a gift catalog item with a SceneRepository instead of a
                    // Modifier.
                    GiftCatalogItem item = (GiftCatalogItem) this.primaryArg;
                    SceneRepository repository = (SceneRepository) this.secondaryArg;
                    Composer composer5 = (Composer) composer;
                    int intValue5 = (Integer) flags;
                    return GiftStudioScreenKt.giftStudioPreviewRecompose(
                            item,
                            repository,
                            this.changed,
                            this.defaultFlags,
                            composer5,
                            intValue5
                    );
                }
            case 5:
                {
                    Function1 function1 = (Function1) this.primaryArg;
                    Function0 function0 = (Function0) this.secondaryArg;
                    Composer composer6 = (Composer) composer;
                    int intValue6 = (Integer) flags;
                    // Unlike the other targets, this one takes changed and defaultFlags before the
                    // two functions.
                    return MainBottomNavigationKt.mainBottomNavigationContent(
                            this.changed,
                            this.defaultFlags,
                            function1,
                            function0,
                            composer6,
                            intValue6
                    );
                }
            case 6:
                {
                    Function0 onBack = (Function0) this.primaryArg;
                    PlatformManagersViewModel viewModel = (PlatformManagersViewModel) this.secondaryArg;
                    Composer composer8 = (Composer) composer;
                    int intValue8 = (Integer) flags;
                    return PlatformManagersScreenKt.platformManagersScreenRecompose(
                            onBack,
                            viewModel,
                            this.changed,
                            this.defaultFlags,
                            composer8,
                            intValue8
                    );
                }
            case 7:
                {
                    // Kind 7 follows the general order: the notice, the Modifier, then the two
                    // ints, the composer and the flags.
                    RegistrationNotice notice = (RegistrationNotice) this.primaryArg;
                    Modifier modifier = (Modifier) this.secondaryArg;
                    Composer composer9 = (Composer) composer;
                    int intValue9 = (Integer) flags;
                    return RegistrationNoticeCardKt.invokeRegistrationNoticeCard(
                            notice,
                            modifier,
                            this.changed,
                            this.defaultFlags,
                            composer9,
                            intValue9
                    );
                }
            case 8:
                {
                    Function0 onDismiss = (Function0) this.primaryArg;
                    Modifier modifier = (Modifier) this.secondaryArg;
                    Composer composer10 = (Composer) composer;
                    int intValue10 = (Integer) flags;
                    return RoomAnnouncementAlertKt.recomposeRoomAnnouncementAlert(
                            onDismiss,
                            modifier,
                            this.changed,
                            this.defaultFlags,
                            composer10,
                            intValue10
                    );
                }
            case 9:
                {
                    SupportEntry entry = (SupportEntry) this.primaryArg;
                    RoomSupportViewModel viewModel = (RoomSupportViewModel) this.secondaryArg;
                    Composer composer11 = (Composer) composer;
                    int intValue11 = (Integer) flags;
                    // Here changed sits between the entry and the view model, and defaultFlags
                    // follows the view model, matching this target's parameter order. With changed
                    // 3 and defaultFlags 0, the call becomes supportEntryRowRecompose(entry, 3,
                    // viewModel, 0, composer, flags).
                    return RoomSupportScreensKt.supportEntryRowRecompose(
                            entry,
                            this.changed,
                            viewModel,
                            this.defaultFlags,
                            composer11,
                            intValue11
                    );
                }
            case 10:
                {
                    // Kind 10 casts primaryArg to a ServiceTileModel; a different object stored
                    // under this kind fails here.
                    ServiceTileModel tile = (ServiceTileModel) this.primaryArg;
                    Modifier modifier = (Modifier) this.secondaryArg;
                    Composer composer12 = (Composer) composer;
                    int intValue12 = (Integer) flags;
                    return ServiceGridComponentsKt.invokeServiceGridTile(
                            tile,
                            modifier,
                            this.changed,
                            this.defaultFlags,
                            composer12,
                            intValue12
                    );
                }
            // Reached for kind 11 and for any unlisted kind; each then casts primaryArg to
            // Function0 and secondaryArg to XoPageViewModel.
            default:
                {
                    Function0 onBack = (Function0) this.primaryArg;
                    XoPageViewModel viewModel = (XoPageViewModel) this.secondaryArg;
                    Composer composer13 = (Composer) composer;
                    int intValue13 = (Integer) flags;
                    return XoShopScreenKt.renderShopScreen(
                            onBack,
                            viewModel,
                            this.changed,
                            this.defaultFlags,
                            composer13,
                            intValue13
                    );
                }
        }
    }
}
