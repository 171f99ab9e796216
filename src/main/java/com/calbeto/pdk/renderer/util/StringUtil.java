/*
 * Stateless string helpers: they parse time strings to milliseconds, replace several strings
 * through one regex, classify URLs as relative or RTMP, and search a string for any of several
 * candidates. Shorter overloads fill in defaults and delegate to the fullest form.
 */
package com.calbeto.pdk.renderer.util;

public class StringUtil {
	
	public StringUtil() {
        
    }

    /**
     * Converts the time string passed in to milliseconds.  Accepted forms are a number
     * followed by 'ms' (already milliseconds), or HH:MM:SS, MM:SS or SS, where the
     * seconds portion may have a fractional part.
     *
     * @param str The time string.
     * @return The number of milliseconds as an int, or 0 if the string is null.
     */
    public int timeToMillis(String str) {
        int millis = 0;

        if (str != null) {
        	
            // The index must be above 0, so "500ms" gives 500, while a string that starts with
            // "ms" falls through to the colon form.
            if (str.indexOf("ms")>0){
            	millis = Integer.parseInt(str.substring(0,str.indexOf("ms")));
            	
            } else {
            	// Parts are read by their count: "01:02:03.5" gives 3600000 + 120000 + 3500 =
            	// 3723500, "2:30" gives 150000, and four or more parts match no branch and give 0.
            	String[] times = str.split(":");
                int len = times.length;
                for (int i = 0; i < len; i++) {
                	String timeStr = times[i];
                    if (len == 3 && i == 0) {
                        // Hour portion.
                        millis += Integer.parseInt(timeStr) * 1000 * 60 * 60;
                    }
                    if ((len == 3 && i == 1) || (len == 2 && i == 0)) {
                        // Minute portion.
                        millis += Integer.parseInt(timeStr) * 1000 * 60;
                    }
                    if ((len == 3 && i == 2) || (len == 2 && i == 1) || (len == 1 && i == 0)) {
                        // Second portion.
                        millis += (int) (Double.parseDouble(timeStr) * 1000);
                    }
                }
            }
        }

        return millis;
    }
    
    public String replaceStr(String ibase, String search, String replace) {
        return replaceStr(ibase, search, replace, "");
    }

    // Returns the base string unchanged.
    public String replaceStr(String ibase, String search, String replace, String flags) {
        return ibase;
    }

    public String replaceStrs(String baseStr, String[] searchStrs, String replaceStr) {
        if ((baseStr != null) && (searchStrs != null) && (searchStrs.length != 0) && (replaceStr != null)) {
            int searchLen = searchStrs.length;
            // The search strings are joined with | and used as a regex, so metacharacters in them
            // act as regex syntax, and $ or \ in replaceStr are special in the replacement.
            String regex = "";
            for (int i = 0; i < searchLen; i++) {
                // The separator is added only once the pattern is non-empty, so leading empty
                // search strings vanish: {"", "b"} gives "b" and {"a", "b"} gives "a|b".
                if (!"".equals(regex)) {
                    regex += "|";
                }
                regex += searchStrs[i];
            }
            baseStr = baseStr.replaceAll(regex, replaceStr);
        }
        
        return baseStr;
    }

    /**
     * Behaves the same as replaceStrs.
     */
    public String replace(String baseStr, String[] searchStrs, String replaceStr) {
        if ((baseStr != null) && (searchStrs != null) && (searchStrs.length != 0) && (replaceStr != null)) {
            int searchLen = searchStrs.length;
            String regex = "";
            for (int i = 0; i < searchLen; i++) {
                if (!"".equals(regex)) {
                    regex += "|";
                }
                regex += searchStrs[i];
            }
            baseStr = baseStr.replaceAll(regex, replaceStr);
        }

        return baseStr;
    }

    public boolean isRelative(String url) {
        boolean relative = false;
        // Null, empty and urn: strings count as not relative.
        if (url != null && !url.isEmpty() && url.indexOf("urn:") != 0) {
            int separatorIndex = url.indexOf("://");
            if (separatorIndex > 6 || separatorIndex < 0) {
                relative = true;
            }
        }

        return relative;
    }

    public boolean isRTMP(String url) {
        return (url != null && !url.isEmpty() && url.indexOf("rtmp") == 0);
    }

    public boolean contains(String str, String[] containStrings) {
        return this.contains(str, containStrings, 0);
    }

    public boolean contains(String str, String[] containStrings, int firstIndex) {
        return this.contains(str, containStrings, firstIndex, true);
    }

    /**
     * firstIndex applies to every candidate; an empty candidate matches whenever firstIndex is at
     * most the string length, and a null candidate throws NullPointerException.
     */
    public boolean contains(String str, String[] containStrings, int firstIndex, boolean ignoreCase) {
        boolean retContains = false;
        if ((str != null) && (containStrings != null) && (containStrings.length != 0)) {
            String searchStr;
            if (ignoreCase) {
                searchStr = str.toLowerCase();
            } else {
                searchStr = str;
            }
            for (int i = 0; i < containStrings.length; i++) {
                
                String containStr;
                
                if (ignoreCase) {
                    containStr = containStrings[i].toLowerCase();
                }else{
                	containStr = containStrings[i];
                }
                
                if (searchStr.indexOf(containStr, firstIndex) >= 0) {
                    retContains = true;
                    break;
                }
            }
        }

        return retContains;
    }

}
