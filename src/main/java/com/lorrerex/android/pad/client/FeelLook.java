/*
 * Activity that runs BaseActivity's onCreate and sets no layout.
 */
package com.lorrerex.android.pad.client;

import android.os.Bundle;

public class FeelLook extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

}
