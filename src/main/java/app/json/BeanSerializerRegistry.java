/*
 * Builds two static lookup tables once, when the class is loaded, both keyed by fully qualified
 * class name. One maps a value type to a ready serializer instance. The other maps a type to a
 * serializer class. Built-in string, character, boolean, big-number, calendar and date serializers
 * go straight into the instance table. SerializerRegistry entries are then split between the two
 * tables by the kind of value they hold. Subclass instances share both tables, and each one
 * carries only its own configuration.
 */
package app.json;

import app.json.base.JsonSerializer;
import app.json.config.SerializationConfig;
import app.json.model.SerializedValue;
import app.json.serializers.BooleanSerializer;
import app.json.serializers.CalendarSerializer;
import app.json.serializers.ClassSerializer;
import app.json.serializers.DateSerializer;
import app.json.serializers.NumericSerializer;
import app.json.serializers.SerializerRegistrar;
import app.json.serializers.SerializerRegistry;
import app.json.serializers.StringSerializer;
import app.json.serializers.ToStringSerializer;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public abstract class BeanSerializerRegistry extends  SerializerBase  implements Serializable  {
    
    /**
     * Type name to serializer Class. It is shared by every instance and filled only in the static
     * block.
     */
    protected static final HashMap deserializersByClass;

    /**
     * Type name to serializer instance, shared by every instance of every subclass.
     */
    protected static final HashMap  serializersByClass;
    
    protected final SerializationConfig  config;

    static {
        HashMap classMap = new HashMap();
        HashMap serializerMap = new HashMap();
        serializerMap.put(String.class.getName(), new StringSerializer());
        ToStringSerializer toStringSerializer = ToStringSerializer.instance;
        serializerMap.put(StringBuffer.class.getName(), toStringSerializer);
        serializerMap.put(StringBuilder.class.getName(), toStringSerializer);
        serializerMap.put(Character.class.getName(), toStringSerializer);
        // Character.TYPE is named "char", so the primitive and the boxed type both get an entry.
        serializerMap.put(Character.TYPE.getName(), toStringSerializer);
        SerializerRegistrar.registerAll(serializerMap);
        // These puts come after registerAll, so they replace any entry it made for the same names.
        serializerMap.put(Boolean.TYPE.getName(), new BooleanSerializer(true));
        serializerMap.put(Boolean.class.getName(), new BooleanSerializer(false));
        serializerMap.put(BigInteger.class.getName(), new NumericSerializer(BigInteger.class));
        serializerMap.put(BigDecimal.class.getName(), new NumericSerializer(BigDecimal.class));
        serializerMap.put(Calendar.class.getName(), CalendarSerializer.instance);
        serializerMap.put(Date.class.getName(), DateSerializer.instance);

        // entries map either to a serializer instance or to a serializer class
        for (Map.Entry entry : (Collection<Map.Entry>) SerializerRegistry.entries()) {
            Object value = entry.getValue();
            if (value instanceof JsonSerializer) {
                serializerMap.put(((Class) entry.getKey()).getName(), (JsonSerializer) value);
                continue;
            }
            Class serializerClass = (Class) value;
            classMap.put(((Class) entry.getKey()).getName(), serializerClass);
        }
        // This is written after the loop, so it overrides any registry entry for SerializedValue.
        classMap.put(SerializedValue.class.getName(), ClassSerializer.class);
        serializersByClass = serializerMap;
        deserializersByClass = classMap;
    }
    
    protected BeanSerializerRegistry( SerializationConfig config) {
        // A null config is replaced with a fresh default, so config is never null after
        // construction.
        if (config == null) {
          config = new SerializationConfig();
        }
        this.config=config;
    }
  
}
