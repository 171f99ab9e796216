/*
 * A checked ad error exception whose four constructors pass the message, the cause, or both,
 * unchanged to Exception.
 */
package com.calbeto.pdk.ads.api;

/**
 * Represent an error condition in playing an ad.
 */
public class AdErrorException extends Exception {
	public AdErrorException() {
		super();
	}

	public AdErrorException(String detailMessage) {
		super(detailMessage);
	}

	public AdErrorException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public AdErrorException(Throwable throwable) {
		super(throwable);
	}
}
