/*
 * Stores named string values twice, once under the name as given and once under its upper-cased
 * form, so getValue can look them up exactly or ignoring case. addValue writes both maps, and an
 * optional NameSpace supplies the prefix and namespace URL.
 */
package com.calbeto.pdk.smil.api.shared.data;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Custom data values, kept by name and by upper-cased name for case-insensitive lookup
 */
@SuppressWarnings({"StringConcatenationMissingWhitespace"})
public class CustomData {

    public String nameSpaceUrl;
    public String prefix;

    protected Map<String, String> map = new HashMap<String, String>();
    // Keyed by name.toUpperCase(). setMap and setSearchMap replace the two maps independently, so
    // after either call the maps may no longer match.
    protected Map<String, String> searchMap = new HashMap<String, String>();

    public CustomData() {
        this((NameSpace) null);
    }

    public CustomData(NameSpace ns) {
        initialize(ns);
    }

    private static CustomData createInstance() {
        return (new CustomData((NameSpace) null));
    }

    protected void initialize(NameSpace ns) {
        if (ns != null) {
            this.prefix = ns.prefix;
            this.nameSpaceUrl = ns.uri;
        }
    }


    // Returns a new set of the exact names only, so editing it leaves the map unchanged.
    public Set<String> getTitles() {
        Set<String> retSet = new HashSet<String>();
        for (String k : map.keySet()) {
            retSet.add(k);
        }
        return retSet;
    }

    public String getValue(String name, boolean caseInsensitive) {
        return caseInsensitive ? searchMap.get(name.toUpperCase()) : map.get(name);
    }

    // Names that differ only in case share one search key, and the later value wins: after adding
    // Rating=PG and then RATING=R, map holds both entries but the case-insensitive lookup gives R.
    public void addValue(String name, String value) {
        map.put(name, value);
        searchMap.put(name.toUpperCase(), value);
    }


    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getNameSpaceUrl() {
        return nameSpaceUrl;
    }

    public void setNameSpaceUrl(String nameSpaceUrl) {
        this.nameSpaceUrl = nameSpaceUrl;
    }

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }

    public Map<String, String> getSearchMap() {
        return searchMap;
    }

    public void setSearchMap(Map<String, String> searchMap) {
        this.searchMap = searchMap;
    }
}
