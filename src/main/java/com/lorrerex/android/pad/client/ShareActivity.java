/*
 * Shows a share screen where the user edits a message and posts it to one of four social
 * platforms, chosen by the "platform" intent extra. onCreate reads the extras, sets the title and
 * account labels, wires the listeners, and then seeds the editor so the word counter runs once.
 * Submit builds a video link from the text id and hands it to a per-platform method; each SDK
 * callback ends in goSuccess or goFail, which move back to the UI thread. Changing the account
 * hands mHandler to the platform login helpers, and a what-0 message from them replaces the shown
 * account.
 */
package com.lorrerex.android.pad.client;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsavan.android.utils.system.DebugLog;
import com.renren.api.connect.android.AsyncRenren;
import com.renren.api.connect.android.Renren;
import com.renren.api.connect.android.RequestListener;
import com.renren.api.connect.android.exception.RenrenError;
import com.renren.api.connect.android.exception.RenrenException;
import com.renren.api.connect.android.status.StatusSetRequestParam;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.lorrerex.android.pad.ad.Trace;
import com.lorrerex.android.pad.bean.UserBean;
import com.lorrerex.android.pad.bean.UserWeiboBean;
import com.lorrerex.android.pad.service.UserDBService;
import com.lorrerex.android.pad.thridlogin.RenRen;
import com.lorrerex.android.pad.thridlogin.SinaWeibo;
import com.lorrerex.android.pad.thridlogin.TencentManager;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

import roboguice.activity.RoboActivity;
import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 		分享
 */

@ContentView(R.layout.share)
public class ShareActivity extends RoboActivity implements View.OnClickListener {
	@InjectView(R.id.rlBackground) private RelativeLayout rlBackground;
	@InjectView(R.id.ibtnClose) private ImageButton ibtnClose;
	@InjectView(R.id.tvTitle) private TextView tvTitle;
	@InjectView(R.id.tvAccount) private TextView tvAccount;
	@InjectView(R.id.tvChangeAccount) private TextView tvChangeAccount;
	@InjectView(R.id.tvWordCount) private TextView tvWordCount;
	@InjectView(R.id.etContent) private EditText etContent;
	@InjectView(R.id.btnSubmit) private Button btnSubmit;
	
	/**
	 * Copied from the launching intent in onCreate: mTextId builds the video links, mTitle seeds
	 * the editor and is the QQ space title, and mImg is the QQ space image.
	 */
	private String mPlatform,mTitle,mTextId,mImg;
	/**
	 * Account named in tvAccount and used for the Renren call_id. onCreate reads its name without
	 * a null check, so the launching intent must carry it.
	 */
	private UserWeiboBean mUserWeiboBean;
	
	private WoleApplication mWoleApplication;
	
	private Handler mHandler;
	
	private final String TAG = "ShareActivity";

	private static final String VIDEO_SWF_URL_PREFIX = "http://player.56.com/v_";
	private static final String VIDEO_PAGE_URL_PREFIX = "http://www.56.com/u56/v_";
	private static final String VIDEO_SWF_URL_SUFFIX = ".swf";
	private static final String VIDEO_PAGE_URL_SUFFIX = ".html";

	
	public static final int WEIBO_MAX_LENGTH = 140;// 微博字数上限
	
	/**
	 * Fixed text joined with numbers or names to build the tvAccount and tvWordCount labels.
	 */
	public static final String mAccountLabel = "当前账号：";
	public static final String mWordLabel = "还可以输入";
	public static final String mWordLabel2 = "个字";
	public static final String mWordOverLabel = "已超出";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mWoleApplication = (WoleApplication)getApplication();
		
		Intent intent = getIntent();
		mPlatform = intent.getStringExtra("platform");
		mUserWeiboBean = (UserWeiboBean) intent.getSerializableExtra("userWeiboBean");
		mTitle = intent.getStringExtra("title");
		mTextId = intent.getStringExtra("textId");
		mImg = intent.getStringExtra("img");
		
		if("sina".equals(mPlatform)){
			tvTitle.setText("分享到新浪微博");
		}else if("qq".equals(mPlatform)){
			tvTitle.setText("分享到腾讯微博");
		}else if("qzone".equals(mPlatform)){
			tvTitle.setText("分享到QQ空间");
		}else if("renren".equals(mPlatform)){
			tvTitle.setText("分享到人人网");
		}
		
		tvAccount.setText(mAccountLabel+mUserWeiboBean.getName());
		
		rlBackground.setOnClickListener(this);
		ibtnClose.setOnClickListener(this);
		tvChangeAccount.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		etContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the whole editor text rather than the callback arguments, so the count is
				// always the length after the change.
				String mText = etContent.getText().toString();
				int len = mText.length();
				
				// At 150 characters the label shows 10 over the limit and submit is disabled. At
				// 140 it shows 0 left and submit stays enabled.
				if(len <= WEIBO_MAX_LENGTH){
					len = WEIBO_MAX_LENGTH - len;
					if(!btnSubmit.isEnabled()){
						btnSubmit.setEnabled(true);
					}
				}else{
					len = len - WEIBO_MAX_LENGTH;
					if(btnSubmit.isEnabled()){
						btnSubmit.setEnabled(false);
					}
				}
				
				// The prefix is chosen from the real length again, because len now holds the
				// remaining or excess count, not the length.
				tvWordCount.setText((mText.length()<=WEIBO_MAX_LENGTH?mWordLabel:mWordOverLabel)+String.valueOf(len)+mWordLabel2);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// mHandler must exist before any click can pass it to the login helpers.
		initHandler();
		
		// setText notifies the TextWatcher, so the counter and the submit state already match the
		// initial title.
		etContent.setText(mTitle);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			// Tapping the backdrop closes the screen, just like the close button.
			case R.id.rlBackground:
			case R.id.ibtnClose:
				finish();
				break;
			case R.id.btnSubmit:
				
				String content = etContent.getText().toString().trim();// 分享的内容
				// The default link is the player .swf address. Only the QQ space branch keeps it;
				// the other branches switch to the page address.
				String strUrl = VIDEO_SWF_URL_PREFIX + mTextId + VIDEO_SWF_URL_SUFFIX;// 视频的地址
				
				// Whitespace-only text trims to empty, so nothing is sent and no message is shown.
				if(content == null || content.equals("")){
					return;
				}
				if("sina".equals(mPlatform)){//分享新浪
					strUrl = VIDEO_PAGE_URL_PREFIX + mTextId + VIDEO_PAGE_URL_SUFFIX;// 视频的地址
					// Only the Sina text carries the link itself: "hi" becomes "hi", a space, the
					// page URL, a space, then the fixed attribution tag.
					content = content + " " + strUrl + " " + "(分享自@56网)";// 分享的内容
					shareToSina(content,strUrl);
				}else if("qq".equals(mPlatform)){//分享腾讯
					strUrl = VIDEO_PAGE_URL_PREFIX + mTextId + VIDEO_PAGE_URL_SUFFIX;// 视频的地址
					shareToQQWeibo(content,strUrl);
				}else if("qzone".equals(mPlatform)){//分享空间
					// QQ space gets the original title instead of the edited text, and the .swf
					// link as the target.
					shareToQZone(mUserWeiboBean,mTitle,content,mImg,strUrl);
				}else if("renren".equals(mPlatform)){//分享人人
					strUrl = VIDEO_PAGE_URL_PREFIX + mTextId + VIDEO_PAGE_URL_SUFFIX;// 视频的地址
					shareToRenRen(content,strUrl);
				}
			
				break;
			case R.id.tvChangeAccount:
				// Only sina, qzone and renren have an account switch; for qq, tapping does
				// nothing.
				if("sina".equals(mPlatform)){//分享新浪
					new SinaWeibo(ShareActivity.this,mHandler).oauth();
				}else if("qzone".equals(mPlatform)){//分享空间
					TencentManager.getInstance().login(ShareActivity.this, new TencentManager.LoginListener() {
						
						@Override
						public void onLoginSuccess(UserWeiboBean mUserWeiboBean) {
							
						}
						
						@Override
						public void onLoginFailed() {
							
						}
					});
				}else if("renren".equals(mPlatform)){//分享人人
					new RenRen(ShareActivity.this, mHandler).oauth();
				}
				break;
		}
	}
	
	private void initHandler() {

		// Created on the UI thread during onCreate, so handleMessage runs there and may update
		// views directly.
		mHandler = new Handler() {

			public void handleMessage(Message msg) {

				switch (msg.what) {
					// A what-0 message carries the newly logged-in UserWeiboBean in obj.
					case 0:
						UserWeiboBean userWeiboBean = (UserWeiboBean) msg.obj;
	
						// 判断用户是否登录过
						UserBean userBean = mWoleApplication.getLoginedUser();
						// With no logged-in app user, the account is kept only for this screen.
						// Otherwise it gets the user id, is stored in the database if it is
						// absent, and is merged into the user's account list.
						if(userBean == null){
							mUserWeiboBean = userWeiboBean;
						}else{
							userWeiboBean.setUserId(userBean.getUserid());
							
							mUserWeiboBean = userWeiboBean;
							UserDBService.insertUserWeiboIfNotExisted(mUserWeiboBean);
							addToUserBean(userBean,mUserWeiboBean);
						}
						tvAccount.setText(mAccountLabel+mUserWeiboBean.getName());
						break;
					default:
						break;
						
				}
			}
		};
	}
	
	/**
	 * Replaces the entry whose tag matches and moves it to the end. If no tag matches, the entry is
	 * added at the end.
	 */
	private void addToUserBean(UserBean userBean,UserWeiboBean userWeiboBean) {
		// 判断是不是已经有这条weibo,有则替换
		ArrayList<UserWeiboBean> userWeiboBeans = userBean.getWeiboBeans();
		// Matching uses getTag equality. For example, tags [a,b,c] plus a new b give [a,c,b'].
		int count = userWeiboBeans.size();
		if(count > 0){
			for(int i=0;i<count;i++){
				UserWeiboBean mUserWeiboBean = userWeiboBeans.get(i);
				if(userWeiboBean.getTag().equals(mUserWeiboBean.getTag())){
					// The method returns right after the remove and add, so the loop never goes on
					// over the shifted list.
					userWeiboBeans.remove(i);
					userWeiboBeans.add(userWeiboBean);
					return;
				}
			}
		}
		userWeiboBeans.add(userWeiboBean);
	}
	
	
	/**
	 *       分享到人人
	 */
	private void shareToRenRen(String content,String strUrl) {
		// Sends the share.share REST method. The parameters begin as the StatusSetRequestParam
		// bundle and then take on share-specific fields.
		Renren renren = RenRen.getWoleRenren(this);
		AsyncRenren aRr = new AsyncRenren(renren);
			
		StatusSetRequestParam status = new StatusSetRequestParam(content);
		Bundle bundle = null;
		try {
			bundle = status.getParams();
			
			bundle.putString("type", "10");
			bundle.putString("url", strUrl);
			bundle.putString("comment", content);
			bundle.putString("v", "1.0");
			// The status joins content and link with no separator, e.g. "hi" plus the URL gives
			// "hi" directly followed by "http…".
			bundle.putString("status", content + strUrl);
			bundle.putString("api_key", renren.getApiKey());
			bundle.putString("method", "share.share");
			bundle.putString("format", "json");
			bundle.putString("call_id", mUserWeiboBean.getUid());
			bundle.putString("session_key", renren.getSessionKey());
		} catch (RenrenException e) {
			e.printStackTrace();
		}		
		if ((status.getStatus() != null) && 
			(status.getStatus().length() > 240)) {
			status.trim();
		}

		// Every callback ends in goSuccess or goFail, which post their UI work through
		// runOnUiThread and so can be called from any thread.
		aRr.requestJSON(bundle, new RequestListener() {
			@Override
			public void onRenrenError(final RenrenError renrenError) {

				goFail(renrenError.getMessage());
			}
			
			@Override
			public void onFault(Throwable fault) {
				goFail(fault.getMessage());
			}
			
			@Override
			public void onComplete(final String response) {
				goSuccess();
			}
			
		});
	}
	
	/**
	 * 分享到腾讯微博
	 */
	private void shareToQQWeibo(String content,String url) {
		
	}
	
	/**
	 * 		分享到新浪
	 */
	private void shareToSina(String content,String strUrl) {
		// Posts the composed text using the access token held statically by SinaWeibo, so a Sina
		// login must already have set it.
		StatusesAPI api = new StatusesAPI(SinaWeibo.mOauth2AccessToken);
		api.update(content, null, null, new com.weibo.sdk.android.net.RequestListener() {
			
			@Override
			public void onIOException(IOException arg0) {
				Trace.i("tracer", "shareToSina:"+arg0.toString()+"  "+arg0.getMessage());
				goFail(arg0.toString());
			}
			
			@Override
			public void onError(WeiboException arg0) {
				Trace.i("tracer", "shareToSina:"+arg0.toString()+"  "+arg0.getMessage());
				goFail(arg0.toString());
			}
			
			@Override
			public void onComplete(String arg0) {
				Trace.i("tracer", "shareToSina:"+arg0.toString());
				goSuccess();
			}
		});
	}
	
	/**
	 *       分享到QQ空间
	 */
	private void shareToQZone(UserWeiboBean userWeiboBean,String title,String comment,String imageUrl,String strUrl) {
		// Only the title, target link and image go into the bundle; the edited comment does not.
		final Bundle params = new Bundle();
		params.putString("appName", getString(R.string.app_name));
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("targetUrl", strUrl);
		params.putString("imageUrl", imageUrl);
		

		final Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		// The share call runs on a new thread. Its results reach the UI only through goSuccess and
		// goFail.
		new Thread(new Runnable() {

			@Override
			public void run() {
				

				tencent.shareToQzone(ShareActivity.this, params, new IUiListener() {

					@Override
					public void onComplete(JSONObject response) {
						
						goSuccess();
					}

					@Override
					public void onError(UiError error) {
						goFail(error.errorMessage);
					}

					// Cancelling leaves the screen open and shows no message.
					@Override
					public void onCancel() {
						
					}
				});
			}
		}).start();
	}
	
	private void goSuccess() {
		// Shows a success toast, broadcasts "right.bar.show" with action "share" to any registered
		// receiver, and then closes the screen.
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	Toast.makeText(ShareActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            	Intent intent = new Intent("right.bar.show");
				intent.putExtra("action", "share");
				sendBroadcast(intent);
				finish();
            }
        });
	}
	private void goFail(final String message) {
		// Logs the detail but shows only a generic failure toast. The screen stays open, so the
		// text can be sent again.
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	DebugLog.e(TAG, message);
            	Toast.makeText(ShareActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            }
        });
	}
}
