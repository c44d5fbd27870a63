package inject;

import provider.Provider;

/**
 * {@link Provider} that has a particular scope associated with it.
 *
 * @see DoubleCheckProvider
 */
public interface ScopedProvider extends Provider {}
