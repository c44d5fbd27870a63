/*
 * Concrete registry whose shared DEFAULT instance passes a null config and so receives a fresh
 * default SerializationConfig.
 */
package app.json;

import app.json.config.SerializationConfig;

import java.io.Serializable;

public class DefaultSerializerFactory extends BeanSerializerRegistry implements Serializable  {
    public static final DefaultSerializerFactory DEFAULT = new DefaultSerializerFactory((SerializationConfig)null);
    protected DefaultSerializerFactory(SerializationConfig config) {
        super(config);
    }
}
