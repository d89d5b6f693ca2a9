/*
 * Picks a provider-specific task to refresh a saved account's login and runs it on an AsyncTask.
 * startLogin chooses the subclass, then LoginTaskRunner calls that subclass's blocking login() off
 * the main thread. The runner then routes the result to onSuccess or onFailure on the main thread.
 * Subclasses supply login() and report to the shared LoginCallback.
 */
package com.netease.mpay.oversea.task.login;

import android.app.Activity;
import android.os.AsyncTask;

import com.netease.mpay.oversea.SdkInstance;
import com.netease.mpay.oversea.data.AccountRecovery;
import com.netease.mpay.oversea.data.model.LoginParams;
import com.netease.mpay.oversea.data.model.LoginProvider;
import com.netease.mpay.oversea.task.DataStructure;
import com.netease.mpay.oversea.task.handlers.LoginHandler;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.response.LoginResponse;

public abstract class BaseLoginTask implements LoginTask {
    protected Activity activity;
    protected LoginHandler.LoginCallback callback;
    protected LoginParams loginInfo;

    public BaseLoginTask(Activity activity, LoginHandler.LoginCallback callback, LoginParams loginInfo) {
        this.activity = activity;
        this.callback = callback;
        this.loginInfo = loginInfo;
    }

    /**
     * Returns true only when a task was built and started; otherwise nothing runs. Google,
     * Facebook and Twitter also need the provider enabled in config, but guest login does not. For
     * example, loginType GOOGLE with Google disabled matches no branch and returns false.
     * loginInfo.loginType must be non-null, since equals is called on it.
     */
    public static boolean startLogin(Activity context, LoginHandler.LoginCallback callback, LoginParams loginInfo) {
        boolean ret = false;
        BaseLoginTask task = null;
        if (loginInfo.loginType.equals(LoginProvider.GOOGLE) && SdkInstance.getInstance().getConfig().isLoginEnabled(LoginProvider.GOOGLE)) {
            task = new GoogleLoginTask(context, callback, loginInfo);
        } else if (loginInfo.loginType.equals(LoginProvider.FACEBOOK) && SdkInstance.getInstance().getConfig().isLoginEnabled(LoginProvider.FACEBOOK)) {
            task = new FacebookLoginTask(context, callback, loginInfo);
        } else if (loginInfo.loginType.equals(LoginProvider.TWITTER) && SdkInstance.getInstance().getConfig().isLoginEnabled(LoginProvider.TWITTER)) {
            task = new TwitterLoginTask(context, callback, loginInfo);
        } else if (loginInfo.loginType.equals(LoginProvider.GUEST)) {
            task = new GuestLoginTask(context, callback, loginInfo);
        } else if (loginInfo.loginType.equals(LoginProvider.DMM)) {

        } else if (loginInfo.loginType.equals(LoginProvider.STEAM)) {

        }
        if (null != task) {
            (new LoginTaskRunner(context, callback, loginInfo, task)).execute();
            ret = true;
        }
        return ret;
    }

    public abstract void onSuccess();

    public abstract void onFailure(int errCode, ApiError errData);

    /**
     * Holds the task plus the same activity, callback and loginInfo, so it can update the saved
     * account when a login fails.
     */
    public static class LoginTaskRunner extends AsyncTask<Void, Void, DataStructure.StInfo<LoginResponse>> {

        private BaseLoginTask task;

        private Activity activity;
        protected LoginHandler.LoginCallback callback;
        protected LoginParams loginInfo;

        public LoginTaskRunner(Activity activity, LoginHandler.LoginCallback callback, LoginParams loginInfo, BaseLoginTask task) {
            this.task = task;
            this.activity = activity;
            this.callback = callback;
            this.loginInfo = loginInfo;
        }

        @Override
        protected DataStructure.StInfo<LoginResponse> doInBackground(Void... voids) {
            // Runs on a worker thread, so login() may block on network calls and waits.
            return loadInfo(voids);
        }

        protected DataStructure.StInfo<LoginResponse> loadInfo(Void... params) {
            return task.login();
        }

        @Override
        protected void onPostExecute(DataStructure.StInfo<LoginResponse> stInfo) {
            handleResult(stInfo);
        }

        /**
         * result must be non-null, since its success field is read directly. On error code 2007
         * the account is flagged invalid and written back through AccountRecovery for this game,
         * and only then is onFailure called.
         */
        protected void handleResult(DataStructure.StInfo<LoginResponse> result) {
            if (result.success) {
                task.onSuccess();
            } else {
                if (result.errCode == 2007) {
                    loginInfo.valid = false;
                    new AccountRecovery(activity, callback.gameId).accounts().update(loginInfo);
                }
                task.onFailure(result.errCode, result.errData);
            }
        }
    }
}
