/*
 * Provides a debug screen with four buttons. Each button starts its own AsyncTask that calls one
 * UserDBService method with fixed literal arguments off the UI thread, then toasts the result from
 * onPostExecute. In the login, register and captcha tasks a caught exception is printed and leaves
 * a null or false result, which is toasted as it is.
 */
package com.lorrerex.android.pad.client;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lorrerex.android.pad.bean.UserBean;
import com.lorrerex.android.pad.bean.ViewRecord;
import com.lorrerex.android.pad.service.UserDBService;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * 作用:
 * Activity test
 */
public class TestAcitivity extends RoboActivity implements View.OnClickListener {
    @InjectView(R.id.btnTestShowCaptcha)
    private Button btnTestShowCaptcha;

    @InjectView(R.id.btnUserLogin)
    private Button btnUserLogin;

    @InjectView(R.id.btnUserReg)
    private Button btnUserReg;

    @InjectView(R.id.btnUserViewRecs)
    private Button btnUserViewRecs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity);
        // The listeners are attached only after setContentView, because RoboGuice fills the
        // @InjectView fields when the content view is set.
        btnTestShowCaptcha.setOnClickListener(this);
        btnUserLogin.setOnClickListener(this);
        btnUserReg.setOnClickListener(this);
        btnUserViewRecs.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Each click builds a new task, because an AsyncTask instance can be executed only once.
        switch (v.getId()) {
            case R.id.btnUserLogin:
                new TestUserLoginAsyncTask().execute();
                break;
            case R.id.btnTestShowCaptcha:
                new TestShoCaptChaAsyncTask().execute();
                break;
            case R.id.btnUserReg:
                new TestUserRegisterAsyncTask().execute();
                break;
            case R.id.btnUserViewRecs:
                new TestUserViewRecsAsyncTask().execute();
                break;
        }
    }


    private class TestUserViewRecsAsyncTask extends AsyncTask<Void, Void, List<ViewRecord>> {

        @Override
        protected List<ViewRecord> doInBackground(Void... voids) {
            // Only the size of the returned list is shown.
            return UserDBService.getViewRecs(TestAcitivity.this, "demo_user", 100);
        }

        @Override
        protected void onPostExecute(List<ViewRecord> data) {
            super.onPostExecute(data);
            Toast.makeText(TestAcitivity.this, "size:" + data.size(), Toast.LENGTH_SHORT).show();
        }
    }
    private class TestUserLoginAsyncTask extends AsyncTask<Void, Void, UserBean> {

        @Override
        protected UserBean doInBackground(Void... voids) {
            UserBean bean = null;
            try {
                // An IOException leaves bean null, so the toast reads "user:null".
                bean = UserDBService.login(TestAcitivity.this, "dsfaadsf", "dfadsf", "", null);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return bean;
        }

        @Override
        protected void onPostExecute(UserBean user) {
            super.onPostExecute(user);
            // The nickname is read only when login returned a user.
            Toast.makeText(TestAcitivity.this, "user:" + (user == null ? null : user.getNickname()), Toast.LENGTH_SHORT).show();
        }
    }

    private class TestUserRegisterAsyncTask extends AsyncTask<Void, Void, UserBean> {

        @Override
        protected UserBean doInBackground(Void... voids) {
            try {
                // Either caught exception falls through to the null return.
                return UserDBService.register(TestAcitivity.this, "fdasf", "adfdasf", "");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(UserBean user) {
            super.onPostExecute(user);
            Toast.makeText(TestAcitivity.this, "user:" + (user == null ? null : user.getNickname()), Toast.LENGTH_SHORT).show();
        }
    }

    private class TestShoCaptChaAsyncTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... arg0) {
            // b starts false, so after an IOException the toast reports that no captcha is needed.
            Boolean b = false;
            try {
                b = UserDBService.checkNeedShowCaptcha(TestAcitivity.this, "test.user@mail.example", "");

            } catch (IOException e) {
                e.printStackTrace();
            }

            return b;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // The Boolean is concatenated as is, so the toast shows true or false.
            Toast.makeText(TestAcitivity.this, "need show captcha: " + aBoolean, Toast.LENGTH_SHORT).show();
        }
    }


}
