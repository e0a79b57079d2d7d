// Stand-in for the Tencent open SDK's error value (the SDK is not served).
package com.tencent.tauth;

public class UiError {

	public String errorMessage;

	public UiError(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
