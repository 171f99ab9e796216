/*
 * Splits "#NAME:params" lines into their name and parameter text, and splits key=value lists into
 * maps.
 */
package com.calbeto.pdk.renderer.parsers.m3u8;

import java.util.HashMap;
import java.util.Map;

public class M3U8ParseUtils {
    public String findLineParams(String line) {
        // With no colon, indexOf gives -1 and the whole line is returned; "#TAG:a:b" gives "a:b".
        return line.substring(line.indexOf(':') + 1);
    }

    public String findLineIdentifier(String line) {
        // "#TAG:a:b" and "#TAG" both give "TAG"; a line without "#" gives null.
        return line.startsWith("#") ? (
                line.contains(":") ? line.substring(1, line.indexOf(':')) : line.substring(1)) : null;
    }

    public Map<String,String> makeKeyValueMap(String input) {
        Map<String,String> outMap = new HashMap<String,String>();
        String split[] = input.split(",");
        for (String s : split) {
            int separator = s.indexOf("=");
            String key = s.substring(0, separator);
            String value = s.substring(separator + 1, s.length());
            outMap.put(key, value);

        }
        return outMap;
    }
}
