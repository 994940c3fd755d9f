// Stand-in for the Facebook SDK's error type (Facebook is a sign-in service and is not rebuilt).
package com.facebook.android;

/**
 * A checked exception here; the SDK's FacebookError extends RuntimeException.
 */
public class FacebookError extends Exception {

	public FacebookError(String message) {
		super(message);
	}
}
