/*
 * Holds an identifier string, generated as a random number from 0 to 9999 when none is supplied.
 */
package com.calbeto.pdk.smil.api.shared.data;

public class SmilDataId {
	private final String id;

	public SmilDataId() {
	    this(createId());
	  }

	public SmilDataId(String id) {
	    this.id = id;
	  }

	public String toString(){
		return id;
	}
	
	private static String createId(){
		return Integer.toString((int)(Math.random() * 10000));
	}
}
