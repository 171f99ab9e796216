/*
 * Provides null-tolerant helpers that replace any of several search strings with one replacement,
 * and test whether a string contains any of several substrings.
 */
package com.calbeto.pdk.smil.api.shared.data;

public class SmilStringUtil {

	public String replace(String baseStr, String[] searchStrs, String replaceStr){
		if (baseStr != null && searchStrs != null && searchStrs.length != 0 && replaceStr != null){
		
			String regex = ""; 
			int searchLen = searchStrs.length;
			for (int i = 0; i < searchLen; i++){
				if ("".equals(regex) == false)
					regex += "|";

				// The search strings are joined as a regex alternation without escaping, so
				// {"a","b"} becomes "a|b" and each entry is read as a pattern.
				regex += searchStrs[i];				
			}
			
			baseStr = baseStr.replaceAll(regex, replaceStr);
		}
		
		return baseStr;
	}
	
	public boolean contains(String str, String[] containStrings){
		return contains(str, containStrings, 0);
	}
		
	public boolean contains(String str, String[] containStrings, int firstIndex){
		return contains(str, containStrings, firstIndex, true);
	}
		
	public boolean contains(String str, String[] containStrings, int firstIndex, boolean ignoreCase){
		boolean retContains = false; 
		
		// Null input or an empty list returns false.
		if (str != null && containStrings != null && containStrings.length != 0){
			String searchStr = str;
			if (ignoreCase)
				searchStr = searchStr.toLowerCase();
			
			for (int i = 0; i < containStrings.length; i++){
				String containStr = (ignoreCase) ? containStrings[i].toLowerCase() : containStrings[i];
				// Matches before firstIndex are ignored; the first match found ends the loop.
				int index = searchStr.indexOf(containStr, firstIndex);
				
				if (index >= 0){
					retContains = true;
					break;
				}
			}	
		}
		
		return retContains;
	}	
}
