/*
 * Wraps one TypeFactory reference that is set once in the constructor and cannot change because
 * the field is final; TypeFactory creates one pointing at itself.
 */
package app.types;

import java.io.Serializable;

/**
 * Simple reference to the owning {@link TypeFactory}.
 */
public class TypeFactoryRef
        implements Serializable {
    protected final TypeFactory factory;

    /*
    /**********************************************************
    /* Construction
    /**********************************************************
     */

    public TypeFactoryRef(TypeFactory paramTypeFactory) {
        this.factory = paramTypeFactory;
    }
}
