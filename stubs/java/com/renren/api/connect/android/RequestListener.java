// Stand-in for the Renren SDK's request callback (the SDK is not served).
package com.renren.api.connect.android;

import com.renren.api.connect.android.exception.RenrenError;

public interface RequestListener {

	void onComplete(String response);

	void onRenrenError(RenrenError renrenError);

	void onFault(Throwable fault);
}
