/*
 * Exposes an owner's default view-model creation extras and provider factory.
 */
package unnamed;

public interface DefaultViewModelOwner {
    CreationExtras getDefaultViewModelCreationExtras();

    ViewModelFactory2 getDefaultViewModelProviderFactory();
}
