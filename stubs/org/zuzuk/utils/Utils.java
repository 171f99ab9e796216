// Stand-in for the org.zuzuk helper library (not served by any registry), written from this project's calls.
package org.zuzuk.utils;

public class Utils
{
  /**
   * equals() through the typed checker: same reference is equal; null or another class is not.
   */
  @SuppressWarnings("unchecked")
  public static <T extends EqualsTypedChecker<T>> boolean objectEqualTo(T self, Object other)
  {
    if (self == other) {
      return true;
    }
    if (other == null || self.getClass() != other.getClass()) {
      return false;
    }
    return self.areEqual(self, (T) other);
  }
}
