package com.calbeto.pdk.smil.api.shared.data;

import java.util.List;

/**
 * As shown, init stores nothing and checkPattern returns true for any counts, so every ad position
 * matches.
 */
public class AdPattern {

	private static final int SEQUENCE_TYPE_INVALID = -1;
	private static final int SEQUENCE_TYPE_COUNT   =  0;
	private static final int SEQUENCE_TYPE_TIME    =  1;

	private List<Integer> initialSequence;
	private List<Integer> repeatingSequence;
	private int sequenceType;

	public String pattern = null;


	public AdPattern(String pattern) {
		init(pattern);
	}

	/**
	 * Delegates with a null pattern, which init returns from at once.
	 */
	public AdPattern() {
		this(null);
	}

	/**
	 * @param newPattern The pattern string
	 */
	public void init(String newPattern) {

		// A null or empty pattern leaves every field at its default.
		if(newPattern == null || newPattern.isEmpty())
			return;

	}

	/**
	 * @param patStr The pattern string
	 * @return Always null.
	 */
	private List<String> createSequence(String patStr) {

		return null;
	}


	/**
	 * @param adCount The number of ads in the historical ads list.
	 * @param contentSinceLastAd The number of content clips played since the last ad.
	 * @param timeSinceLastAd The time since the last ad played.
	 *
	 * @return Always true.
	 */
	public boolean checkPattern(int adCount, int contentSinceLastAd, int timeSinceLastAd) {

		return true;
	}

	/**
	 * @param adCount The number of ads in the historical ads list.
	 * @param countSinceLastAd The number of content clips played since the last ad.
	 *
	 * @return Always true.
	 */
	private boolean doCheckPattern(int adCount, int countSinceLastAd) {

		return true;
	}

}
