package com.calbeto.pdk.smil.api.shared.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A link shown with a clip.
 */
public class HyperLink {
    public String href;
    public String alt;
    public String target;
    public String baseURL;
    public List<String> clickTrackingUrls = new ArrayList<String>();
}
