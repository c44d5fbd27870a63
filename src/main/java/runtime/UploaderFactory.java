/*
 * Factory for Uploader. get pulls a Context, an EventStore, a SchedulerConfig and a Clock from its
 * four providers, passes them to UploaderModule.uploader and returns the result after
 * FactoryPreconditions.checkNotNull, so uploader is called again on every get.
 */
package runtime;

import android.content.Context;

import factory.Factory;
import factory.FactoryPreconditions;

import persistence.EventStore;

import provider.Provider;

import scheduling.SchedulerConfig;
import scheduling.Uploader;

import time.Clock;

/**
 * {@link Factory} implementation for {@link Uploader}.
 */
public final class UploaderFactory implements Factory {
    private final Provider contextProvider;
    private final Provider eventStoreProvider;
    /**
     * Whatever their names, clientProvider must yield a SchedulerConfig and schemaProvider a
     * Clock, because get casts them to those types.
     */
    private final Provider clientProvider;
    private final Provider schemaProvider;

    public UploaderFactory(
            Provider contextProvider,
            Provider eventStoreProvider,
            Provider clientProvider,
            Provider schemaProvider) {
        this.contextProvider = contextProvider;
        this.eventStoreProvider = eventStoreProvider;
        this.clientProvider = clientProvider;
        this.schemaProvider = schemaProvider;
    }

    /**
     * Creates a factory for {@link Uploader}.
     */
    public static UploaderFactory create(
            Provider contextProvider,
            Provider eventStoreProvider,
            Provider clientProvider,
            Provider schemaProvider) {
        return new UploaderFactory(contextProvider, eventStoreProvider, clientProvider, schemaProvider);
    }

    /**
     * The parameter names do not match their types here either: client is the SchedulerConfig and
     * synchronization is the Clock.
     */
    public static Uploader provideUploader(Context context, EventStore eventStore, SchedulerConfig client, Clock synchronization) {
        return (Uploader) FactoryPreconditions.checkNotNull(UploaderModule.uploader(context, eventStore, client, synchronization));
    }

    @Override
    public Uploader get() {
        return provideUploader(
                (Context) contextProvider.get(),
                (EventStore) eventStoreProvider.get(),
                (SchedulerConfig) clientProvider.get(),
                (Clock) schemaProvider.get());
    }
}
