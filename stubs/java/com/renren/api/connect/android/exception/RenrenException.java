// Stand-in for the Renren SDK's checked exception (the SDK is not served).
package com.renren.api.connect.android.exception;

public class RenrenException extends Exception {

	public RenrenException(String message) {
		super(message);
	}
}
