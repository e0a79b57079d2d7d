// Stand-in for the Renren SDK's authorisation callback (the SDK is not served).
package com.renren.api.connect.android.view;

import android.os.Bundle;

public interface RenrenAuthListener {

	/** values: uid, name, session_key, expires_in (seconds). */
	void onComplete(Bundle values);
}
