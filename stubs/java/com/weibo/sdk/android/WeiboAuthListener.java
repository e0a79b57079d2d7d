// Stand-in for the Sina Weibo SDK's authorisation callback (the SDK is not served).
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {

	/** values: access_token, expires_in (seconds), uid, screen_name. */
	void onComplete(Bundle values);
}
