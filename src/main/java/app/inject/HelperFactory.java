/*
 * Builds Helper objects from two providers, one for a Context and one for a dependency that is
 * cast to Service. get() asks both providers for values on every call and passes them to
 * createHelper. createHelper can also be called directly when no providers are involved.
 */
package app.inject;

import android.content.Context;

import factories.Factory;
import providers.Provider;

public final class HelperFactory implements Factory {
    private final Provider contextProvider;
    private final Provider dependencyProvider;

    public HelperFactory(
            Provider contextProvider,
            Provider dependencyProvider) {
        this.contextProvider = contextProvider;
        this.dependencyProvider = dependencyProvider;
    }

    public static HelperFactory create(
            Provider contextProvider,
            Provider dependencyProvider) {
        return new HelperFactory(contextProvider, dependencyProvider);
    }

    public static Helper createHelper(Context context, Object dependency) {
        // If the dependency is not a Service, the cast throws ClassCastException before any Helper
        // is built.
        return new Helper(context, (Service) dependency);
    }

    @Override
    public Helper get() {
        return createHelper((Context) contextProvider.get(), dependencyProvider.get());
    }
}
