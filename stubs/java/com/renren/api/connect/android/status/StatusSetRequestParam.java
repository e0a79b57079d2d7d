// Stand-in for the Renren SDK's status.set parameters (the SDK is not served).
package com.renren.api.connect.android.status;

import android.os.Bundle;

import com.renren.api.connect.android.exception.RenrenException;

public class StatusSetRequestParam {

	private static final int MAX_LENGTH = 240;

	private String mStatus;

	public StatusSetRequestParam(String status) {
		mStatus = status;
	}

	public String getStatus() {
		return mStatus;
	}

	/** Cuts the status to its longest allowed length. */
	public StatusSetRequestParam trim() {
		if (mStatus != null && mStatus.length() > MAX_LENGTH) {
			mStatus = mStatus.substring(0, MAX_LENGTH);
		}
		return this;
	}

	public Bundle getParams() throws RenrenException {
		if (mStatus == null || mStatus.length() == 0) {
			throw new RenrenException("empty status");
		}
		Bundle params = new Bundle();
		params.putString("method", "status.set");
		params.putString("status", mStatus);
		return params;
	}
}
