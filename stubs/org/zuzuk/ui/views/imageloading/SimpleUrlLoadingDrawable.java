// Stand-in for the org.zuzuk helper library (not served by any registry), written from this project's calls.
package org.zuzuk.ui.views.imageloading;

/**
 * A SizedUrlLoadingDrawable of a URL given by setUrl.
 */
public abstract class SimpleUrlLoadingDrawable extends SizedUrlLoadingDrawable
{
  private String url;

  @Override
  public String getUrl()
  {
    return url;
  }

  public void setUrl(String url)
  {
    this.url = url;
    reload();
  }
}
