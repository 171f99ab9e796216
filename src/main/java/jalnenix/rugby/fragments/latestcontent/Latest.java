/*
 * Declares no methods, so it serves only as a type tag.
 */
package jalnenix.rugby.fragments.latestcontent;

public interface Latest {}
