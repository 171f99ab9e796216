// Stand-in for the simple-fb sign-in library (not served by any registry): only what this project calls.
package com.sromku.simple.fb.entities;

public class Feed
{
  private final String picture;
  private final String link;

  private Feed(String picture, String link)
  {
    this.picture = picture;
    this.link = link;
  }

  public static class Builder
  {
    private String picture;
    private String link;

    public Builder setPicture(String picture)
    {
      this.picture = picture;
      return this;
    }

    public Builder setLink(String link)
    {
      this.link = link;
      return this;
    }

    public Feed build()
    {
      return new Feed(picture, link);
    }
  }
}
