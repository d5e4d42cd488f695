/*
 * Wires the app's object graph as a tree of injection components. A root component, built from an
 * ApplicationContextModule, holds memoized providers for app-wide objects and hands out builders
 * for activity-retained and service components. Those lead on to activity, fragment, view,
 * view-with-fragment and view-model components. Each child keeps references to its ancestors and
 * reaches shared objects through the root's providers, so the XmppManager, VoiceCallController and
 * the other DoubleCheck-wrapped root objects exist once per root component. View-model components
 * build fresh per-model providers around their own SavedStateHandle. ActivityCImpl pairs a
 * class-keyed map of view-model keys with a ViewModelCBuilder for the view-model factory. Every
 * builder must receive its required input through its setter before build() runs, or build()
 * throws.
 */
package biz.selvitia.app;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import biz.selvitia.app.core.security.AppSecurityGuard;
import biz.selvitia.app.core.security.AppSecurityGuard_Factory;
import biz.selvitia.app.data.local.AppSettingsRepository;
import biz.selvitia.app.data.media.KlipyRepository_Factory;
import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.data.xmpp.services.XoService_Factory;
import biz.selvitia.app.di.AppModule_ProvideAppSettingsRepositoryFactory;
import biz.selvitia.app.di.AppModule_ProvideXmppManagerFactory;
import biz.selvitia.app.features.admin.AdminCommandsViewModel_Factory;
import biz.selvitia.app.features.admin.AdminCommandsViewModel_HiltModules;
import biz.selvitia.app.features.admin.AdminCommandsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import biz.selvitia.app.features.admin.AdminCommandsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import biz.selvitia.app.features.admin.NativeAdminViewModel_Factory;
import biz.selvitia.app.features.admin.NativeAdminViewModel_HiltModules;
import biz.selvitia.app.features.admin.NativeAdminViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import biz.selvitia.app.features.admin.NativeAdminViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import biz.selvitia.app.features.admin.PlatformManagersViewModel_Factory;
import biz.selvitia.app.features.admin.PlatformManagersViewModel_HiltModules;
import biz.selvitia.app.features.admin.PlatformManagersViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import biz.selvitia.app.features.admin.PlatformManagersViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import biz.selvitia.app.features.admin.RoomRestrictionsViewModel_Factory;
import biz.selvitia.app.features.admin.RoomRestrictionsViewModel_HiltModules;
import biz.selvitia.app.features.admin.RoomRestrictionsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import biz.selvitia.app.features.admin.RoomRestrictionsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import biz.selvitia.app.features.audio.AudioStageForegroundService;
import biz.selvitia.app.features.audio.AudioStageForegroundService_MembersInjector;
import biz.selvitia.app.features.audio.CallPrivacyViewModel_Factory;
import biz.selvitia.app.features.audio.CallPrivacyViewModel_HiltModules;
import biz.selvitia.app.features.audio.CallPrivacyViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import biz.selvitia.app.features.audio.CallPrivacyViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import biz.selvitia.app.features.audio.CallsViewModel_Factory;
import biz.selvitia.app.features.audio.CallsViewModel_HiltModules;
import biz.selvitia.app.features.audio.CallsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import biz.selvitia.app.features.audio.CallsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import biz.selvitia.app.features.audio.LiveKitStageClient;
import biz.selvitia.app.features.audio.LiveKitStageClient_Factory;
import biz.selvitia.app.features.audio.RoomAudioStageAdminViewModel_Factory;
import biz.selvitia.app.features.audio.RoomAudioStageAdminViewModel_HiltModules;
import biz.selvitia.app.features.audio.RoomAudioStageAdminViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import biz.selvitia.app.features.audio.RoomAudioStageAdminViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import biz.selvitia.app.features.audio.VoiceCallController;
import biz.selvitia.app.features.audio.VoiceCallController_Factory;
import biz.selvitia.app.features.cardgames.CardGameService_Factory;
import biz.selvitia.app.features.cardgames.CardGameViewModel_Factory;
import biz.selvitia.app.features.cardgames.CardGameViewModel_HiltModules;
import biz.selvitia.app.features.cardgames.CardGameViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import biz.selvitia.app.features.cardgames.CardGameViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import biz.selvitia.app.features.chat.ChatViewModel_Factory;
import biz.selvitia.app.features.chat.ChatViewModel_HiltModules;
import biz.selvitia.app.features.chat.ChatViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import biz.selvitia.app.features.chat.ChatViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import biz.selvitia.app.features.chat.reactions.MessageReactionRepository_Factory;
import biz.selvitia.app.features.flashes.FlashViewModel_Factory;
import biz.selvitia.app.features.flashes.FlashViewModel_HiltModules;
import biz.selvitia.app.features.flashes.FlashViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import biz.selvitia.app.features.flashes.FlashViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import biz.selvitia.app.features.flashes.RoomFlashService_Factory;
import biz.selvitia.app.features.flashes.RoomFlashViewModel_Factory;
import biz.selvitia.app.features.flashes.RoomFlashViewModel_HiltModules;
import biz.selvitia.app.features.flashes.RoomFlashViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import biz.selvitia.app.features.flashes.RoomFlashViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import biz.selvitia.app.features.flashes.RoomFlashViewersViewModel_Factory;
import biz.selvitia.app.features.flashes.RoomFlashViewersViewModel_HiltModules;
import biz.selvitia.app.features.flashes.RoomFlashViewersViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import biz.selvitia.app.features.flashes.RoomFlashViewersViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import biz.selvitia.app.features.gameprogress.GameProgressRecordsViewModel_Factory;
import biz.selvitia.app.features.gameprogress.GameProgressRecordsViewModel_HiltModules;
import biz.selvitia.app.features.gameprogress.GameProgressRecordsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import biz.selvitia.app.features.gameprogress.GameProgressRecordsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import biz.selvitia.app.features.gameprogress.GameProgressService_Factory;
import biz.selvitia.app.features.gameprogress.GameProgressViewModel_Factory;
import biz.selvitia.app.features.gameprogress.GameProgressViewModel_HiltModules;
import biz.selvitia.app.features.gameprogress.GameProgressViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import biz.selvitia.app.features.gameprogress.GameProgressViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import biz.selvitia.app.features.gamerewards.GameRewardsService_Factory;
import biz.selvitia.app.features.gamerewards.GameRewardsViewModel_Factory;
import biz.selvitia.app.features.gamerewards.GameRewardsViewModel_HiltModules;
import biz.selvitia.app.features.gamerewards.GameRewardsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import biz.selvitia.app.features.gamerewards.GameRewardsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import biz.selvitia.app.features.login.LoginViewModel_Factory;
import biz.selvitia.app.features.login.LoginViewModel_HiltModules;
import biz.selvitia.app.features.login.LoginViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import biz.selvitia.app.features.login.LoginViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import biz.selvitia.app.features.roomsupport.RoomSupportViewModel_Factory;
import biz.selvitia.app.features.roomsupport.RoomSupportViewModel_HiltModules;
import biz.selvitia.app.features.roomsupport.RoomSupportViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import biz.selvitia.app.features.roomsupport.RoomSupportViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import biz.selvitia.app.features.roster.ContactGalleryViewModel_Factory;
import biz.selvitia.app.features.roster.ContactGalleryViewModel_HiltModules;
import biz.selvitia.app.features.roster.ContactGalleryViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import biz.selvitia.app.features.roster.ContactGalleryViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import biz.selvitia.app.features.roster.RosterViewModel_Factory;
import biz.selvitia.app.features.roster.RosterViewModel_HiltModules;
import biz.selvitia.app.features.roster.RosterViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import biz.selvitia.app.features.roster.RosterViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import biz.selvitia.app.features.safety.SafetyViewModel_Factory;
import biz.selvitia.app.features.safety.SafetyViewModel_HiltModules;
import biz.selvitia.app.features.safety.SafetyViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import biz.selvitia.app.features.safety.SafetyViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import biz.selvitia.app.features.settings.MentionViewModel_Factory;
import biz.selvitia.app.features.settings.MentionViewModel_HiltModules;
import biz.selvitia.app.features.settings.MentionViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import biz.selvitia.app.features.settings.MentionViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import biz.selvitia.app.features.settings.SettingsViewModel_Factory;
import biz.selvitia.app.features.settings.SettingsViewModel_HiltModules;
import biz.selvitia.app.features.settings.SettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import biz.selvitia.app.features.settings.SettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import biz.selvitia.app.features.wallet.AgencyHistoryViewModel_Factory;
import biz.selvitia.app.features.wallet.AgencyHistoryViewModel_HiltModules;
import biz.selvitia.app.features.wallet.AgencyHistoryViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import biz.selvitia.app.features.wallet.AgencyHistoryViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import biz.selvitia.app.features.wallet.AgencyManagementViewModel_Factory;
import biz.selvitia.app.features.wallet.AgencyManagementViewModel_HiltModules;
import biz.selvitia.app.features.wallet.AgencyManagementViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import biz.selvitia.app.features.wallet.AgencyManagementViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import biz.selvitia.app.features.wallet.WalletViewModel_Factory;
import biz.selvitia.app.features.wallet.WalletViewModel_HiltModules;
import biz.selvitia.app.features.wallet.WalletViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import biz.selvitia.app.features.wallet.WalletViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import biz.selvitia.app.features.xo.XoPageViewModel_Factory;
import biz.selvitia.app.features.xo.XoPageViewModel_HiltModules;
import biz.selvitia.app.features.xo.XoPageViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import biz.selvitia.app.features.xo.XoPageViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import biz.selvitia.app.features.xo.XoRoomViewModel_Factory;
import biz.selvitia.app.features.xo.XoRoomViewModel_HiltModules;
import biz.selvitia.app.features.xo.XoRoomViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import biz.selvitia.app.features.xo.XoRoomViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import biz.selvitia.app.service.XmppService;
import biz.selvitia.app.service.XmppService_MembersInjector;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.util.Map;
import java.util.Objects;
import java.util.Set;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import biz.selvitia.app.features.audio.AudioStageSessions;
import biz.selvitia.app.features.audio.AudioStageSessions_Factory;
import biz.selvitia.app.features.audio.CallAnswerActivity;
import biz.selvitia.app.features.audio.CallAnswerActivity_MembersInjector;
import biz.selvitia.app.features.audio.CallActionReceiver;
import biz.selvitia.app.features.audio.CallActionReceiver_MembersInjector;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Holder for the component classes; its constructor is private and nothing here calls it, so
 * callers start from builder() instead of an instance.
 */
public final class DaggerSelviTiaApp_HiltComponents_SingletonC {
    private DaggerSelviTiaApp_HiltComponents_SingletonC() {
    }

    /**
     * Entry point to a root component; the returned builder still needs
     * applicationContextModule(...) before build(), otherwise build() throws.
     */
    public static Builder builder() {
        return new Builder(0);
    }

    /**
     * Calling build() twice on the same builder yields two independent root components, each with
     * its own memoized providers, so two separate XmppManager instances could then coexist.
     */
    public static final class Builder {
        /**
         * Required input; stays null until the setter runs, and build() rejects it if it is still
         * null.
         */
        private ApplicationContextModule applicationContextModule;

        private Builder() {
        }

        /**
         * The int argument is ignored; this overload only forwards to the private no-argument
         * constructor, and builder() passes 0 to reach it.
         */
        public Builder(int unused) {
            this();
        }

        /**
         * Rejects null at once with NullPointerException, so the later check in build() only
         * catches the case where this setter was never called at all.
         */
        public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
            this.applicationContextModule = Objects.requireNonNull(applicationContextModule);
            return this;
        }

        /**
         * The module goes straight to SingletonCImpl, whose initialize() wires every root provider
         * from it; no app object such as XmppManager is created here, because the DoubleCheck
         * providers defer construction to their first get().
         */
        public SelviTiaApp_HiltComponents.SingletonC build() {
            Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
            return new SingletonCImpl(applicationContextModule);
        }
    }

    /**
     * Builds the activity-retained component, which sits between the root and the per-activity
     * components and is the parent given to ActivityCBuilder and ViewModelCBuilder.
     */
    public static final class ActivityRetainedCBuilder implements SelviTiaApp_HiltComponents.ActivityRetainedC.Builder {
        private final SingletonCImpl singletonCImpl;

        /**
         * Required before build(); ActivityRetainedCImpl receives it through its constructor.
         */
        private SavedStateHandleHolder savedStateHandleHolder;

        private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
            this.singletonCImpl = singletonCImpl;
        }

        /**
         * Ignored int; forwards to the private constructor, which
         * SingletonCImpl.retainedComponentBuilder uses directly.
         */
        public ActivityRetainedCBuilder(SingletonCImpl singletonCImpl, int unused) {
            this(singletonCImpl);
        }

        /**
         * Stores the holder after a null check, so a retained component cannot be built around a
         * null holder.
         */
        @Override
        public ActivityRetainedCBuilder savedStateHandleHolder(
                SavedStateHandleHolder savedStateHandleHolder) {
            this.savedStateHandleHolder = Objects.requireNonNull(savedStateHandleHolder);
            return this;
        }

        /**
         * Throws if savedStateHandleHolder(...) was skipped; otherwise each call returns a new
         * ActivityRetainedCImpl with its own retained-lifecycle provider.
         */
        @Override
        public SelviTiaApp_HiltComponents.ActivityRetainedC build() {
            Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
            return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
        }
    }

    /**
     * Builds a per-activity component bound to a given retained component, so activities created
     * under the same retained component share its lifecycle provider and the same root.
     */
    public static final class ActivityCBuilder implements SelviTiaApp_HiltComponents.ActivityC.Builder {
        private final SingletonCImpl singletonCImpl;

        private final ActivityRetainedCImpl activityRetainedCImpl;

        /**
         * Required; set through activity(...) and checked in build().
         */
        private Activity activity;

        private ActivityCBuilder(SingletonCImpl singletonCImpl,
                ActivityRetainedCImpl activityRetainedCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
        }

        /**
         * The trailing int has no effect; it only selects this public overload, while
         * ActivityRetainedCImpl.activityComponentBuilder calls the private form.
         */
        public ActivityCBuilder(SingletonCImpl singletonCImpl,
                ActivityRetainedCImpl activityRetainedCImpl, int unused) {
            this(singletonCImpl, activityRetainedCImpl);
        }

        /**
         * Null is rejected here with NullPointerException rather than being left for build() to
         * report.
         */
        @Override
        public ActivityCBuilder activity(Activity activity) {
            this.activity = Objects.requireNonNull(activity);
            return this;
        }

        /**
         * ActivityCImpl draws the members it injects from SingletonCImpl providers, so two
         * activities built this way receive the same XmppManager and VoiceCallController objects.
         */
        @Override
        public SelviTiaApp_HiltComponents.ActivityC build() {
            Preconditions.checkBuilderRequirement(activity, Activity.class);
            return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
        }
    }

    /**
     * Builds a fragment component nested under an activity component; the three parents are fixed
     * when the builder is made, and the fragment is the only value the caller supplies.
     */
    public static final class FragmentCBuilder implements SelviTiaApp_HiltComponents.FragmentC.Builder {
        private final SingletonCImpl singletonCImpl;

        private final ActivityRetainedCImpl activityRetainedCImpl;

        private final ActivityCImpl activityCImpl;

        private Fragment fragment;

        private FragmentCBuilder(SingletonCImpl singletonCImpl,
                ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
        }

        /**
         * The int is ignored; this overload just forwards to the three-parent private constructor.
         */
        public FragmentCBuilder(SingletonCImpl singletonCImpl,
                ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl, int unused) {
            this(singletonCImpl, activityRetainedCImpl, activityCImpl);
        }

        /**
         * Rejects null at once; build() separately throws if this setter was never called.
         */
        @Override
        public FragmentCBuilder fragment(Fragment fragment) {
            this.fragment = Objects.requireNonNull(fragment);
            return this;
        }

        /**
         * The new FragmentCImpl keeps the same parent references, which it later passes to
         * ViewWithFragmentCBuilder and uses to reach the activity's view-model factory.
         */
        @Override
        public SelviTiaApp_HiltComponents.FragmentC build() {
            Preconditions.checkBuilderRequirement(fragment, Fragment.class);
            return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
        }
    }

    /**
     * Builds a view component scoped under a fragment, carrying all four ancestor components down
     * so the result can reach any of them.
     */
    public static final class ViewWithFragmentCBuilder implements SelviTiaApp_HiltComponents.ViewWithFragmentC.Builder {
        private final SingletonCImpl singletonCImpl;

        private final ActivityRetainedCImpl activityRetainedCImpl;

        private final ActivityCImpl activityCImpl;

        private final FragmentCImpl fragmentCImpl;

        private View view;

        private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
                ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
                FragmentCImpl fragmentCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
            this.fragmentCImpl = fragmentCImpl;
        }

        public ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
                ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
                FragmentCImpl fragmentCImpl, int unused) {
            this(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
        }

        /**
         * Null check here; build() covers the case where this was never set.
         */
        @Override
        public ViewWithFragmentCBuilder view(View view) {
            this.view = Objects.requireNonNull(view);
            return this;
        }

        /**
         * Creates a new ViewWithFragmentCImpl under the stored fragment, activity, retained and
         * root components.
         */
        @Override
        public SelviTiaApp_HiltComponents.ViewWithFragmentC build() {
            Preconditions.checkBuilderRequirement(view, View.class);
            return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
        }
    }

    /**
     * Builds a view component attached directly to an activity, with no fragment in its ancestry,
     * unlike ViewWithFragmentCBuilder.
     */
    public static final class ViewCBuilder implements SelviTiaApp_HiltComponents.ViewC.Builder {
        private final SingletonCImpl singletonCImpl;

        private final ActivityRetainedCImpl activityRetainedCImpl;

        private final ActivityCImpl activityCImpl;

        private View view;

        private ViewCBuilder(SingletonCImpl singletonCImpl,
                ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
        }

        public ViewCBuilder(SingletonCImpl singletonCImpl,
                ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl, int unused) {
            this(singletonCImpl, activityRetainedCImpl, activityCImpl);
        }

        @Override
        public ViewCBuilder view(View view) {
            this.view = Objects.requireNonNull(view);
            return this;
        }

        /**
         * Throws if view(...) was not called; otherwise each build returns a fresh ViewCImpl.
         */
        @Override
        public SelviTiaApp_HiltComponents.ViewC build() {
            Preconditions.checkBuilderRequirement(view, View.class);
            return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
        }
    }

    /**
     * Builds one view-model component per view model: the SavedStateHandle and ViewModelLifecycle
     * given here become the inputs of the providers wired in ViewModelCImpl.
     */
    public static final class ViewModelCBuilder implements SelviTiaApp_HiltComponents.ViewModelC.Builder {
        private final SingletonCImpl singletonCImpl;

        private final ActivityRetainedCImpl activityRetainedCImpl;

        /**
         * Required; it becomes savedStateHandleProvider in ViewModelCImpl, which the view models
         * that take a saved-state handle read from.
         */
        private SavedStateHandle savedStateHandle;

        /**
         * Required by build(); ViewModelCImpl receives it alongside the handle.
         */
        private ViewModelLifecycle viewModelLifecycle;

        private ViewModelCBuilder(SingletonCImpl singletonCImpl,
                ActivityRetainedCImpl activityRetainedCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
        }

        /**
         * The int parameter changes nothing; it is a public way into the private two-parent
         * constructor.
         */
        public ViewModelCBuilder(SingletonCImpl singletonCImpl,
                ActivityRetainedCImpl activityRetainedCImpl, int unused) {
            this(singletonCImpl, activityRetainedCImpl);
        }

        /**
         * Both setters must run, in either order, before build(); each one rejects null on entry.
         */
        @Override
        public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
            this.savedStateHandle = Objects.requireNonNull(handle);
            return this;
        }

        @Override
        public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
            this.viewModelLifecycle = Objects.requireNonNull(viewModelLifecycle);
            return this;
        }

        /**
         * Each build() call makes a new ViewModelCImpl, so its providers are not shared with any
         * other view-model component.
         */
        @Override
        public SelviTiaApp_HiltComponents.ViewModelC build() {
            // Both checks run before construction, so ViewModelCImpl never receives a null
            // SavedStateHandle or lifecycle.
            Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
            Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
            return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
        }
    }

    /**
     * Builds a service component whose only parent is the root, so services reach app-wide objects
     * without any activity ancestry.
     */
    public static final class ServiceCBuilder implements SelviTiaApp_HiltComponents.ServiceC.Builder {
        private final SingletonCImpl singletonCImpl;

        private Service service;

        private ServiceCBuilder(SingletonCImpl singletonCImpl) {
            this.singletonCImpl = singletonCImpl;
        }

        public ServiceCBuilder(SingletonCImpl singletonCImpl, int unused) {
            this(singletonCImpl);
        }

        /**
         * Rejects null up front; build() throws if this setter was skipped.
         */
        @Override
        public ServiceCBuilder service(Service service) {
            this.service = Objects.requireNonNull(service);
            return this;
        }

        @Override
        public SelviTiaApp_HiltComponents.ServiceC build() {
            Preconditions.checkBuilderRequirement(service, Service.class);
            return new ServiceCImpl(singletonCImpl, service);
        }
    }

    /**
     * Leaf component for views inside a fragment; it stores its four ancestors and exposes no
     * further builders or injections in this class.
     */
    public static final class ViewWithFragmentCImpl extends SelviTiaApp_HiltComponents.ViewWithFragmentC {
        private final SingletonCImpl singletonCImpl;

        private final ActivityRetainedCImpl activityRetainedCImpl;

        private final ActivityCImpl activityCImpl;

        private final FragmentCImpl fragmentCImpl;

        private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

        public ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
                ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
                FragmentCImpl fragmentCImpl, View viewParam) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
            this.fragmentCImpl = fragmentCImpl;
        }
    }

    /**
     * Fragment-level component: it can start view-with-fragment components and passes view-model
     * factory lookup on to its activity.
     */
    public static final class FragmentCImpl extends SelviTiaApp_HiltComponents.FragmentC {
        private final SingletonCImpl singletonCImpl;

        private final ActivityRetainedCImpl activityRetainedCImpl;

        private final ActivityCImpl activityCImpl;

        private final FragmentCImpl fragmentCImpl = this;

        public FragmentCImpl(SingletonCImpl singletonCImpl,
                ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
                Fragment fragmentParam) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
        }

        /**
         * Passes this fragment component as the parent, so views built from here sit under this
         * fragment and under its activity.
         */
        @Override
        public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
            return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
        }

        /**
         * Delegates to the activity, so a fragment's view models use the same key map and a
         * ViewModelCBuilder over the same root and retained components as the host activity's.
         */
        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return activityCImpl.getHiltInternalFactoryFactory();
        }
    }

    /**
     * Leaf component for views attached to an activity; it keeps its three ancestors and adds no
     * bindings of its own here.
     */
    public static final class ViewCImpl extends SelviTiaApp_HiltComponents.ViewC {
        private final SingletonCImpl singletonCImpl;

        private final ActivityRetainedCImpl activityRetainedCImpl;

        private final ActivityCImpl activityCImpl;

        private final ViewCImpl viewCImpl = this;

        public ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
                ActivityCImpl activityCImpl, View viewParam) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
        }
    }

    /**
     * Per-view-model component. Its constructor wires one provider per view model, plus a few
     * service providers, from root providers and this component's SavedStateHandle; the provider
     * map then lets the factory choose one by class.
     */
    public static final class ViewModelCImpl extends SelviTiaApp_HiltComponents.ViewModelC {
        private final SingletonCImpl singletonCImpl;

        private final ActivityRetainedCImpl activityRetainedCImpl;

        private final ViewModelCImpl viewModelCImpl = this;

        /**
         * Set first in initialize(); every later provider that needs a saved-state handle is
         * created with this one, so it must be assigned before any of them.
         */
        Provider savedStateHandleProvider;

        /**
         * Each view-model provider below is unscoped: a get() constructs a new view model from the
         * current root singletons and, where used, this component's SavedStateHandle.
         */
        Provider adminCommandsViewModelProvider;

        Provider agencyHistoryViewModelProvider;

        Provider agencyManagementViewModelProvider;

        Provider callPrivacyViewModelProvider;

        Provider callsViewModelProvider;

        /**
         * Not wrapped in DoubleCheck, so each get() builds a new CardGameService; a
         * CardGameViewModel gets its own instance rather than one shared across view models.
         */
        Provider cardGameServiceProvider;

        Provider cardGameViewModelProvider;

        Provider chatViewModelProvider;

        Provider contactGalleryViewModelProvider;

        Provider flashViewModelProvider;

        Provider gameProgressServiceProvider;

        Provider gameProgressRecordsViewModelProvider;

        Provider gameProgressViewModelProvider;

        Provider gameRewardsServiceProvider;

        Provider gameRewardsViewModelProvider;

        Provider loginViewModelProvider;

        Provider mentionViewModelProvider;

        Provider nativeAdminViewModelProvider;

        Provider platformManagersViewModelProvider;

        Provider roomAudioStageAdminViewModelProvider;

        /**
         * Feeds both RoomFlashViewModel and RoomFlashViewersViewModel; because it is unwrapped,
         * each of them receives a separate RoomFlashService.
         */
        Provider roomFlashServiceProvider;

        Provider roomFlashViewModelProvider;

        Provider roomFlashViewersViewModelProvider;

        Provider roomRestrictionsViewModelProvider;

        Provider roomSupportViewModelProvider;

        Provider rosterViewModelProvider;

        Provider safetyViewModelProvider;

        Provider settingsViewModelProvider;

        Provider walletViewModelProvider;

        /**
         * Shared by the two Xo view-model providers; without DoubleCheck, XoPageViewModel and
         * XoRoomViewModel each receive their own XoService.
         */
        Provider xoServiceProvider;

        Provider xoPageViewModelProvider;

        Provider xoRoomViewModelProvider;

        /**
         * All providers exist once the constructor returns, but no view model is created until one
         * of the providers has get() called on it.
         */
        public ViewModelCImpl(SingletonCImpl singletonCImpl,
                ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
                ViewModelLifecycle viewModelLifecycleParam) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            // Must run first: it sets savedStateHandleProvider, which initialize2 reads when it
            // builds walletViewModelProvider.
            initialize(savedStateHandleParam, viewModelLifecycleParam);
            initialize2(savedStateHandleParam, viewModelLifecycleParam);
        }

        /**
         * Assigns providers in dependency order: a service provider such as
         * gameProgressServiceProvider is set before the view-model providers that take it, because
         * passing a field that is still null would give that factory a null provider.
         */
        @SuppressWarnings("unchecked")
        private void initialize(final SavedStateHandle savedStateHandleParam,
                final ViewModelLifecycle viewModelLifecycleParam) {
            // The saved-state provider is built from the SavedStateHandle given to this component's
            // builder. So view models taking savedStateHandleProvider each see the handle of the
            // component that built them, not an app-wide one.
            this.savedStateHandleProvider = InstanceFactory.create(savedStateHandleParam);
            // Takes the root's XmppManager provider plus this component's handle, so two
            // AdminCommandsViewModel instances share one XmppManager but each sees its own saved
            // state.
            this.adminCommandsViewModelProvider = AdminCommandsViewModel_Factory.create(singletonCImpl.provideXmppManagerProvider, savedStateHandleProvider);
            this.agencyHistoryViewModelProvider = AgencyHistoryViewModel_Factory.create(singletonCImpl.provideXmppManagerProvider);
            this.agencyManagementViewModelProvider = AgencyManagementViewModel_Factory.create(singletonCImpl.provideXmppManagerProvider);
            this.callPrivacyViewModelProvider = CallPrivacyViewModel_Factory.create(singletonCImpl.provideXmppManagerProvider);
            // The VoiceCallController comes from the root: the same instance MainActivity,
            // XmppService, CallAnswerActivity and CallActionReceiver are given.
            this.callsViewModelProvider = CallsViewModel_Factory.create(singletonCImpl.provideXmppManagerProvider, singletonCImpl.voiceCallControllerProvider);
            this.cardGameServiceProvider = CardGameService_Factory.create(singletonCImpl.provideXmppManagerProvider);
            // Depends on cardGameServiceProvider from the line above, so the two assignments
            // cannot swap places.
            this.cardGameViewModelProvider = CardGameViewModel_Factory.create(singletonCImpl.provideXmppManagerProvider, cardGameServiceProvider, savedStateHandleProvider);
            // The widest view model here: six root providers plus the saved-state handle. Its
            // audio-stage sessions match MainActivity's, and its LiveKit client matches
            // AudioStageForegroundService's.
            this.chatViewModelProvider = ChatViewModel_Factory.create(singletonCImpl.provideXmppManagerProvider, singletonCImpl.klipyRepositoryProvider, singletonCImpl.liveKitStageClientProvider, singletonCImpl.audioStageSessionsProvider, singletonCImpl.voiceCallControllerProvider, singletonCImpl.messageReactionRepositoryProvider, savedStateHandleProvider);
            this.contactGalleryViewModelProvider = ContactGalleryViewModel_Factory.create(singletonCImpl.provideXmppManagerProvider);
            this.flashViewModelProvider = FlashViewModel_Factory.create(singletonCImpl.provideXmppManagerProvider);
            // Used by both GameProgressRecordsViewModel and GameProgressViewModel; since it is
            // unwrapped, each of them receives a separate GameProgressService.
            this.gameProgressServiceProvider = GameProgressService_Factory.create(singletonCImpl.provideXmppManagerProvider);
            // Takes only gameProgressServiceProvider, with no direct XmppManager input; the
            // service it gets is itself created from the root XmppManager.
            this.gameProgressRecordsViewModelProvider = GameProgressRecordsViewModel_Factory.create(gameProgressServiceProvider);
            this.gameProgressViewModelProvider = GameProgressViewModel_Factory.create(singletonCImpl.provideXmppManagerProvider, gameProgressServiceProvider);
            // Feeds GameRewardsViewModel on the next line, which also takes XmppManager directly
            // alongside the service built from it.
            this.gameRewardsServiceProvider = GameRewardsService_Factory.create(singletonCImpl.provideXmppManagerProvider);
            this.gameRewardsViewModelProvider = GameRewardsViewModel_Factory.create(singletonCImpl.provideXmppManagerProvider, gameRewardsServiceProvider);
            // Gets the application context provider from the root, not an activity, along with the
            // settings repository and XmppManager.
            this.loginViewModelProvider = LoginViewModel_Factory.create(singletonCImpl.provideXmppManagerProvider, singletonCImpl.provideAppSettingsRepositoryProvider, singletonCImpl.provideContextProvider);
            this.mentionViewModelProvider = MentionViewModel_Factory.create(singletonCImpl.provideXmppManagerProvider);
            this.nativeAdminViewModelProvider = NativeAdminViewModel_Factory.create(singletonCImpl.provideXmppManagerProvider);
            this.platformManagersViewModelProvider = PlatformManagersViewModel_Factory.create(singletonCImpl.provideXmppManagerProvider);
            // Shares the LiveKit client with ChatViewModel and AudioStageForegroundService through
            // the root provider, and also takes this component's handle.
            this.roomAudioStageAdminViewModelProvider = RoomAudioStageAdminViewModel_Factory.create(singletonCImpl.provideXmppManagerProvider, singletonCImpl.liveKitStageClientProvider, savedStateHandleProvider);
            this.roomFlashServiceProvider = RoomFlashService_Factory.create(singletonCImpl.provideXmppManagerProvider);
            // Must follow the roomFlashServiceProvider assignment above; the viewers provider on
            // the next line has the same ordering need.
            this.roomFlashViewModelProvider = RoomFlashViewModel_Factory.create(singletonCImpl.provideXmppManagerProvider, roomFlashServiceProvider);
            this.roomFlashViewersViewModelProvider = RoomFlashViewersViewModel_Factory.create(roomFlashServiceProvider);
            this.roomRestrictionsViewModelProvider = RoomRestrictionsViewModel_Factory.create(singletonCImpl.provideXmppManagerProvider);
            this.roomSupportViewModelProvider = RoomSupportViewModel_Factory.create(singletonCImpl.provideXmppManagerProvider, savedStateHandleProvider);
        }

        /**
         * Finishes the wiring; it relies on savedStateHandleProvider from initialize and sets
         * xoServiceProvider before the two Xo view models that take it.
         */
        @SuppressWarnings("unchecked")
        private void initialize2(final SavedStateHandle savedStateHandleParam,
                final ViewModelLifecycle viewModelLifecycleParam) {
            this.rosterViewModelProvider = RosterViewModel_Factory.create(singletonCImpl.provideXmppManagerProvider);
            this.safetyViewModelProvider = SafetyViewModel_Factory.create(singletonCImpl.provideXmppManagerProvider);
            // The arguments come in a different order from LoginViewModel's, with context first;
            // the factory's parameter order, not the provider names, decides which provider fills
            // which constructor slot.
            this.settingsViewModelProvider = SettingsViewModel_Factory.create(singletonCImpl.provideContextProvider, singletonCImpl.provideAppSettingsRepositoryProvider, singletonCImpl.provideXmppManagerProvider);
            // Reads savedStateHandleProvider set in initialize; calling initialize2 first would
            // pass null here.
            this.walletViewModelProvider = WalletViewModel_Factory.create(singletonCImpl.provideXmppManagerProvider, savedStateHandleProvider);
            this.xoServiceProvider = XoService_Factory.create(singletonCImpl.provideXmppManagerProvider);
            // Only XoService is passed in; the XmppManager reaches this view model through that
            // service's factory.
            this.xoPageViewModelProvider = XoPageViewModel_Factory.create(xoServiceProvider);
            this.xoRoomViewModelProvider = XoRoomViewModel_Factory.create(xoServiceProvider, singletonCImpl.provideXmppManagerProvider);
        }

        /**
         * Wraps the 27-entry provider map so lookups by Class resolve against its class-name keys.
         * A new map is built on each call, but the providers inside are this component's fields,
         * so repeated calls hand out the same providers.
         */
        @Override
        public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
            return LazyClassKeyMap.of(hiltViewModelMapMapOfClassOfObjectAndProviderOfViewModelBuilder());
        }

        /**
         * Empty: no view model in this component is registered for assisted creation, so any
         * lookup in this map finds nothing.
         */
        @Override
        public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
            return ImmutableMap.of();
        }

        /**
         * The capacity of 26 matches the 26 put calls below, one per view model. Adding or
         * removing a view model means changing both numbers here and the builder in
         * ActivityCImpl.keySetMapOfClassOfObjectAndBooleanBuilder. This map holds providers and
         * the ActivityCImpl map holds keys, and both list the same view models in the same order.
         * Keep them in step so every key handed to DefaultViewModelFactories.InternalFactoryFactory has a provider here.
         */
        public ImmutableMap hiltViewModelMapMapOfClassOfObjectAndProviderOfViewModelBuilder() {
            // The expected size of 27 equals the number of put calls that follow; it only presizes
            // the builder, so a different size would cost resizing rather than cause an error.
            ImmutableMap.Builder builder = ImmutableMap.builderWithExpectedSize(27);
            builder.put(AdminCommandsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, adminCommandsViewModelProvider);
            builder.put(AgencyHistoryViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, agencyHistoryViewModelProvider);
            builder.put(AgencyManagementViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, agencyManagementViewModelProvider);
            builder.put(CallPrivacyViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, callPrivacyViewModelProvider);
            builder.put(CallsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, callsViewModelProvider);
            builder.put(CardGameViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, cardGameViewModelProvider);
            builder.put(ChatViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, chatViewModelProvider);
            builder.put(ContactGalleryViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, contactGalleryViewModelProvider);
            builder.put(FlashViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, flashViewModelProvider);
            builder.put(GameProgressRecordsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, gameProgressRecordsViewModelProvider);
            builder.put(GameProgressViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, gameProgressViewModelProvider);
            builder.put(GameRewardsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, gameRewardsViewModelProvider);
            builder.put(LoginViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, loginViewModelProvider);
            builder.put(MentionViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, mentionViewModelProvider);
            builder.put(NativeAdminViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, nativeAdminViewModelProvider);
            builder.put(PlatformManagersViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, platformManagersViewModelProvider);
            builder.put(RoomAudioStageAdminViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, roomAudioStageAdminViewModelProvider);
            builder.put(RoomFlashViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, roomFlashViewModelProvider);
            builder.put(RoomFlashViewersViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, roomFlashViewersViewModelProvider);
            builder.put(RoomRestrictionsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, roomRestrictionsViewModelProvider);
            builder.put(RoomSupportViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, roomSupportViewModelProvider);
            builder.put(RosterViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, rosterViewModelProvider);
            builder.put(SafetyViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, safetyViewModelProvider);
            builder.put(SettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, settingsViewModelProvider);
            builder.put(WalletViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, walletViewModelProvider);
            builder.put(XoPageViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, xoPageViewModelProvider);
            builder.put(XoRoomViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, xoRoomViewModelProvider);
            // ImmutableMap.Builder.build() throws IllegalArgumentException if two puts used the
            // same key, so each view model may appear only once.
            return builder.build();
        }
    }

    /**
     * Per-activity component. It injects activities from root providers, starts fragment, view and
     * view-model builders, and exposes the key map that tells the view-model factory which classes
     * this graph can build.
     */
    public static final class ActivityCImpl extends SelviTiaApp_HiltComponents.ActivityC {
        private final SingletonCImpl singletonCImpl;

        private final ActivityRetainedCImpl activityRetainedCImpl;

        private final ActivityCImpl activityCImpl = this;

        public ActivityCImpl(SingletonCImpl singletonCImpl,
                ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
        }

        /**
         * Each call returns a new builder carrying this activity component and its retained
         * parent.
         */
        @Override
        public FragmentComponentBuilder fragmentComponentBuilder() {
            return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
        }

        @Override
        public ViewComponentBuilder viewComponentBuilder() {
            return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
        }

        /**
         * Builds a fresh key map and a fresh ViewModelCBuilder on every call; the factory later
         * uses the builder to create one ViewModelCImpl per requested view model.
         */
        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
        }

        /**
         * Has the same parents as the builder inside getHiltInternalFactoryFactory but is a
         * separate instance; view-model components made from either reach the same root
         * singletons.
         */
        @Override
        public ViewModelComponentBuilder getViewModelComponentBuilder() {
            return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
        }

        /**
         * Delegates to injectMainActivity2, which writes the injected members into the activity.
         */
        @Override
        public void injectMainActivity(MainActivity mainActivity) {
            injectMainActivity2(mainActivity);
        }

        /**
         * The call notification's answer trampoline gets the singleton voice call controller.
         */
        @Override
        public void injectCallAnswerActivity(CallAnswerActivity callAnswerActivity) {
            CallAnswerActivity_MembersInjector.injectCalls(callAnswerActivity, (VoiceCallController) singletonCImpl.voiceCallControllerProvider.get());
        }

        /**
         * Wraps the 27 class-name keys so callers can query by Class; a lookup with
         * ChatViewModel's class, for example, matches the ChatViewModel entry put by the builder
         * below.
         */
        @Override
        public Map<Class<?>, Boolean> getViewModelKeys() {
            return LazyClassKeyMap.of(keySetMapOfClassOfObjectAndBooleanBuilder());
        }

        /**
         * All four members come from SingletonCImpl providers, the same ones SelviTiaApp and
         * XmppService draw from. The casts require each provider to yield the named type, and a
         * mismatch throws ClassCastException here.
         */
        @CanIgnoreReturnValue
        private MainActivity injectMainActivity2(MainActivity instance) {
            // This repository is the same one XmppManager was built with, since both come from one
            // memoized provider.
            MainActivity_MembersInjector.injectSettingsRepository(instance, (AppSettingsRepository) singletonCImpl.provideAppSettingsRepositoryProvider.get());
            MainActivity_MembersInjector.injectXmppManager(instance, (XmppManager) singletonCImpl.provideXmppManagerProvider.get());
            // AudioStageSessions is shared with ChatViewModel; both read the root's memoized
            // instance.
            MainActivity_MembersInjector.injectAudioStageSessions(instance, (AudioStageSessions) singletonCImpl.audioStageSessionsProvider.get());
            MainActivity_MembersInjector.injectVoiceCallController(instance, (VoiceCallController) singletonCImpl.voiceCallControllerProvider.get());
            MainActivity_MembersInjector.injectAppSecurityGuard(instance, (AppSecurityGuard) singletonCImpl.appSecurityGuardProvider.get());
            return instance;
        }

        /**
         * Lists the same 27 view models, in the same order, as the provider map in ViewModelCImpl;
         * a class present here but absent there would be reported as injectable with no provider
         * behind it.
         */
        public ImmutableMap keySetMapOfClassOfObjectAndBooleanBuilder() {
            // Presizes for the 27 entries below; as with the provider map, a duplicate key would
            // make build() throw.
            ImmutableMap.Builder builder = ImmutableMap.builderWithExpectedSize(27);
            // Each value comes from that view model's KeyModule.provide() and is typed Boolean by
            // getViewModelKeys' return type.
            builder.put(AdminCommandsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AdminCommandsViewModel_HiltModules.KeyModule.provide());
            builder.put(AgencyHistoryViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AgencyHistoryViewModel_HiltModules.KeyModule.provide());
            builder.put(AgencyManagementViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AgencyManagementViewModel_HiltModules.KeyModule.provide());
            builder.put(CallPrivacyViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, CallPrivacyViewModel_HiltModules.KeyModule.provide());
            builder.put(CallsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, CallsViewModel_HiltModules.KeyModule.provide());
            builder.put(CardGameViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, CardGameViewModel_HiltModules.KeyModule.provide());
            builder.put(ChatViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ChatViewModel_HiltModules.KeyModule.provide());
            builder.put(ContactGalleryViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ContactGalleryViewModel_HiltModules.KeyModule.provide());
            builder.put(FlashViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, FlashViewModel_HiltModules.KeyModule.provide());
            builder.put(GameProgressRecordsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, GameProgressRecordsViewModel_HiltModules.KeyModule.provide());
            builder.put(GameProgressViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, GameProgressViewModel_HiltModules.KeyModule.provide());
            builder.put(GameRewardsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, GameRewardsViewModel_HiltModules.KeyModule.provide());
            builder.put(LoginViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, LoginViewModel_HiltModules.KeyModule.provide());
            builder.put(MentionViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, MentionViewModel_HiltModules.KeyModule.provide());
            builder.put(NativeAdminViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, NativeAdminViewModel_HiltModules.KeyModule.provide());
            builder.put(PlatformManagersViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, PlatformManagersViewModel_HiltModules.KeyModule.provide());
            builder.put(RoomAudioStageAdminViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, RoomAudioStageAdminViewModel_HiltModules.KeyModule.provide());
            builder.put(RoomFlashViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, RoomFlashViewModel_HiltModules.KeyModule.provide());
            builder.put(RoomFlashViewersViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, RoomFlashViewersViewModel_HiltModules.KeyModule.provide());
            builder.put(RoomRestrictionsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, RoomRestrictionsViewModel_HiltModules.KeyModule.provide());
            builder.put(RoomSupportViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, RoomSupportViewModel_HiltModules.KeyModule.provide());
            builder.put(RosterViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, RosterViewModel_HiltModules.KeyModule.provide());
            builder.put(SafetyViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SafetyViewModel_HiltModules.KeyModule.provide());
            builder.put(SettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SettingsViewModel_HiltModules.KeyModule.provide());
            builder.put(WalletViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, WalletViewModel_HiltModules.KeyModule.provide());
            builder.put(XoPageViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, XoPageViewModel_HiltModules.KeyModule.provide());
            builder.put(XoRoomViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, XoRoomViewModel_HiltModules.KeyModule.provide());
            return builder.build();
        }
    }

    /**
     * Middle layer between the root and activities: it holds a memoized retained-lifecycle
     * provider and starts activity builders bound to itself.
     */
    public static final class ActivityRetainedCImpl extends SelviTiaApp_HiltComponents.ActivityRetainedC {
        private final SingletonCImpl singletonCImpl;

        private final ActivityRetainedCImpl activityRetainedCImpl = this;

        /**
         * Wrapped in DoubleCheck, so all callers of getActivityRetainedLifecycle on this component
         * get the same lifecycle object.
         */
        Provider provideActivityRetainedLifecycleProvider;

        public ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
                SavedStateHandleHolder savedStateHandleHolderParam) {
            this.singletonCImpl = singletonCImpl;

            initialize(savedStateHandleHolderParam);
        }

        @SuppressWarnings("unchecked")
        private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
            // Created once per retained component, so lifecycles are not shared between retained
            // components.
            this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.create());
        }

        /**
         * Activities built from here all point at this retained component and at the same root.
         */
        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
        }

        /**
         * The cast is needed because the field is a raw Provider; the first call creates the
         * lifecycle, and later calls return that same object.
         */
        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return (ActivityRetainedLifecycle) provideActivityRetainedLifecycleProvider.get();
        }
    }

    /**
     * Service component: injects the two service classes from root providers only.
     */
    public static final class ServiceCImpl extends SelviTiaApp_HiltComponents.ServiceC {
        private final SingletonCImpl singletonCImpl;

        private final ServiceCImpl serviceCImpl = this;

        /**
         * Only the root is kept, so services have no path to any activity or view-model component.
         */
        public ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
            this.singletonCImpl = singletonCImpl;
        }

        /**
         * Delegates to the private helper, which sets the LiveKit client from the root.
         */
        @Override
        public void injectAudioStageForegroundService(
                AudioStageForegroundService audioStageForegroundService) {
            injectAudioStageForegroundService2(audioStageForegroundService);
        }

        @Override
        public void injectXmppService(XmppService xmppService) {
            injectXmppService2(xmppService);
        }

        @CanIgnoreReturnValue
        private AudioStageForegroundService injectAudioStageForegroundService2(
                AudioStageForegroundService instance) {
            // The same LiveKitStageClient instance that ChatViewModel,
            // RoomAudioStageAdminViewModel, VoiceCallController and AudioStageSessions are built
            // with, since all of them take liveKitStageClientProvider.
            AudioStageForegroundService_MembersInjector.injectLiveKit(instance, (LiveKitStageClient) singletonCImpl.liveKitStageClientProvider.get());
            return instance;
        }

        /**
         * Writes the same XmppManager and VoiceCallController that MainActivity receives into the
         * service.
         */
        @CanIgnoreReturnValue
        private XmppService injectXmppService2(XmppService instance) {
            // Whichever of the app, MainActivity or this service calls get() first triggers
            // construction of the XmppManager, along with the settings repository and security
            // guard it depends on.
            XmppService_MembersInjector.injectXmppManager(instance, (XmppManager) singletonCImpl.provideXmppManagerProvider.get());
            XmppService_MembersInjector.injectVoiceCallController(instance, (VoiceCallController) singletonCImpl.voiceCallControllerProvider.get());
            return instance;
        }
    }

    /**
     * Root component: owns the app-wide providers, injects the application and CallActionReceiver,
     * and is passed as the top parent to every builder below it.
     */
    public static final class SingletonCImpl extends SelviTiaApp_HiltComponents.SingletonC {
        private final SingletonCImpl singletonCImpl = this;

        /**
         * Not memoized; each get() goes back to ApplicationContextModule for the context.
         */
        Provider provideContextProvider;

        /**
         * Memoized; shared by XmppManager, VoiceCallController, AudioStageSessions,
         * LoginViewModel, SettingsViewModel, MainActivity and SelviTiaApp.
         */
        Provider provideAppSettingsRepositoryProvider;

        /**
         * Memoized security guard; it feeds XmppManager's factory and is also injected into
         * MainActivity, so both hold one instance.
         */
        Provider appSecurityGuardProvider;

        /**
         * Memoized XmppManager; most view models here take it directly, as do both services'
         * injection paths, MainActivity and the application.
         */
        Provider provideXmppManagerProvider;

        Provider liveKitStageClientProvider;

        /**
         * Memoized; built from context, XmppManager, LiveKit client and settings, so its first
         * get() also creates any of those not yet made.
         */
        Provider voiceCallControllerProvider;

        Provider klipyRepositoryProvider;

        Provider messageReactionRepositoryProvider;

        Provider audioStageSessionsProvider;

        /**
         * Only wires providers; the app objects themselves are created lazily on their first
         * get().
         */
        public SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
            initialize(applicationContextModuleParam);
        }

        /**
         * Order matters: each provider is assigned before any factory that takes it. Context comes
         * first, then settings and the security guard, then XmppManager, which needs all three;
         * moving XmppManager above appSecurityGuardProvider would hand its factory a null
         * provider.
         */
        @SuppressWarnings("unchecked")
        private void initialize(final ApplicationContextModule applicationContextModuleParam) {
            this.provideContextProvider = ApplicationContextModule_ProvideContextFactory.create(applicationContextModuleParam);
            // DoubleCheck makes the repository a single instance for this root; its first get()
            // creates it from the context.
            this.provideAppSettingsRepositoryProvider = DoubleCheck.provider(AppModule_ProvideAppSettingsRepositoryFactory.create(provideContextProvider));
            this.appSecurityGuardProvider = DoubleCheck.provider(AppSecurityGuard_Factory.create(provideContextProvider));
            // On first use, get() here resolves the context, then the settings repository and the
            // security guard, each memoized, so later injections of those into MainActivity
            // receive the very objects XmppManager was built with.
            this.provideXmppManagerProvider = DoubleCheck.provider(AppModule_ProvideXmppManagerFactory.create(provideContextProvider, provideAppSettingsRepositoryProvider, appSecurityGuardProvider));
            this.liveKitStageClientProvider = DoubleCheck.provider(LiveKitStageClient_Factory.create(provideContextProvider));
            // Reuses the memoized XmppManager and LiveKit client, so the controller holds the same
            // instances as the activities and services.
            this.voiceCallControllerProvider = DoubleCheck.provider(VoiceCallController_Factory.create(provideContextProvider, provideXmppManagerProvider, liveKitStageClientProvider, provideAppSettingsRepositoryProvider));
            // The only root provider here whose factory takes no inputs; it is still memoized, so
            // every ChatViewModel shares one KlipyRepository.
            this.klipyRepositoryProvider = DoubleCheck.provider(KlipyRepository_Factory.create());
            // Memoized, so every ChatViewModel receives the same MessageReactionRepository
            // instance.
            this.messageReactionRepositoryProvider = DoubleCheck.provider(MessageReactionRepository_Factory.create(provideContextProvider, provideXmppManagerProvider));
            // MainActivity's audio-stage sessions (the pinned stage dock): one for the app.
            this.audioStageSessionsProvider = DoubleCheck.provider(AudioStageSessions_Factory.create(provideXmppManagerProvider, liveKitStageClientProvider, provideAppSettingsRepositoryProvider));
        }

        /**
         * Delegates to injectSelviTiaApp2.
         */
        @Override
        public void injectSelviTiaApp(SelviTiaApp selviTiaApp) {
            injectSelviTiaApp2(selviTiaApp);
        }

        /**
         * The call notification's decline/end receiver gets the singleton voice call controller.
         */
        @Override
        public void injectCallActionReceiver(CallActionReceiver callActionReceiver) {
            CallActionReceiver_MembersInjector.injectCalls(callActionReceiver, (VoiceCallController) voiceCallControllerProvider.get());
        }

        /**
         * Empty set, so no binding in this graph supplies a value for this option.
         */
        @Override
        public Set<Boolean> getDisableFragmentGetContextFix() {
            return ImmutableSet.of();
        }

        /**
         * Each call returns a new builder; the caller must supply a SavedStateHandleHolder before
         * build().
         */
        @Override
        public ActivityRetainedComponentBuilder retainedComponentBuilder() {
            return new ActivityRetainedCBuilder(singletonCImpl);
        }

        /**
         * Each call returns a new builder; the caller must supply the Service before build().
         */
        @Override
        public ServiceComponentBuilder serviceComponentBuilder() {
            return new ServiceCBuilder(singletonCImpl);
        }

        /**
         * Writes two root singletons into the application object.
         */
        @CanIgnoreReturnValue
        private SelviTiaApp injectSelviTiaApp2(SelviTiaApp instance) {
            // Fetched before XmppManager; because the XmppManager provider draws on the same
            // memoized repository, the app's field and the manager's dependency are one object
            // whichever is created first.
            SelviTiaApp_MembersInjector.injectSettingsRepository(instance, (AppSettingsRepository) provideAppSettingsRepositoryProvider.get());
            // If nothing has asked for XmppManager yet, this get() constructs it, together with
            // the security guard it needs.
            SelviTiaApp_MembersInjector.injectXmppManager(instance, (XmppManager) provideXmppManagerProvider.get());
            return instance;
        }
    }
}
