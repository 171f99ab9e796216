// Stand-in for the org.zuzuk helper library (not served by any registry), written from this project's calls.
package org.zuzuk.utils;

public interface EqualsTypedChecker<T>
{
  boolean areEqual(T first, T second);
}
