/*
 * Holds a minimum and maximum bitrate, replacing negative inputs with 0 and no limit, and
 * classifies a bitrate as below (-1), inside (0) or above (1) that inclusive range.
 */
package com.calbeto.pdk.smil.api.shared.data;

/**
 * A container for bandwidth preferences, currently a min/max bitrate range.
 */
public class BandwidthPreferences {
	public int minBitrate = 0;
	public int maxBitrate = Integer.MAX_VALUE;

	public BandwidthPreferences() {
		initialize( 0, Integer.MAX_VALUE );
	}

	public BandwidthPreferences(int minBitrate, int maxBitrate) {
		initialize( minBitrate, maxBitrate );

	}

	protected void initialize( int minBitrate, int maxBitrate ) {
		this.minBitrate = minBitrate < 0 ? 0 : minBitrate;
		// A negative max means no upper limit, e.g. (-5, -1) gives the range 0 to
		// Integer.MAX_VALUE.
		this.maxBitrate = maxBitrate < 0 ? Integer.MAX_VALUE : maxBitrate;
	}

	public int checkInRange( int bw ) {
		if( bw < minBitrate )
			return -1;
		else if( bw > maxBitrate )
			return 1;
		return 0;
	}
}
