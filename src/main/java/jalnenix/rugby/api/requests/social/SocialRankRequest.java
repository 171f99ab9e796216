/*
 * Sends a GET request for tweet-based team rankings to a fixed URL, with the reply mapped to
 * SocialRankings through the class given to the superclass.
 */
package jalnenix.rugby.api.requests.social;

import jalnenix.rugby.api.model.social.SocialRankings;
import jalnenix.rugby.api.requests.RugbyGetRequest;

public class SocialRankRequest extends RugbyGetRequest<SocialRankings>
{
  public SocialRankRequest()
  {
    super(SocialRankings.class);
  }

  @Override
  protected String getUrl()
  {
    return "http://dynamic.pulselive.com/dynamic/data/canary/rwc2015_teamsoverall/tweetRanking.js";
  }
}
