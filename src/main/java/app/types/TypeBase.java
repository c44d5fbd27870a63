/*
 * Base for types that pair a raw class with type-parameter bindings and two optional handler
 * references. The constructor forwards the class and flags to BaseSyncManager and makes sure
 * bindings is never null. A static helper writes the JVM-style descriptor for a class, which
 * subclasses build on in their signature methods. toCanonical uses cachedName when it is set and
 * otherwise asks the subclass's describe.
 */
package app.types;

import app.sync.BaseSyncManager;

public abstract class TypeBase extends BaseSyncManager {
    /**
     * Shared placeholder that the constructor substitutes for null bindings.
     */
    private static final TypeBindings emptyBindings = TypeBindings.empty();

    private static final BaseSyncManager[] emptyTypes = new BaseSyncManager[0];

    protected final BaseSyncManager typeHandler;

    protected final BaseSyncManager[] valueHandlers;

    /**
     * Bindings that define type variables
     */
    protected final TypeBindings bindings;

    /**
     * Name returned by {@link #toCanonical} when set.
     */
    transient volatile String cachedName;

    /*
    /**********************************************************
    /* Construction
    /**********************************************************
     */

    protected TypeBase(Class paramClass, TypeBindings paramTypeBindings, BaseSyncManager paramJavaType, BaseSyncManager[] paramArrayOfJavaType, int paramInt, Object paramObject1, Object paramObject2, boolean paramBoolean) {
        super(paramClass, paramInt, paramObject1, paramObject2, paramBoolean);
        if (paramTypeBindings == null) {
            // After this, bindings is never null, so subclasses can call bindings.size() without a
            // check.
            paramTypeBindings = emptyBindings;
        }
        this.bindings = paramTypeBindings;
        this.typeHandler = paramJavaType;
        // Both handlers are stored as given and can be null; the short constructors of SimpleType
        // pass null for each.
        this.valueHandlers = paramArrayOfJavaType;
    }

    protected static StringBuilder appendSignature(Class paramClass, StringBuilder paramStringBuilder, boolean paramBoolean) {
        if (paramClass.isPrimitive()) {
            // Primitives map to the standard single-letter JVM descriptors, for example 'J' for
            // long and 'Z' for boolean.
            if (paramClass == Boolean.TYPE) {
                paramStringBuilder.append('Z');
            } else if (paramClass == Byte.TYPE) {
                paramStringBuilder.append('B');
            } else if (paramClass == Short.TYPE) {
                paramStringBuilder.append('S');
            } else if (paramClass == Character.TYPE) {
                paramStringBuilder.append('C');
            } else if (paramClass == Integer.TYPE) {
                paramStringBuilder.append('I');
            } else if (paramClass == Long.TYPE) {
                paramStringBuilder.append('J');
            } else if (paramClass == Float.TYPE) {
                paramStringBuilder.append('F');
            } else if (paramClass == Double.TYPE) {
                paramStringBuilder.append('D');
            } else if (paramClass == Void.TYPE) {
                paramStringBuilder.append('V');
            } else {
                throw new IllegalStateException(new StringBuilder("Unrecognized primitive type: ").append(paramClass.getName()).toString());
            }
        } else {
            // Reference types become 'L' plus the class name with dots turned into slashes, so
            // java.util.Map$Entry becomes "Ljava/util/Map$Entry".
            paramStringBuilder.append('L');
            String str = paramClass.getName();
            int i = str.length();
            int j = 0;
            while (j < i) {
                char c = str.charAt(j);
                if (c == '.') {
                    c = '/';
                }
                paramStringBuilder.append(c);
                j++;
            }
            // The ';' is added only when requested; SimpleType passes false so it can add type
            // parameters before closing.
            if (paramBoolean) {
                paramStringBuilder.append(';');
            }
        }
        return paramStringBuilder;
    }

    @Override
    public String toCanonical() {
        // The volatile field is read once into a local variable. When it is null, describe runs on
        // every call and its result is not stored here.
        String str = this.cachedName;
        if (str == null) {
            str = describe();
        }
        return str;
    }

    protected abstract String describe();

    public BaseSyncManager getBoundType(int paramInt) {
        // An index outside the bindings returns null, because TypeBindings.getType range-checks
        // the index.
        return bindings.getType(paramInt);
    }

}
