/*
 * Splash screen that shows the version, starts the ad-switch check and, after a two-second wait on
 * a background thread, opens VideoOf56Activity and finishes itself. Pressing back interrupts that
 * wait and asks whether to exit; cancelling starts a fresh two-second wait.
 */
package com.lorrerex.android.pad.client;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lorrerex.android.pad.ad.AdManager;
import com.lorrerex.android.pad.util.MiscUtil;

public class MainActivity extends BaseActivity{
	private Thread mThread;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		TextView versionTV=(TextView)findViewById(R.id.tvVersion);
		versionTV.setText("56视频Pad客户端V"+MiscUtil.getVersionName(this));
		startThread();
		
		AdManager.checkAdSwitch(this);
	}
	
	private void startThread(){
		mThread=new Thread(){
			@Override
			public void run() {
				try {
					// Interrupting the thread during this sleep throws InterruptedException, which
					// skips the launch; onKeyDown relies on this.
					sleep(2000);
					Intent mIntent=new Intent(MainActivity.this, VideoOf56Activity.class);
					// CLEAR_TOP removes any activities above an existing VideoOf56Activity instead
					// of stacking another copy.
					mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(mIntent);
					finish();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		mThread.start();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(mThread!=null){
				mThread.interrupt();
				mThread=null;
			}
			
			new AlertDialog.Builder(MainActivity.this)
					.setMessage(getString(R.string.common_exit))
					.setPositiveButton(getString(R.string.common_confirm),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									MainActivity.this.finish();
								}
							})
					.setNegativeButton(getString(R.string.common_cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									startThread();
									dialog.dismiss();
								}
							}).show();
			// Returning true consumes the back key, so the activity only closes through the
			// dialog's confirm button.
			return true;
		} else {// 监听其它按钮
			return super.onKeyDown(keyCode, event);
		} 
	}
}
