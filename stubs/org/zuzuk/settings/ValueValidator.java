// Stand-in for the org.zuzuk helper library (not served by any registry), written from this project's calls.
package org.zuzuk.settings;

public interface ValueValidator<T>
{
  boolean isValid(T value);
}
