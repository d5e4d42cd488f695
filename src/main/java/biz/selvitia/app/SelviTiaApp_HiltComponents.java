/*
 * Declares the app's Hilt component tree as abstract classes, one per scope: singleton,
 * activity-retained, activity, fragment, view, view-with-fragment, ViewModel and service. Each
 * class lists the entry-point and injector interfaces that the component for its scope must
 * implement. Callers reach these members by casting generatedComponent() to one of these
 * interfaces, as Hilt_MainActivity does with MainActivity_GeneratedInjector. Such a cast works
 * only when the matching interface is listed on the right class here. The nested Builder
 * interfaces tie each child component to its library builder type.
 */
package biz.selvitia.app;

import biz.selvitia.app.features.audio.AudioStageForegroundService_GeneratedInjector;
import biz.selvitia.app.features.audio.CallAnswerActivity_GeneratedInjector;
import biz.selvitia.app.features.audio.CallActionReceiver_GeneratedInjector;
import biz.selvitia.app.service.XmppService_GeneratedInjector;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

/**
 * The Hilt component hierarchy of SelviTiaApp, written by hand in the shape of Hilt's generated
 * code (no annotation processor runs); DaggerSelviTiaApp_HiltComponents_SingletonC implements it.
 */
public final class SelviTiaApp_HiltComponents {
  /**
   * Private constructor: the class only groups the nested component types and is never
   * instantiated.
   */
  private SelviTiaApp_HiltComponents() {
  }

  /**
   * Application-wide component. Hilt_SelviTiaApp's cast to SelviTiaApp_GeneratedInjector depends
   * on that interface being listed here, and CallActionReceiver injects through this component
   * too. It also hands out the builders for activity-retained and service components.
   */
  public abstract static class SingletonC implements FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent,
      SelviTiaApp_GeneratedInjector,
      CallActionReceiver_GeneratedInjector {
  }

  /**
   * Parent of the activity components. Its ActivityComponentBuilderEntryPoint is how an
   * ActivityComponentManager obtains a builder for an activity component beneath it.
   */
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    /**
     * The Builder interfaces declare nothing of their own; they only bind each component to the
     * library's builder interface for its scope.
     */
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Both MainActivity and CallAnswerActivity inject through this component, so removing either
   * injector interface breaks that activity's cast in inject(). It also supplies the default
   * ViewModel factories and the builders for fragment and view components.
   */
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      CallAnswerActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Fragment component; its entry point gives out builders for views created inside fragments.
   */
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Lists no injectors, only the base view component contract.
   */
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    interface Builder extends ViewComponentBuilder {
    }
  }

  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Its ViewModelFactoriesEntryPoint is where HiltViewModelFactory looks up the factories for
   * ViewModels.
   */
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * XmppService and AudioStageForegroundService share this one component type, so each needs its
   * injector listed here for its own injection cast to succeed.
   */
  public abstract static class ServiceC implements XmppService_GeneratedInjector,
      AudioStageForegroundService_GeneratedInjector,
      ServiceComponent,
      GeneratedComponent {
    interface Builder extends ServiceComponentBuilder {
    }
  }
}
