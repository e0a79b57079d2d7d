// Stand-in for the Tencent open SDK's UI callback (the SDK is not served).
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {

	void onComplete(JSONObject response);

	void onError(UiError error);

	void onCancel();
}
