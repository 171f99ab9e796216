/*
 * Maps a numeric error code to its English message through a single switch. Codes 0 to 15 each
 * have their own text. Any other code falls to the default, which returns the same text as code 0.
 */
package com.garsazo.zda.agent;

public class ErrorMessages {
	/**
	 * @param errorCode Error code to get message for.
	 * @return A string containing an English
	 * error message corresponding to the specified error code.
	 */
	public static String getErrorMessage(int errorCode) {
		String msg;
		switch (errorCode) {
		case 9:
			// The {1} placeholder is returned as written, because this method does no
			// substitution.
			msg = "The parameter {1} was invalid/missing.";
			break;
		case 1:
			msg = "Authentication failed. The supplied API key/password was not authorized.";
			break;
		case 10:
			msg = "ZDA is not registered with the server. The ZDA will not be able to communicate" +
			" with the ZOS server until it has successfully registered itself. The duration is " +
			"dependent on network conditions and requires a valid data connection.";
			break;
		case 2:
			msg = "Connection or HTTP failure. A connection could not be established or timed out.";
			break;
		case 7:
			msg = "Internal protocol error.";
			break;
		case 0:
			msg = "Unknown error.";
			break;
		case 5:
			msg = "The supplied token was invalid. Call authenticateUser again to " +
			"obtain a new one.";
			break;
		case 14:
			msg = "Location services are currently switched off.";
			break;
		case 12:
			msg = "Platform location services are currently disabled.";
			break;
		case 4:
			msg = "The requested location shot timed out before reaching the " +
			"desired accuracy.";
			break;
		case 11:
			msg = "The data passed to SendXML API is invalid XML.";
			break;
		case 6:
			msg = "A communication error with the ZDA, please contact support.";
			break;
		case 3:
			msg = "The same listener object cannot be registered twice.";
			break;
		case 8:
			msg = "Cannot remove listener because it was not found.";
			break;
		case 13:
			// PropertyHandler reports code 13 with arguments such as "getting" or "setting" plus
			// the property name, which fit {1} and {2}.
			msg = "There was an error {1} the property {2}.";
			break;
		case 15:
			msg = "The value has already been set for the identity type {1}.";
			break;
		// Negative codes and codes above 15 reach this branch.
		default:
			msg = "Unknown error.";
			break;
		}
		
		return msg;
	}
}
