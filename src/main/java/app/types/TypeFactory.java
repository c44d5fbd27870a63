/*
 * Holds one shared TypeFactory, created when the class is initialized, along with ready-made
 * SimpleType instances for a few common classes and primitives. getInstance returns that shared
 * factory. The private constructor goes through the protected one with a null cache, so a default
 * LookupCache is created. Each factory owns a TypeFactoryRef pointing back to itself and leaves
 * elementCache and classLoader null.
 */
package app.types;

import app.sync.BaseSyncManager;
import app.util.LookupCache;

import java.io.Serializable;

public final class TypeFactory
    implements Serializable
{
	/**
	 * No types (no generics)
	 */
	private final static BaseSyncManager[] NO_TYPES = new BaseSyncManager[0];
	/**
	 * Created during class initialization; its constructor uses only LookupCache and
	 * TypeFactoryRef, none of the constants declared below.
	 */
	protected final static TypeFactory INSTANCE = new TypeFactory();

	/**
	 * Default (empty) bindings
	 */
	protected final static TypeBindings NO_BINDINGS = TypeBindings.empty();

	/*
	/**********************************************************
	/* Minimal list of type definitions
	/**********************************************************
	 */
	private final static Class STRING_CLASS = String.class;
	/**
	 * These Class constants must be declared above the SimpleType fields that use them, because
	 * static initializers run in textual order.
	 */
	private final static Class OBJECT_CLASS = Object.class;
	private final static Class COMPARABLE_CLASS = Comparable.class;
	private final static Class CLASS_CLASS = Class.class;
	private final static Class ENUM_CLASS = Enum.class;
	// Let's also add couple of primitive types (at least 'boolean' one)
	private final static Class BOOLEAN_CLASS = Boolean.TYPE;
	private final static Class INT_CLASS = Integer.TYPE;
	private final static Class LONG_CLASS = Long.TYPE;

	/*
	 /**********************************************************
	 /* Pre-created instances for common types
	 /**********************************************************
	 */
	protected final static SimpleType BOOLEAN_TYPE = new
			SimpleType(BOOLEAN_CLASS);
	/**
	 * Each ready-made type is built through SimpleType's one-argument constructor, so it has empty
	 * bindings and no handlers.
	 */
	protected final static SimpleType INT_TYPE = new
			SimpleType(INT_CLASS);
	protected final static SimpleType LONG_TYPE = new
			SimpleType(LONG_CLASS);

	protected final static SimpleType STRING_TYPE = new
			SimpleType(STRING_CLASS);

	protected final static SimpleType OBJECT_TYPE = new
			SimpleType(OBJECT_CLASS);

	protected final static SimpleType COMPARABLE_TYPE = new
			SimpleType(COMPARABLE_CLASS);
	protected final static SimpleType ENUM_TYPE = new
			SimpleType(ENUM_CLASS);
	protected final static SimpleType CLASS_TYPE = new
			SimpleType(CLASS_CLASS);

    /*
    /**********************************************************
    /* Configuration:
    /**********************************************************
     */
	protected final LookupCache typeCache;

	/**
	 * Points back to this factory; it is created in the constructor with this.
	 */
	protected final TypeFactoryRef typeResolver;

	protected final ElementType[] elementCache;

	protected final ClassLoader classLoader;

	/*
	/**********************************************************
	/* Construction
	/**********************************************************
	 */

	private TypeFactory()
	{
		this(null);
	}

	protected TypeFactory(LookupCache paramTypeParser)
	{
		// A null argument means a new LookupCache with fixed arguments is created, and that is
		// what the private constructor relies on.
		if (paramTypeParser == null)
		{
			paramTypeParser = new LookupCache(16, 200);
		}
		this.typeCache = paramTypeParser;
		this.typeResolver = new TypeFactoryRef(this);

		// Neither field is set to anything else here, so both stay null for every factory built
		// through this constructor.
		this.elementCache = null;
		this.classLoader = null;
	}

	public static TypeFactory getInstance()
	{
		return INSTANCE;
	}

}
