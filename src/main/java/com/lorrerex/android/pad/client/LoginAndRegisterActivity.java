/*
 * Runs a screen that signs a user in with username and password, registers a new account, or signs
 * in through third-party account helpers, then records the user and closes. One HTTP client with
 * one cookie store is built in onCreate and shared by every AsyncTask, so captcha checks, captcha
 * images, login posts and register posts all carry the same cookies. onClick validates input on
 * the main thread and starts a task. Each task does its network work in doInBackground and reports
 * back through an AsyncTaskData, where code 19 marks a parsed server reply and 11 marks a fetched
 * captcha image. Third-party logins arrive as messages on mHandler, which binds the external
 * account on a worker thread and posts the outcome back to itself. Every successful path stores
 * the user through UserDBService, sets it on the application, sends the USER_LOGIN broadcast and
 * finishes the activity.
 */
package com.lorrerex.android.pad.client;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.lorsavan.android.utils.network.AsyncTaskData;
import com.lorsavan.android.utils.network.NetworkUtil;
import com.lorsavan.android.utils.system.DebugLog;
import com.lorrerex.android.pad.ad.Trace;
import com.lorrerex.android.pad.bean.UserBean;
import com.lorrerex.android.pad.bean.UserWeiboBean;
import com.lorrerex.android.pad.service.UserDBService;
import com.lorrerex.android.pad.thridlogin.SinaWeibo;
import com.lorrerex.android.pad.thridlogin.TencentManager;
import com.lorrerex.android.pad.util.Bind56Util;
import com.lorrerex.android.pad.util.ClientInfo;
import com.lorrerex.android.pad.util.JsonUtil;
import com.lorrerex.android.pad.util.NetworkUtilOf56;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.activity.RoboActivity;
import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * The Apache HTTP client classes used throughout are deprecated on Android, and that is what the
 * suppression covers.
 */
@SuppressWarnings("deprecation")
@ContentView(R.layout.login_and_register)
public class LoginAndRegisterActivity extends RoboActivity implements View.OnClickListener {

    /**
     * Shared by all four AsyncTask classes. It is created in onCreate, and its connections are
     * released in onDestroy.
     */
    private DefaultHttpClient httpClient;
    /**
     * One dialog is reused by the login and register tasks. Each sets the message before showing
     * it and dismisses it in onPostExecute.
     */
    private ProgressDialog pd = null;
	private WoleApplication application;
	/**
	 * Attached to httpClient in onCreate, so cookies set by one request, such as a captcha check,
	 * are sent on the later login or register post.
	 */
	private CookieStore cookieStore = new BasicCookieStore();
	
	/**
	 * Holds the login and register pages. btnRegister moves to the next page and btnBackToLogin
	 * moves back to the previous one.
	 */
	@InjectView(R.id.vsSwitcher)		       private ViewSwitcher vsSwitcher;
	@InjectView(R.id.etLoginUsername)		   private EditText etLoginUsername;	
	@InjectView(R.id.btnChangeValidCode)       private Button btnChangeValidCode;
    @InjectView(R.id.etLoginPwd)               private EditText etLoginPwd;
    @InjectView(R.id.etLoginValidCode)         private EditText etLoginValidCode;
    @InjectView(R.id.ivValidCode)              private ImageView ivValidCode;
    /**
     * CheckShowLoginValidCodeAsyncTask makes this visible when the server asks for a captcha. The
     * login check in onClick demands a code only while it is visible, and nothing here hides it
     * again.
     */
    @InjectView(R.id.llLoginValidBlock)        private View llLoginValidBlock;
    @InjectView(R.id.etRegisterUsername)       private EditText etRegisterUsername;
    @InjectView(R.id.etRegisterNickname)       private EditText etRegisterNickname;
    @InjectView(R.id.etRegisterPassword)       private EditText etRegisterPassword;
    @InjectView(R.id.etRegisterRepwd)          private EditText etRegisterRepwd;
    @InjectView(R.id.etRegisterValidCode)      private EditText etRegisterValidCode;
    @InjectView(R.id.ivRegisterValidCode)      private ImageView ivRegisterValidCode;
    
    @InjectView(R.id.btnRegister)              private ImageButton btnRegister;
    @InjectView(R.id.btnLogin)                 private ImageButton btnLogin;
    @InjectView(R.id.btnWeiboLogin)            private ImageButton btnWeiboLogin;
    @InjectView(R.id.btnQQLogin)               private ImageButton btnQQLogin;
    @InjectView(R.id.btnQQWeiboLogin)          private ImageButton btnQQWeiboLogin;
    @InjectView(R.id.btnRegisterSubmit)        private ImageButton btnRegisterSubmit;
    @InjectView(R.id.btnBackToLogin)           private Button btnBackToLogin;
    @InjectView(R.id.btnForgetPWD)             private Button btnForgetPWD;
    @InjectView(R.id.btnRegisterChangeValidCode)private Button btnRegisterChangeValidCode;
    @InjectView(R.id.btnCannotLogin)           private Button btnCannotLogin;
    @InjectView(R.id.btnTerms)                private Button btnTerms;
    @InjectView(R.id.cbAgree)                  private CheckBox cbAgree;
    @InjectView(R.id.ibtnClose)                private ImageButton ibtnClose;
    
    /**
     * Clicking it closes the activity. It is made visible again when a child activity with request
     * code 1 is cancelled, or when a what -1 message reaches mHandler.
     */
    @InjectView(R.id.rlBackground)             private View rlBackground;
    
	/**
	 * Created by initHandler at the end of onCreate and bound to the main thread. It receives
	 * third-party login results (what 0), bind results from the worker thread (what 33), and what
	 * -1, which re-shows the background.
	 */
	private Handler mHandler;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    // RoboGuice injects the layout and the annotated views during this call, so the fields
	    // above can only be used after it.
	    super.onCreate(savedInstanceState);
	    
	    // The window resizes when the soft keyboard opens, so the form stays reachable, and the
	    // keyboard stays hidden when the screen first appears.
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                |WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	    
        application = (WoleApplication) getApplication();
        // The client must exist before any listener can start a task that uses it. Setting the
        // cookie store here makes all requests share one session.
        httpClient = newHttpClient();
        httpClient.setCookieStore(cookieStore);
        pd = new ProgressDialog(this);
	    
        /**
         * 初始化事件
         */
	    btnRegister.setOnClickListener(this);
        btnBackToLogin.setOnClickListener(this);
        ibtnClose.setOnClickListener(this);
        rlBackground.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        // Leaving the username field with a non-empty value asks the server whether this account
        // needs a captcha, so the code block can appear before login is pressed.
        etLoginUsername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String username = etLoginUsername.getText().toString();
                if (!hasFocus && !TextUtils.isEmpty(username)) {
                    new CheckShowLoginValidCodeAsyncTask().execute();
                }
            }
        });
        btnChangeValidCode.setOnClickListener(this);
        btnRegisterSubmit.setOnClickListener(this);
        btnRegisterChangeValidCode.setOnClickListener(this);
        btnTerms.setOnClickListener(this);
        btnForgetPWD.setOnClickListener(this);
        btnCannotLogin.setOnClickListener(this);
        btnWeiboLogin.setOnClickListener(this);
        btnQQLogin.setOnClickListener(this);
        btnQQWeiboLogin.setOnClickListener(this);
	    
	    // mHandler is null until this call. The third-party login paths that post to it run only
	    // from clicks, which arrive after onCreate returns.
	    initHandler();
	}

    /**
     * Dispatches each click registered in onCreate by view id. Network actions first pass
     * isHasNetwork, which shows its own toast when it fails.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the backdrop and tapping the close button both dismiss the screen.
            case R.id.rlBackground:
            case R.id.ibtnClose:
                finish();
                break;
                
            // Re-running the check also fetches a fresh captcha image when one is required, which
            // is how this button gets a new picture.
            case R.id.btnChangeValidCode:
                new CheckShowLoginValidCodeAsyncTask().execute();
                break;
                
            case R.id.btnLogin:
                // Checks run in the order username, password, captcha, and stop at the first empty
                // field, focusing it. The captcha is required only while its block is visible. For
                // example, a filled username and password with the block gone goes straight to the
                // network check.
                if(TextUtils.isEmpty(etLoginUsername.getText().toString())){
                    Toast.makeText(LoginAndRegisterActivity.this,"请输入用户名！", Toast.LENGTH_SHORT).show();
                    etLoginUsername.setFocusable(true);
                    etLoginUsername.requestFocus();
                }else if(TextUtils.isEmpty(etLoginPwd.getText().toString())){
                    Toast.makeText(LoginAndRegisterActivity.this,"请输入密码！", Toast.LENGTH_SHORT).show();
                    etLoginPwd.setFocusable(true);
                    etLoginPwd.requestFocus();
                }else if(TextUtils.isEmpty(etLoginValidCode.getText().toString()) && llLoginValidBlock.getVisibility() == View.VISIBLE){
                    Toast.makeText(LoginAndRegisterActivity.this,"请输入验证码！", Toast.LENGTH_SHORT).show();
                    etLoginValidCode.setFocusable(true);
                    etLoginValidCode.requestFocus();
                }else if(isHasNetwork()){
                    new LoginAsyncTask().execute();
                }
                
                break;
                
            // Slides to the register page and loads its captcha at once, so the image is ready
            // while the form is filled.
            case R.id.btnRegister:
                vsSwitcher.setOutAnimation(LoginAndRegisterActivity.this,R.anim.slide_out_left);
                vsSwitcher.setInAnimation(LoginAndRegisterActivity.this,R.anim.slide_in_right);
                vsSwitcher.showNext();
                new ShowRegisterVaildCodeAsyncTask().execute();
                break;
                
            case R.id.btnForgetPWD:
                Intent forgetPwdIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://user.56.com/login/?do=forget"));  
               startActivity(forgetPwdIntent);
                break;
                
            case R.id.btnCannotLogin:
                Intent cannotLoginIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://feedback.56.com/index.php?cid=14"));  
                startActivity(cannotLoginIntent);
                break;
                
            // On success the listener hands the UserWeiboBean to mHandler as what 0, where binding
            // happens. A failed login does nothing.
            case R.id.btnQQLogin:
                if(isHasNetwork()){
                TencentManager.getInstance().login(
                        LoginAndRegisterActivity.this, new TencentManager.LoginListener() {
                            
                            @Override
                            public void onLoginSuccess(UserWeiboBean bean) {
                                mHandler.sendMessage(
                                        mHandler.obtainMessage(0, bean));
                            }
                            
                            @Override
                            public void onLoginFailed() {
                            }
                        });
                }
                
                break;
            // SinaWeibo receives mHandler, so it can report back through the same handler as the
            // other third-party login.
            case R.id.btnWeiboLogin:
                if(isHasNetwork())
                new SinaWeibo(LoginAndRegisterActivity.this,mHandler).oauth();
                break;
            // The animations mirror btnRegister's, so the login page slides back in from the left.
            case R.id.btnBackToLogin:
                vsSwitcher.setInAnimation(LoginAndRegisterActivity.this,R.anim.slide_in_left);
                vsSwitcher.setOutAnimation(LoginAndRegisterActivity.this,R.anim.slide_out_right);  
                vsSwitcher.showPrevious();
                break;
                
            case R.id.btnRegisterChangeValidCode:
                new ShowRegisterVaildCodeAsyncTask().execute();
                break;
                
            // Validation runs field by field and returns at the first failure after focusing that
            // field, with the cursor at the end. The order is username, nickname, password,
            // confirmation, match, captcha, then the terms checkbox.
            case R.id.btnRegisterSubmit:
                String username = etRegisterUsername.getText().toString();
                if (username.equals("")) {
                    etRegisterUsername.requestFocus();
                    Toast.makeText(LoginAndRegisterActivity.this, "请输入用户名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!isUsernameValid(username)) {
                    etRegisterUsername.requestFocus();
                    etRegisterUsername.setSelection(username.length());
                    Toast.makeText(LoginAndRegisterActivity.this, "用户名格式错误！（6-15个字母或者数字，以字母开头）", Toast.LENGTH_SHORT).show();
                    return;
                }
                
                String nickname = etRegisterNickname.getText().toString();
                if (TextUtils.isEmpty(nickname)) {
                    etRegisterNickname.requestFocus();
                    Toast.makeText(LoginAndRegisterActivity.this, "请输入昵称!", Toast.LENGTH_SHORT).show();
                    return;
                }
                
                if (!isNicknameValid(nickname)) {
                    etRegisterNickname.requestFocus();
                    etRegisterNickname.setSelection(nickname.length());
                    Toast.makeText(LoginAndRegisterActivity.this, "昵称格式错误！（不超过14个字符）", Toast.LENGTH_SHORT).show();
                    return;
                }
                
                String pwd = etRegisterPassword.getText().toString();
                if (pwd.equals("")) {
                    etRegisterPassword.requestFocus();
                    Toast.makeText(LoginAndRegisterActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!isPasswordValid(pwd)) {
                    etRegisterPassword.requestFocus();
                    etRegisterPassword.setSelection(pwd.length());
                    Toast.makeText(LoginAndRegisterActivity.this, "密码格式错误！（6-20个数字和字母，区分大小写）", Toast.LENGTH_SHORT).show();
                    return;
                }
                String repwd = etRegisterRepwd.getText().toString();
                if (repwd.equals("")) {
                    etRegisterRepwd.requestFocus();
                    Toast.makeText(LoginAndRegisterActivity.this, "请输入确认密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!isPasswordValid(repwd)) {
                    etRegisterRepwd.requestFocus();
                    etRegisterRepwd.setSelection(repwd.length());
                    Toast.makeText(LoginAndRegisterActivity.this, "确认密码格式错误！（6-20个数字和字母，区分大小写）", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both passwords have already passed isPasswordValid, so this catches only a
                // mismatch. For example, abc123 and abc124 stop here.
                if (!repwd.equals(pwd)) {
                    etRegisterRepwd.requestFocus();
                    etRegisterRepwd.setSelection(repwd.length());
                    Toast.makeText(LoginAndRegisterActivity.this, "密码不匹配，请重新输入！", Toast.LENGTH_SHORT).show();
                    return;
                }

                if(TextUtils.isEmpty(etRegisterValidCode.getText().toString())) {
                    etRegisterValidCode.requestFocus();
                    etRegisterValidCode.setSelection(etRegisterValidCode.getText().toString().length());
                    Toast.makeText(LoginAndRegisterActivity.this, "请输入验证码！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Registration goes ahead only while the agreement box is checked.
                if (!cbAgree.isChecked()) {
                    cbAgree.requestFocus();
                    Toast.makeText(LoginAndRegisterActivity.this, "请同意《56服务条约》！", Toast.LENGTH_SHORT).show();
                    return;
                }
                
                if(isHasNetwork()){
                    new RegisterAsyncTask().execute();
                }
                
                break;
                
            case R.id.btnTerms:
                Intent termsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.56.com/about/intro_law_4.html"));  
                startActivity(termsIntent);
                break;
                
                
                
            default:
                break;
        }
    }
    
    /**
     * A null network type from NetworkUtil counts as offline: a toast is shown and false is
     * returned. Any non-null type counts as connected.
     */
    private boolean isHasNetwork(){
        boolean flag = true;
        NetworkUtil net = new NetworkUtil(this);
        String networkType = net.getNetworkType();
        if (networkType == null) {
            flag = false;
            Toast.makeText(this,"网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
        } 
        return flag;
    }

    /**
     * Accepts 6 to 15 characters that start with a letter and are all letters or digits. For
     * example, a12345 passes, 1abcdef fails on its first character, and abc_def fails at the
     * underscore. Character.isLetter also accepts non-Latin letters, so such names pass.
     */
    private boolean isUsernameValid(String username) {
        if (username.length() < 6 || username.length() > 15) {
            return false;
        }
        if (!Character.isLetter(username.charAt(0))) {
            return false;
        }

        if (username.contains(" ")) {
            return false;
        }
        for (int i = 0; i < username.length(); i++) {
            if (Character.isLetterOrDigit(username.charAt(i))) {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * 昵称验证
     */
    private boolean isNicknameValid(String nickname) {
        // Only an upper bound is enforced, because the caller has already rejected an empty
        // nickname. Length counts UTF-16 units, so 14 Chinese characters pass and 15 fail.
        if (nickname.length() > 14) {
            return false;
        }
        return true;
    }

    /**
     * Uses the same character rule as isUsernameValid, but allows 6 to 20 characters and has no
     * first-letter rule. So 123456 passes, while abc12 (five characters) and abc 123 (contains a
     * space) fail.
     */
    private boolean isPasswordValid(String pwd) {
        if (pwd.length() < 6 || pwd.length() > 20) {
            return false;
        }
        if (pwd.contains(" ")) {
            return false;
        }
        for (int i = 0; i < pwd.length(); i++) {
            if (Character.isLetterOrDigit(pwd.charAt(i))) {
                continue;
            }
            return false;
        }
        return true;
    }
    
    @Override
    protected void onDestroy() {
        // Shutting down the connection manager releases the client's connections. A task still
        // running after this has its request fail and ends in its catch blocks.
        super.onDestroy();
        if (httpClient != null) {
            httpClient.getConnectionManager().shutdown();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result for request code 1 makes the backdrop visible again. Every other
        // result is ignored.
        if (requestCode == 1 && resultCode == RESULT_CANCELED) {
            rlBackground.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 登录异步操作
     */
    private class LoginAsyncTask extends AsyncTask<Void, Void, AsyncTaskData> {

        /**
         * Runs on the main thread before the request, so the dialog shows while doInBackground
         * works.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("正在登入，请稍后。");
            pd.show();
        }
        
        @Override
        protected void onPostExecute(AsyncTaskData data) {
            super.onPostExecute(data);
            if(pd != null){
                pd.dismiss();
            }
            // Code 19 means doInBackground got as far as building a UserBean. A negative bean code
            // is a server-side refusal, and any other bean code is a login.
            if (data.code == 19) {
                UserBean userBean = (UserBean) data.data;
                if (userBean != null) {
                    int code = userBean.getCode();
                    if (code < 0) {
                        // The server code -100512 leads to the captcha prompt: the check task
                        // shows the code block and the field is focused. Any other negative code
                        // shows the server's message. Both branches refresh the captcha through
                        // the check task.
                        if (userBean != null
                                && code ==-100512) {
                            new CheckShowLoginValidCodeAsyncTask().execute();
                            etLoginValidCode.setSelection(etLoginValidCode.getText().toString().length());
                            etLoginValidCode.requestFocus();
                            Toast.makeText(LoginAndRegisterActivity.this, "请输入验证码！", Toast.LENGTH_SHORT).show();
                        }else{
                        new CheckShowLoginValidCodeAsyncTask().execute();
                        Toast.makeText(LoginAndRegisterActivity.this,userBean.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                        
                    } else {
                        // The user is stored, remembered as the logged-in user, put on the
                        // application, and given its stored third-party accounts, all before the
                        // broadcast. So a receiver reading the application's user at that point
                        // sees the full bean.
                        UserDBService.insertUserIfNotExisted(userBean);
                        Toast.makeText(LoginAndRegisterActivity.this,"登录成功！",Toast.LENGTH_SHORT).show();
                        // 保存登陆用户
                        UserDBService.writeLoginUserPreference(LoginAndRegisterActivity.this,userBean.getUserid());
                        
                        application.setLoginedUser(userBean);
                        ArrayList<UserWeiboBean> weiboBeans = UserDBService.findUserWeibosByUserId(userBean.getUserid());
                        userBean.setWeiboBeans(weiboBeans);
                        Intent intent = new Intent("com.lorrerex.action.USER_LOGIN");
                        sendBroadcast(intent);
                        LoginAndRegisterActivity.this.finish();
                    }
                }
            } else if(data.code == AsyncTaskData.CODE_NETWORK_ERROR){
                Toast.makeText(LoginAndRegisterActivity.this,"网络异常！ 请稍后再试。",Toast.LENGTH_LONG).show();
                new CheckShowLoginValidCodeAsyncTask().execute();
            }else {
                Toast.makeText(LoginAndRegisterActivity.this,"登入失败！ 请稍后再试。",Toast.LENGTH_LONG).show();
                new CheckShowLoginValidCodeAsyncTask().execute();
            }
        }
        
        /**
         * Builds the form from the login fields: e is the trimmed username, p is the raw password,
         * and icode is the captcha text, which is empty when no block is shown. The u value is the
         * percent-encoded prefix json| (json%7C) followed by the client info unchanged. The two
         * log lines print that value and the fully encoded alternative.
         */
        @Override
        protected AsyncTaskData doInBackground(Void... args) {
            AsyncTaskData data = new AsyncTaskData();
            Map<String, String> params = new HashMap<String, String>(6);
            params.put("e", etLoginUsername.getText().toString().trim());
            params.put("p", etLoginPwd.getText().toString());
            params.put("d", "56.com");
            params.put("u", URLEncoder.encode("json|") + ClientInfo.getClientInfo(LoginAndRegisterActivity.this));
            DebugLog.i("utest", URLEncoder.encode("json|") + ClientInfo.getClientInfo(LoginAndRegisterActivity.this));
            DebugLog.i("utest", URLEncoder.encode("json|" + ClientInfo.getClientInfo(LoginAndRegisterActivity.this)));
            
            params.put("icode", etLoginValidCode.getText().toString());
            params.put("captcha_type", "56_login");
            

            try {
                String pass_hex = null;
                // Posts the form over https as UTF-8 URL-encoded pairs built from the map.
                HttpPost httpPost = new HttpPost("https://www.renren.com/t-signin2");
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                for (Entry<String, String> entry : params.entrySet()) {
                    nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                }
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                
                // pass_hex is taken from the first Set-Cookie header that mentions it. For
                // pass_hex=abc; path=/, the part before the semicolon is pass_hex=abc, and the
                // part after its equals sign is abc.
                Header[] headers = httpResponse.getAllHeaders();
                Header header;
                for(int i = 0;i < headers.length;i++){
                    header = headers[i];
                    if(header.getName().equals("Set-Cookie") && header.getValue().contains("pass_hex")){
                        pass_hex = header.getValue().split(";")[0].split("=")[1];
                        break;
                    }
                }
               
                // This client does not follow redirects after a POST on its own, so a 302 is
                // followed by hand with a GET to its Location. A 200 on either request yields the
                // body, and any other status leaves result empty.
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                String result = "";
                if (statusCode == HttpStatus.SC_MOVED_TEMPORARILY) {
                    Header locationHeader = httpResponse.getFirstHeader("Location");
                    HttpGet finalHttpGet = new HttpGet(locationHeader.getValue());
                    httpResponse = httpClient.execute(finalHttpGet);
                    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        result = EntityUtils.toString(httpResponse.getEntity());
                    }
                } else if (statusCode == HttpStatus.SC_OK) {
                    result = EntityUtils.toString(httpResponse.getEntity());
                }
                // data.code becomes 19 only when the parse and the optional pass_hex step both
                // complete. An IOException sets the network-error code, and any other exception
                // leaves data.code untouched.
                UserBean user = (UserBean) JsonUtil.parseJson2Object(result, UserBean.class);
                if (pass_hex != null) {
                    user.setPass_hex(pass_hex);
                }
                data.code = 19;
                data.data = user;
            } catch (IOException e) {
                data.code = AsyncTaskData.CODE_NETWORK_ERROR;
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }
    }
    
    /**
     * Asks the server whether the typed username needs a captcha and, if so, downloads the image.
     * onPostExecute then shows the image and reveals the code block.
     */
    private class CheckShowLoginValidCodeAsyncTask extends AsyncTask<Void, Void, AsyncTaskData> {

        @Override
        protected AsyncTaskData doInBackground(Void... params) {
            AsyncTaskData rt = new AsyncTaskData();
            String username = etLoginUsername.getText().toString();
            try {
                // The username is URL-encoded as UTF-8, and a random number gives each check a
                // distinct URL. ClientInfo then adds the client parameters.
                String url = String.format(
                        "http://www.renren.com/ajax/show56Captcha?callback=loginForm.checkUserSafeStatusResult&email=%s&rand=%s", URLEncoder.encode(username, "utf-8"),
                        String.valueOf(Math.random()));

                url = ClientInfo.getUrlWithClientInfo(LoginAndRegisterActivity.this, url);
                HttpGet httpGet = new HttpGet(url);
                httpGet.addHeader("referer", "http://www.56.com/");
                HttpResponse httpResponse = httpClient.execute(httpGet);

                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    String result = EntityUtils.toString(httpResponse.getEntity());
                    // The reply is compared, ignoring case, with the exact callback text that
                    // carries false. Only that reply means a captcha is needed. Any other reply or
                    // status leaves rt.code as created, so the view is left alone.
                    if ("loginForm.checkUserSafeStatusResult(false)".equalsIgnoreCase(result)) {
                        rt.code = 11;
                        HttpGet fetchcaptchaHttpGet = new HttpGet(String.format("http://icode.renren.com/getcode.do?t=56_login&rnd=%s", String.valueOf(Math.random())));
                        HttpResponse captchaResponse = httpClient.execute(fetchcaptchaHttpGet);
                        // The image request goes through the same client, so its cookies join the
                        // check's cookies. The entity is consumed after decoding so the connection
                        // is released.
                        rt.data = BitmapFactory.decodeStream(captchaResponse.getEntity().getContent());
                        EntityUtils.consume(captchaResponse.getEntity());
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return rt;
        }

        @Override
        protected void onPostExecute(AsyncTaskData asyncTaskData) {
            super.onPostExecute(asyncTaskData);
            // Only code 11 changes the view, and the new image replaces any earlier one.
            if (asyncTaskData.code == 11) {
                Bitmap bitmap = (Bitmap) asyncTaskData.data;
                ivValidCode.setImageBitmap(bitmap);
                llLoginValidBlock.setVisibility(View.VISIBLE);
            }
        }
        
    }
    
    /**
     * Posts the registration form and hands the parsed JSON reply to onPostExecute.
     */
    private class RegisterAsyncTask extends AsyncTask<Void, Void, AsyncTaskData> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("正在注册，请稍后。");
            pd.show();
        }

        @Override
        protected void onPostExecute(AsyncTaskData asyncTaskData) {
            super.onPostExecute(asyncTaskData);
            pd.dismiss();
            if (asyncTaskData.code == 19) {
                JSONObject resultObject = (JSONObject) asyncTaskData.data;
                try {
                    int code = resultObject.getInt("code");
                    // A reply code of 1 means the account was registered. A UserBean is built from
                    // the reply's userid, user_hex, nickname and ufaceurl, then goes through the
                    // same store, application and broadcast steps as a login. Any other code shows
                    // the server message, refocuses the username and loads a new captcha.
                    if (code == 1) {
                        UserBean userBean = new UserBean();
                        userBean.setUserid(resultObject.getString("userid"));
                        userBean.setUser_hex(resultObject.getString("user_hex"));
                        userBean.setNickname(resultObject.getString("nickname"));
                        userBean.setUfaceurl(resultObject.getString("ufaceurl"));
                        
                        UserDBService.insertUserIfNotExisted(userBean);
                        // 保存登陆用户
                        UserDBService.writeLoginUserPreference(LoginAndRegisterActivity.this,userBean.getUserid());
                        
                        WoleApplication application = (WoleApplication) getApplication();
                        application.setLoginedUser(userBean);
                        Intent intent = new Intent("com.lorrerex.action.USER_LOGIN");
                        sendBroadcast(intent);
                        Toast.makeText(LoginAndRegisterActivity.this, "注册成功！ 已经帮你自动登入。", Toast.LENGTH_LONG).show();
                        LoginAndRegisterActivity.this.finish();
                    } else {
                        etRegisterUsername.requestFocus();
                        etRegisterUsername.setSelection(etRegisterUsername.getText().toString().length());
                        Toast.makeText(LoginAndRegisterActivity.this, "注册失败！ " + resultObject.getString("message"), Toast.LENGTH_LONG).show();
                        new ShowRegisterVaildCodeAsyncTask().execute();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (asyncTaskData.code == AsyncTaskData.CODE_NETWORK_ERROR) {
                Toast.makeText(LoginAndRegisterActivity.this, "网络异常！ 请稍后再试。", Toast.LENGTH_LONG).show();

            } else {
                Toast.makeText(LoginAndRegisterActivity.this, "注册失败！ 请稍后再试。", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * account is URL-encoded once here before the form encoding. key_id is the current time in
         * milliseconds. attach packs page, nickname and client info into one URL-encoded query
         * string.
         */
        @Override
        protected AsyncTaskData doInBackground(Void... params) {
            AsyncTaskData rt = new AsyncTaskData();
            Map<String, String> httpParams = new HashMap<String, String>(7);
            try {
                httpParams.put("account", URLEncoder.encode(etRegisterUsername.getText().toString(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            httpParams.put("pwd", etRegisterPassword.getText().toString());
            httpParams.put("icode", etRegisterValidCode.getText().toString());
            httpParams.put("accType", "2");
            httpParams.put("key_id", String.valueOf(System.currentTimeMillis()));
            httpParams.put("callback", "http://user.56.com/reg/callback_json");
            httpParams.put("attach", URLEncoder.encode("page=appReg&otherFor=app&nickname=" + etRegisterNickname.getText().toString().trim() + "&client_info="
                    + ClientInfo.getClientInfo(LoginAndRegisterActivity.this)));
            httpParams.put("client_info", ClientInfo.getClientInfo(LoginAndRegisterActivity.this));
            try {
                HttpPost httpPost = new HttpPost("https://reg.renren.com/sb/com56-reg");
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                for (Entry<String, String> entry : httpParams.entrySet()) {
                    nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                }
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                // Only a 200 reply is parsed, and rt.code becomes 19 only after the body parses as
                // JSON. A non-200 status or an unparsable body leaves rt.code as created.
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    String result = EntityUtils.toString(httpResponse.getEntity());
                    JSONObject resultObject;
                    resultObject = new JSONObject(result);
                    rt.code = 19;
                    rt.data = resultObject;
                    DebugLog.i("Result", result);
                }
            } catch (IOException e) {
                rt.code = AsyncTaskData.CODE_NETWORK_ERROR;
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return rt;
        }

    }
    
    /**
     * Downloads a new registration captcha image for ivRegisterValidCode.
     */
    private class ShowRegisterVaildCodeAsyncTask extends AsyncTask<Void, Void, AsyncTaskData> {

        @Override
        protected AsyncTaskData doInBackground(Void... params) {
            AsyncTaskData rt = new AsyncTaskData();
            String url = String.format("http://icode.renren.com/getcode.do?t=56_reg&rnd=%s",
                                        String.valueOf(Math.random()));
            try {
                // The code is set before the request. If the download throws, onPostExecute still
                // runs with code 11 and a null bitmap, which clears the image view.
                rt.code = 11;
                HttpGet fetchcaptchaHttpGet = new HttpGet(url);
                HttpResponse captchaResponse = httpClient.execute(fetchcaptchaHttpGet);
                rt.data = BitmapFactory.decodeStream(captchaResponse.getEntity().getContent());
                EntityUtils.consume(captchaResponse.getEntity());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return rt;
        }

        @Override
        protected void onPostExecute(AsyncTaskData asyncTaskData) {
            super.onPostExecute(asyncTaskData);
            if (asyncTaskData.code == 11) {
                Bitmap bitmap = (Bitmap) asyncTaskData.data;
                ivRegisterValidCode.setImageBitmap(bitmap);
            }
        }
        
    }

	/**
	 * Builds the client used by every task. Connect and read timeouts are 15000 ms (15 seconds)
	 * each, redirects are on for requests the client may follow, and cookies use the BEST_MATCH
	 * policy.
	 */
	private DefaultHttpClient newHttpClient() {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		// 登录、注册走 https：连接时校验证书和主机名
		httpClient.getConnectionManager().getSchemeRegistry().register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		HttpParams params = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, 15000);
		HttpConnectionParams.setSoTimeout(params, 15000);
		HttpClientParams.setRedirecting(params, true);
		HttpClientParams.setCookiePolicy(params, CookiePolicy.BEST_MATCH);
		return httpClient;
	}
	

	
	private void initHandler() {
		mHandler = new Handler() {

			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				    // When no user is logged in, the third-party account is bound on a new thread
				    // because the request blocks. The reply and the bean travel back in a map as
				    // what 33. When a user is already logged in, the account is only added to that
				    // user's in-memory list.
				    case 0:
				        final UserWeiboBean userWeiboBean = (UserWeiboBean)msg.obj;
				        UserBean userBean = application.getLoginedUser();
				        if(userBean == null){
				            new Thread(){
    				            @Override
    				            public void run() {
    				                String result;
                                    try {
                                        result = NetworkUtilOf56.doGet(LoginAndRegisterActivity.this, Bind56Util.getGetUrl(userWeiboBean.getName(),userWeiboBean.getTag(),userWeiboBean.getUid()),false);
                                        HashMap<String,Object> objs = new HashMap<String, Object>();
                                        objs.put("userWeiboBean", userWeiboBean);
                                        objs.put("result", result);
                                        Message msg33 = mHandler.obtainMessage(33,objs);
                                        mHandler.sendMessage(msg33);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
    				            }
    				        }.start();
				        }else{
				            userWeiboBean.setUserId(userBean.getUserid());
				            userBean.getWeiboBeans().add(userWeiboBean);
				        }
				        
                    break;
				    case 33:
				        HashMap<String,Object> objs = (HashMap<String,Object>)msg.obj;
                        String result = (String)objs.get("result");
                        Trace.i("mira", "bind result:" + result);
                        UserWeiboBean userWeiboBean1 = (UserWeiboBean)objs.get("userWeiboBean");
                        // Bind56Util fills a fresh UserBean from the reply. A non-null userid
                        // afterwards is what separates success from failure.
                        UserBean userBean1 = new UserBean();
                        Bind56Util.handler56BindJson(result, userBean1);
                        
                        if (userBean1.getUserid() != null) {    // user bind to 56 successfully
                            
                            // The weibo bean gets the bound user id, and the user takes the
                            // account's name as nickname. The preference and the application user
                            // are set before the database inserts and the broadcast.
                            userWeiboBean1.setUserId(userBean1.getUserid());
                            userBean1.setNickname(userWeiboBean1.getName());
                            userBean1.getWeiboBeans().add(userWeiboBean1);

                            // set login user.
                            UserDBService.writeLoginUserPreference(LoginAndRegisterActivity.this,userBean1.getUserid());
                            application.setLoginedUser(userBean1);
                            
                            UserDBService.insertUserIfNotExisted(userBean1);
                            UserDBService.insertUserWeiboIfNotExisted(userWeiboBean1); 
                            
                            Intent intent = new Intent("com.lorrerex.action.USER_LOGIN");
                            sendBroadcast(intent);
                            LoginAndRegisterActivity.this.finish();
                        } else {
                            Toast.makeText(LoginAndRegisterActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                        }
				        break;
				    // Nothing in this class sends what -1. Outside this class, mHandler is handed
				    // only to SinaWeibo.
				    case -1:
				        rlBackground.setVisibility(View.VISIBLE);
				        break;
				}
			}
	
		};
	}

}
