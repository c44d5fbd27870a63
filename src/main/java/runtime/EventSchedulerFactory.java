/*
 * Factory that builds an EventScheduler from five providers. get asks each provider for its value,
 * casts it to the type EventScheduler needs and passes the values through createTransport in
 * constructor order, so every get returns a new EventScheduler. create and the constructor only
 * store the providers and never call them.
 */
package runtime;

import app.inject.BackendRegistry;

import factory.Factory;

import java.util.concurrent.Executor;

import persistence.EventStore;

import provider.Provider;

import scheduling.Uploader;

import synchronization.WorkScheduler;

/**
 * {@link Factory} implementation for {@link EventScheduler}.
 */
public final class EventSchedulerFactory implements Factory {

  /**
   * Provider results are cast only inside get, so a provider that yields the wrong type fails
   * there with a ClassCastException, not when the factory is built.
   */
  private final Provider executorProvider;
  private final Provider registryProvider;
  private final Provider uploaderProvider;
  private final Provider eventStoreProvider;
  private final Provider schedulerProvider;

  public EventSchedulerFactory(
      Provider executorProvider,
      Provider registryProvider,
      Provider uploaderProvider,
      Provider eventStoreProvider,
      Provider schedulerProvider) {
    this.executorProvider = executorProvider;
    this.registryProvider = registryProvider;
    this.uploaderProvider = uploaderProvider;
    this.eventStoreProvider = eventStoreProvider;
    this.schedulerProvider = schedulerProvider;
  }

  public static EventSchedulerFactory create(
       Provider executorProvider,
       Provider registryProvider,
       Provider uploaderProvider,
       Provider eventStoreProvider,
       Provider schedulerProvider) {
    return new EventSchedulerFactory(
        executorProvider,
        registryProvider,
        uploaderProvider,
        eventStoreProvider,
        schedulerProvider);
  }

  /**
   * Takes ready values instead of providers; its argument order matches the EventScheduler
   * constructor.
   */
  public static EventScheduler createTransport(Executor executor,
                                               BackendRegistry registry,
                                               Uploader uploader,
                                               EventStore eventStore,
                                               WorkScheduler scheduler
  ) {
    return new EventScheduler(executor, registry, uploader, eventStore, scheduler);
  }

  @Override
  public EventScheduler get() {
    // The providers are asked in executor, registry, uploader, store, scheduler order, once each
    // per call.
    return createTransport(
        (Executor) executorProvider.get(),
        (BackendRegistry) registryProvider.get(),
        (Uploader) uploaderProvider.get(),
        (EventStore) eventStoreProvider.get(),
        (WorkScheduler) schedulerProvider.get());
  }
}
