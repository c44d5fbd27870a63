/*
 * Factory for SchedulerConfig. Each get pulls a Clock from inputProvider, passes it to
 * SchedulerConfigModule.config and returns the result after FactoryPreconditions.checkNotNull, so
 * config is called again on every get.
 */
package runtime;

import factory.Factory;
import factory.FactoryPreconditions;

import provider.Provider;

import scheduling.SchedulerConfig;

import time.Clock;

/**
 * {@link Factory} for {@link SchedulerConfig}.
 */
public final class ConfigFactory implements Factory {

  private final Provider inputProvider;

  public ConfigFactory(Provider inputProvider) {
    this.inputProvider = inputProvider;
  }

  public static SchedulerConfig provideFrom(Clock input) {
    return (SchedulerConfig) FactoryPreconditions.checkNotNull(SchedulerConfigModule.config(input));
  }

  /** Creates a factory for {@link SchedulerConfig}. */
  public static ConfigFactory create(Provider inputProvider) {
    return new ConfigFactory(inputProvider);
  }

  @Override
  public SchedulerConfig get() {
    return provideFrom((Clock) inputProvider.get());
  }
}
