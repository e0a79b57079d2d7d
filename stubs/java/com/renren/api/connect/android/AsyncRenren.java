// Stand-in for the Renren SDK's asynchronous request runner (the SDK is not served; no real share
// service): requestJSON() reports on a worker thread the parameters it was given, as JSON, or an
// error when given none.
package com.renren.api.connect.android;

import org.json.JSONException;
import org.json.JSONObject;

import android.os.Bundle;

import com.renren.api.connect.android.exception.RenrenError;

public class AsyncRenren {

	public AsyncRenren(Renren renren) {
	}

	public void requestJSON(final Bundle parameters, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				if (parameters == null || parameters.isEmpty()) {
					listener.onRenrenError(new RenrenError("no parameters"));
					return;
				}
				try {
					JSONObject response = new JSONObject();
					for (String key : parameters.keySet()) {
						response.put(key, String.valueOf(parameters.get(key)));
					}
					listener.onComplete(response.toString());
				} catch (JSONException e) {
					listener.onFault(e);
				}
			}
		}.start();
	}
}
