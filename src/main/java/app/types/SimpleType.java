/*
 * Represents a type as a raw class plus optional type-parameter bindings held in TypeBase. Every
 * constructor ends in TypeBase's constructor, and the shorter forms fill in empty bindings and
 * null handlers. appendSignature builds a JVM-style signature and describe builds a readable
 * canonical name; both walk the bindings by index through getBoundType. equals compares the exact
 * class, the raw class and the bindings.
 */
package app.types;

import app.sync.BaseSyncManager;

public class SimpleType
        extends TypeBase {

    /*
    /**********************************************************
    /* Construction, initialization
    /**********************************************************
     */
    protected SimpleType(Class paramClass) {
        // Passes the shared empty bindings explicitly and no handlers.
        this(paramClass, TypeBindings.empty(), null, null);
    }

    protected SimpleType(Class paramClass, TypeBindings paramTypeBindings, BaseSyncManager paramJavaType, BaseSyncManager[] paramArrayOfBaseSyncManager) {
        this(paramClass, paramTypeBindings, paramJavaType, paramArrayOfBaseSyncManager, null, null, false);
    }

    protected SimpleType(Class paramClass, TypeBindings paramTypeBindings, BaseSyncManager paramJavaType, BaseSyncManager[] paramArrayOfBaseSyncManager, Object paramObject1, Object paramObject2, boolean paramBoolean) {
        // Passes 0 for TypeBase's int parameter and forwards everything else unchanged.
        super(paramClass, paramTypeBindings, paramJavaType, paramArrayOfBaseSyncManager, 0, paramObject1, paramObject2, paramBoolean);
    }

    public static SimpleType ofRawClass(Class paramClass) {
        // The null bindings are replaced with the shared empty instance by TypeBase, so the result
        // behaves like a type with no parameters.
        return new SimpleType(paramClass, (TypeBindings) null, (BaseSyncManager) null, (BaseSyncManager[]) null, null, null, false);
    }

    /*
    /**********************************************************
    /* Public API
    /**********************************************************
     */
    @Override
    public StringBuilder appendSignature(StringBuilder paramStringBuilder) {
        // false holds back the ';' because type parameters must come between the class name and
        // the closing ';'.
        TypeBase.appendSignature(this.rawClass, paramStringBuilder, false);
        int i = this.bindings.size();
        if (i > 0) {
            paramStringBuilder.append('<');
            int j = 0;
            // For List bound to String, where String is itself a SimpleType with no bindings, the
            // result is "Ljava/util/List<Ljava/lang/String;>;".
            while (j < i) {
                BaseSyncManager localJavaType = getBoundType(j);
                // Parameter signatures are joined with no separator, because each one ends with
                // its own ';'.
                paramStringBuilder = localJavaType.appendSignature(paramStringBuilder);
                j++;
            }
            paramStringBuilder.append('>');
        }
        paramStringBuilder.append(';');
        return paramStringBuilder;
    }

    /*
    /**********************************************************
    /* Extended API
    /**********************************************************
     */
    @Override
    protected String describe() {
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append(this.rawClass.getName());
        int i = this.bindings.size();
        if (i > 0) {
            localStringBuilder.append('<');
            int j = 0;
            while (j < i) {
                BaseSyncManager localJavaType = getBoundType(j);
                if (j > 0) {
                    localStringBuilder.append(',');
                }
                // Each parameter is written through its own toCanonical, so List bound to String
                // gives "java.util.List<java.lang.String>"; commas separate multiple parameters.
                localStringBuilder.append(localJavaType.toCanonical());
                j++;
            }
            localStringBuilder.append('>');
        }
        return localStringBuilder.toString();
    }

    /*
    /**********************************************************
    /* Std method overrides
    /**********************************************************
     */
    @Override
    public boolean equals(Object paramObject) {
        if (paramObject == this) {
            return true;
        }
        if (paramObject == null) {
            return false;
        }
        // An exact class match is required, so an instance of a subclass never equals a
        // SimpleType.
        if (paramObject.getClass() != getClass()) {
            return false;
        }
        SimpleType localSimpleType = (SimpleType) paramObject;
        // The raw classes are compared by identity, so each side must hold the same Class object.
        if (localSimpleType.rawClass != this.rawClass) {
            return false;
        }
        return this.bindings.equals(localSimpleType.bindings);
    }

    @Override
    public String toString() {
        // For String this gives "[simple type, class java.lang.String]".
        return new StringBuilder(40).append("[simple type, class ").append(describe()).append(']').toString();
    }
}
