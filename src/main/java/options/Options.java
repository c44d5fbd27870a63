/*
 * Collection of Option values that writes every stored entry into a MessageDigest for a disk cache
 * key, and equals another Options with equal contents.
 */
package options;

import java.security.MessageDigest;

import util.ValueArrayMap;

public final class Options implements Key {
  private final androidx.collection.a_2 values = new ValueArrayMap();

  private static void updateWith(Option option, Object value, MessageDigest md) {
    option.update(value, md);
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    // For each index below size(), the entry from j is cast to Option and passed with the value
    // from n, so that option writes itself into the digest.
    for (int i = 0; i < values.size(); i++) {
      Option key = (Option) values.j(i);
      Object value = values.n(i);
      updateWith(key, value, messageDigest);
    }
  }

  public Object getValue(Option option) {
    // This uses containsKey rather than a null check, so an option stored with a null value
    // returns null instead of its default.
    return values.containsKey(option) ? values.get(option) : option.getDefaultValue();
  }

  public void putAll(Options other) {
    values.k(other.values);
  }

  /**
   * Returns this so that puts can be chained.
   */
  public Options put(Option option, Object value) {
    values.put(option, value);
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof Options) {
      Options other = (Options) o;
      return values.equals(other.values);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return values.hashCode();
  }

  @Override
  public String toString() {
    return "Options{" + "values=" + values + '}';
  }
}
