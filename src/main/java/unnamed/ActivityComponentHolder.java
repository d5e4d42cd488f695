/*
 * Lazily creates a component once per holder: the first generatedComponent call fetches a
 * ComponentViewModel from the activity's ViewModelStore and keeps its component field, and later
 * calls return that cached reference. The activity must already be able to supply its
 * ViewModelStore and default creation extras when this first runs.
 */
package unnamed;

import biz.selvitia.app.Hilt_MainActivity;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

public final class ActivityComponentHolder implements ComponentManager {
    public volatile RetainedComponent component;
    public final Hilt_MainActivity activity;
    public final Object lockObject;
    public final Hilt_MainActivity owner;

    public ActivityComponentHolder(Hilt_MainActivity hiltActivity) {
        this.lockObject = new Object();
        this.activity = hiltActivity;
        this.owner = hiltActivity;
    }

    @Override
    public final Object generatedComponent() {
        // The unlocked null check keeps later calls lock-free, the second check under lockObject
        // stops two threads that both saw null from fetching twice, and volatile makes the stored
        // reference visible to every thread.
        if(this.component == null) {
            synchronized(this.lockObject) {
                if(this.component == null) {
                    Hilt_MainActivity hiltActivity = this.activity;
                    ViewModelFactory factory = new ViewModelFactory(this.owner, 0);
                    ActivityViewModelStore viewModelStore = hiltActivity.getViewModelStore();
                    CreationExtras creationExtras = hiltActivity.getDefaultViewModelCreationExtras();
                    AttributeHolder provider = new AttributeHolder(viewModelStore, factory, creationExtras);
                    KClass kClass = JvmClassMappingKt.getKotlinClass(ComponentViewModel.class);
                    String s = kClass.getQualifiedName();
                    if(s == null) {
                        throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
                    }

                    // The key joins the default-key prefix with the class's qualified name, so
                    // every call here looks up ComponentViewModel under one key.
                    this.component = ((ComponentViewModel)provider.getViewModel("androidx.lifecycle.ViewModelProvider.DefaultKey:" + s, kClass)).component;
                }
            }
        }

        return this.component;
    }
}
