package app.types;

import app.sync.BaseSyncManager;
import app.util.ClassUtils;

import java.io.Serializable;

/**
 * <p>Instances of this class are used to store actual type parameters
 * used for generic types.
 * Each instance is immutable, and can maybe shared across types
 * if necessary.
 * If type does not use generics, or used with "raw" types,
 * a static placeholder instance is used.
 *
 */
public class TypeBindings implements Serializable {
  private static final String[] EMPTY_NAMES = new String[0];

  private static final BaseSyncManager[] EMPTY_TYPES = new BaseSyncManager[0];

  /**
   * The shared instance returned by empty(). With no types, its hash is 1.
   */
  private static final TypeBindings EMPTY = new TypeBindings(EMPTY_NAMES, EMPTY_TYPES, null);

  /**
   * Names bound to specified types, if any
   */
  private final String[] names;

  /**
   * Types in this bindings, by index
   */
  private final BaseSyncManager[] types;

  private final String[] extraNames;

  /**
   * Hash code for quick comparison
   */
  private final int hash;

  /*
  /**********************************************************
  /* Factory methods
  /**********************************************************
   */
  private TypeBindings(String[] names, BaseSyncManager[] types, String[] extraNames) {
    // Null arrays become the empty ones, so the length check below and size() never see null.
    if (names == null) names = EMPTY_NAMES;
    this.names = names;
    if (types == null) {
      types = EMPTY_TYPES;
    }
    this.types = types;
    // names and types are parallel: entry i of one belongs to entry i of the other.
    if (names.length != types.length) {
      throw new IllegalArgumentException("Mismatching names (" + names.length + "), types (" + types.length + ")");
    }
    // The hash is 1 plus the sum of the types' hashes, computed once because both arrays are
    // final. Example: hashes 10 and 20 give 31. A null entry in types throws NullPointerException
    // here.
    int i = 1;
    for (BaseSyncManager type : this.types) {
      i += type.hashCode();
    }
    this.extraNames = extraNames;
    this.hash = i;
  }

  public static TypeBindings empty() {
    return EMPTY;
  }

  /*
  /**********************************************************
  /* Public API
  /**********************************************************
   */

  public BaseSyncManager getType(int paramInt) {
    // An out-of-range index returns null instead of throwing.
    return (paramInt >= 0) && (paramInt < this.types.length) ? this.types[paramInt] : null;
  }

  public int size() {
    return this.types.length;
  }

  /*
  /**********************************************************
  /* Overridden methods
  /**********************************************************
   */
  @Override
  public boolean equals(Object paramObject) {
    if (paramObject == this) return true;
    if (!ClassUtils.hasClass(paramObject, getClass())) return false;
    TypeBindings localTypeBindings = (TypeBindings) paramObject;
    // Only types are compared, in order. names and extraNames do not affect equality, and hashCode
    // likewise depends on types alone.
    int i = this.types.length;
    if (i != localTypeBindings.size()) return false;
    BaseSyncManager[] arrayOfBaseSyncManager = localTypeBindings.types;
    int j = 0;
    while (j < i) {
      if (!arrayOfBaseSyncManager[j].equals(this.types[j])) {
        return false;
      }
      j++;
    }
    return true;
  }

  @Override
  public int hashCode() {
    return this.hash;
  }

  @Override
  public String toString() {
    // Empty bindings print "<>". Otherwise each entry's getSignature() is written, separated by
    // commas.
    if (this.types.length == 0) {
      return "<>";
    }
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append('<');
    int i = this.types.length;
    int j = 0;
    while (j < i) {
      if (j > 0) {
        localStringBuilder.append(',');
      }
      localStringBuilder.append(this.types[j].getSignature());
      j++;
    }
    localStringBuilder.append('>');
    return localStringBuilder.toString();
  }
}
