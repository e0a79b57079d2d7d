// Stand-in for the Renren SDK's API error (the SDK is not served).
package com.renren.api.connect.android.exception;

public class RenrenError extends RuntimeException {

	public RenrenError(String message) {
		super(message);
	}
}
