/*
 * Abstract request base that accepts an HttpRequestFactory through a setter after construction;
 * its constructor passes null to the SpiceRequest constructor.
 */
package com.octo.android.robospice.request.googlehttpclient;

import com.google.api.client.http.HttpRequestFactory;
import com.octo.android.robospice.request.SpiceRequest;

public abstract class GoogleHttpClientSpiceRequest<RESULT>
  extends SpiceRequest<RESULT>
{
  /**
   * Stays null until setHttpRequestFactory is called.
   */
  private HttpRequestFactory httpRequestFactory;
  
  public void setHttpRequestFactory(HttpRequestFactory httpRequestFactory)
  {
    this.httpRequestFactory = httpRequestFactory;
  }
  
  protected GoogleHttpClientSpiceRequest()
  {
    super(null);
  }
}
