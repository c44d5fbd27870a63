package app.util;

public abstract class Preconditions {

  /**
   * Asserts that an object is not null.
   *
   * @param objectToTest object to test for nullity.
   * @param errorMessage error message used in the {@link AssertionError} if the first
   *                     parameter is null.
   */
  public static void checkNotNull(Object objectToTest, String errorMessage) {
    if (objectToTest == null) {
      // Throws AssertionError, not NullPointerException, with the message "<errorMessage> can't be
      // null."
      throw new AssertionError(errorMessage + " can't be null.");
    }
  }
}
