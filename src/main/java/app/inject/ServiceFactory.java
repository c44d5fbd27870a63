/*
 * Builds a Service from a Context and two Dependency values, each supplied by its own provider.
 * get() asks every provider again on each call, casts the results and passes them to
 * createService. create is a static shorthand for the constructor.
 */
package app.inject;

import android.content.Context;

import dependencies.Dependency;
import factories.Factory;
import providers.Provider;

public final class ServiceFactory implements Factory {
    private final Provider contextProvider;
    private final Provider firstProvider;
    private final Provider secondProvider;

    public ServiceFactory(
            Provider contextProvider,
            Provider firstProvider,
            Provider secondProvider) {
        this.contextProvider = contextProvider;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
    }

    public static ServiceFactory create(
            Provider contextProvider,
            Provider firstProvider,
            Provider secondProvider) {
        return new ServiceFactory(contextProvider, firstProvider, secondProvider);
    }

    public static Service createService(
            Context context,
            Dependency first,
            Dependency second) {
        return new Service(context, first, second);
    }

    @Override
    public Service get() {
        // Providers are asked in order: context, then first, then second. A value of the wrong
        // type fails its cast with ClassCastException before the Service is built.
        return createService((Context) contextProvider.get(), (Dependency) firstProvider.get(), (Dependency) secondProvider.get());
    }
}
