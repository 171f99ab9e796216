package jalnenix.rugby.api.requests;

import com.google.api.client.util.Key;

/**
 * The "pageInfo" object of paged responses. Pages are zero-based.
 */
public class PageInfo {
  @Key private int page;
  @Key private int numPages;
  @Key private int pageSize;
  @Key private int numEntries;

  public int getPage() {
    return page;
  }

  public int getNumPages() {
    return numPages;
  }
}
