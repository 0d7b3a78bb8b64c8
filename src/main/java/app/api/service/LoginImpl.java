/*
 * Drives the SDK login. autoLogin either reuses a stored session or, inside the sandbox, asks an
 * external app for credentials by broadcast. login instead shows a popup that offers quick login
 * through the app that MetaAppState reports, or phone plus SMS code. Each path that obtains
 * credentials stores them in SessionConfig and then calls checkState, which asks the server for a
 * maintenance or blacklist verdict. dispatchResult then routes the outcome by login type: types 1
 * and 2 finish in LoadingView, and type 3 finishes in completeLogin and the registered callbacks.
 * One shared instance holds the activity, callbacks, views and mode flags, so every entry call
 * overwrites the activity.
 */
package app.api.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meta.android.mpg.common.EventResult;
import com.meta.android.mpg.common.api.LoginCallback;
import com.meta.android.mpg.common.api.bean.MaintainBean;

import java.util.Map;

import app.sdk.Step;
import app.core.MetaAppLauncher;
import app.core.MetaAppState;
import app.core.PathChecker;
import app.core.ReportEvents;
import app.core.ResourceUtil;
import app.http.BaseResponse;
import app.http.Callback;
import app.util.ClickThrottle;
import app.util.Logger;
import app.util.UiUtil;

/**
 * 登录流程相关实现，处理登录流程
 */
public final class LoginImpl {

    /**
     * Set by each autoLogin or login call, and used later by the asynchronous callbacks,
     * completeLogin and the flag helpers. A newer entry call therefore redirects replies from
     * older requests to the new activity.
     */
    public Activity activity;
    // 登录方式：1-自动登录，2-快速登录，3-手机登录
    public int loginType = 1;
    /**
     * Kept across calls, because setCallbacks replaces it only with a non-null value.
     */
    public LoginCallback loginCallback;
    /**
     * Its next() runs after a successful completeLogin, and only in that case is login success
     * reported.
     */
    public Step afterLoginListener;

    /**
     * Inflated once and reused. bindViews looks the child views up again from this same tree on
     * every login call.
     */
    public View rootView;
    public LinearLayout loginLayout;
    public LinearLayout phoneLayout;
    public EditText phoneEt;

    public LinearLayout codeLayout;
    public EditText codeEt;
    public TextView getCodeTv;

    public Button enterBtn;
    public TextView switchTv;

    // 引导页或下载页
    public LinearLayout promptLayout;
    public ImageView closeIv;
    public Button downloadBtn;

    /**
     * True while the popup offers quick login and false while it shows the phone fields. The enter
     * button decides what to do from this flag.
     */
    public boolean quickLoginMode;
    /**
     * Gates addViewFlags and removeViewFlags. It is set when the user switches to phone login, and
     * cleared on success or when quick login is unavailable.
     */
    public boolean flagsActive;

    public LoginImpl() {
    }

    /**
     * The instance is created eagerly when this holder class is first loaded, so every getInstance
     * call returns the same object.
     */
    public static class InstanceHolder {
        public static LoginImpl instance = new LoginImpl();

        public static LoginImpl getInstance() {
            return instance;
        }
    }

    public static LoginImpl getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Gives the numeric type as text for the report calls; for example, 3 becomes "3".
     */
    public String getLoginType() {
        return String.valueOf(loginType);
    }

    /**
     * Chooses one of three paths. Inside the sandbox it goes through the broadcast launch (type
     * 2). With a stored session it fetches user info and then runs checkState(1). With neither, it
     * fails with ERROR_LOGIN_FAIL_NO_TOKEN. Every path finishes in LoadingView, either directly or
     * through dispatchResult.
     */
    public void autoLogin(final Activity activity, LoginCallback loginCallback,
            Step afterLoginListener) {
        Logger.log("LoginImpl autoLogin", PathChecker.isInsideSandbox());
        this.activity = activity;
        setCallbacks(loginCallback, afterLoginListener);

        if (PathChecker.isInsideSandbox()) {
            // 在沙箱里面，直接走登录逻辑
            launchMetaApp(activity);
        } else if (SessionConfig.getInstance().isLoggedIn()) {
            // 已经登录 进行自动登录
            ReportEvents.reportLogin(String.valueOf(1), "", ""); // 自动登录
            setLoginType(1);
            // 获取用户信息
            LoginApi.fetchUserInfo(new Callback<Map>() {
                @Override
                public void onSuccess(Map data) {
                    // Success requires returnType to equal "SUCCESS" exactly; a null map or any
                    // other value fails with ERROR_LOGIN_FAIL_AUTO.
                    if (data != null && "SUCCESS".equals(data.get("returnType"))) {
                        Logger.log("LoginImpl autoLogin success");
                        String uid = (String) data.get("uuid");
                        String sid = (String) data.get("sessionId");
                        String username = (String) data.get("userName");
                        String userIcon = (String) data.get("userIcon");
                        // The refreshed uuid and sessionId overwrite the stored ones before
                        // checkState reads them for the auth request.
                        SessionConfig.getInstance().saveUserInfo(uid, sid, username, userIcon);
                        LoadingView.getInstance().dismissLoading(activity);
                        // The loading view is dismissed above, but the final auto login result
                        // reaches LoadingView only after this check replies.
                        checkState(1);
                    } else {
                        Logger.log("LoginImpl autoLogin fail", data);
                        LoadingView.getInstance().completeLoading(activity, false,
                                EventResult.ERROR_LOGIN_FAIL_AUTO);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    Logger.log("autoLogin fail", msg);
                    LoadingView.getInstance().completeLoading(activity, false,
                            EventResult.ERROR_LOGIN_FAIL_REQUEST_FAIL);
                }
            });
        } else {
            // 自动登录失败！
            LoadingView.getInstance().completeLoading(activity, false,
                    EventResult.ERROR_LOGIN_FAIL_NO_TOKEN);
        }
    }

    /**
     * Only prepares and shows the popup; no request is sent until the user presses the enter
     * button.
     */
    public void login(Activity activity, LoginCallback loginCallback,
            Step afterLoginListener) {
        Logger.log("LoginImpl login", activity, loginCallback);
        this.activity = activity;
        setCallbacks(loginCallback, afterLoginListener);
        // 设置弹窗界面的响应
        setupListeners(activity);
    }

    /**
     * Handles four reply cases. Code 200 with data means maintenance: fail, close the popup and
     * show the maintenance screen. Code 200 without data is success and is followed by a server
     * time check. Code 3009 means blacklisted. Anything else, including a null reply, is an auth
     * error. type decides where dispatchResult sends the result.
     */
    public void checkState(final int type) {
        LoginApi.requestSdkLoginAuth(new Callback<MaintainBean>() {
            @Override
            public void onSuccess(MaintainBean dto) {
                if (dto != null && dto.getReturn_code() == 200
                        && dto.getData() != null) {
                    // Unlike the other branches, this one goes through completeLogin whatever the
                    // type is, so loginCallback receives the maintenance failure even for auto and
                    // quick login.
                    completeLogin(false, EventResult.ERROR_LOGIN_FAIL_MAINTAIN);
                    PopupHelper.getInstance().dismissViewAsync(getActivity(), rootView);
                    MaintainController.getInstance().showMaintain(getActivity(), dto.getData());
                    if (MaintainController.getInstance().getListener() != null) {
                        MaintainController.getInstance().getListener().onFailure();
                    }
                } else if (dto != null && dto.getReturn_code() == 200
                        && dto.getData() == null) {
                    dispatchResult(type, true, null);
                    MaintainController.getInstance().checkServerTime(getActivity());
                } else if (dto != null && dto.getReturn_code() == 3009) {
                    dispatchResult(type, false, EventResult.ERROR_LOGIN_FAIL_BLACKLIST);
                } else {
                    dispatchResult(type, false, EventResult.ERROR_LOGIN_FAIL_REQUEST_AUTH_ERROR);
                }
            }

            @Override
            public void onFailure(String msg) {
                Logger.log("checkState fail", msg);
                dispatchResult(type, false, EventResult.ERROR_LOGIN_FAIL_REQUEST_FAIL);
            }
        });
    }

    /**
     * Views are looked up by their resource names at runtime, so each name here must match an id
     * in the "mpg_view_login" layout.
     */
    public final void bindViews(Activity activity) {
        if (rootView == null) {
            rootView = ResourceUtil.inflateLayout(activity, "mpg_view_login");
        }

        loginLayout = rootView.findViewById(ResourceUtil.getViewId(activity, "loginLayout"));
        phoneLayout = rootView.findViewById(ResourceUtil.getViewId(activity, "phoneLayout"));
        phoneEt = rootView.findViewById(ResourceUtil.getViewId(activity, "phoneEt"));

        codeLayout = rootView.findViewById(ResourceUtil.getViewId(activity, "codeLayout"));
        codeEt = rootView.findViewById(ResourceUtil.getViewId(activity, "codeEt"));
        getCodeTv = rootView.findViewById(ResourceUtil.getViewId(activity, "getCodeTv"));

        enterBtn = rootView.findViewById(ResourceUtil.getViewId(activity, "enterBtn"));
        switchTv = rootView.findViewById(ResourceUtil.getViewId(activity, "switchTv"));

        promptLayout = rootView.findViewById(ResourceUtil.getViewId(activity, "promptLayout"));
        closeIv = rootView.findViewById(ResourceUtil.getViewId(activity, "closeIv"));
        downloadBtn = rootView.findViewById(ResourceUtil.getViewId(activity, "downloadBtn"));
    }

    /**
     * Any earlier popup is dismissed before the views are bound again, and the popup is shown only
     * after all listeners are attached. The starting mode depends on whether the external app is
     * installed.
     */
    public final void setupListeners(Activity activity) {
        PopupHelper.getInstance().dismissViewAsync(activity, rootView);
        bindViews(activity);
        if (MetaAppState.isMetaInstalled()) {
            showQuickLogin(activity);
            quickLoginMode = true;
        } else {
            // 没有安装MetaApp时，就使用手机登录
            showPhoneLogin(activity);
            quickLoginMode = false;
        }
        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables the code button only at exactly 11 characters; a 10 or 12 character
                // entry keeps it disabled.
                if (!TextUtils.isEmpty(s) && s.length() == 11) {
                    getCodeTv.setEnabled(true);
                } else {
                    getCodeTv.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        getCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeated taps on the same view id are dropped before any state changes.
                if (ClickThrottle.isRepeatTap(view.getId())) {
                    return;
                }
                // The button stops taking clicks so that taps during the countdown are ignored;
                // onFinish of the countdown makes it clickable again.
                getCodeTv.setClickable(false);
                if (getCodeTv.isEnabled()) {
                    final String phone = phoneEt.getText().toString().trim();
                    if (TextUtils.isEmpty(phone)) {
                        UiUtil.showShortToast(activity,
                                ResourceUtil.getStringValue(activity,
                                        "mpg_please_input_phone"));
                        return;
                    }
                    LoginApi.requestPhoneSmsCode(phone,
                            new Callback<BaseResponse>() {
                                @Override
                                public void onSuccess(BaseResponse dto) {
                                    if (dto != null
                                            && dto.getReturn_code() == 200) {
                                        Logger.log("getSmsCode success");
                                        UiUtil.showShortToast(activity,
                                                ResourceUtil.getStringValue(
                                                        activity,
                                                        "mpg_get_sms_code_success"));
                                    } else {
                                        Logger.log("getSmsCode fail", dto);
                                        UiUtil.showShortToast(activity,
                                                ResourceUtil.getStringValue(
                                                        activity,
                                                        "mpg_get_sms_code_fail"));
                                    }
                                }

                                @Override
                                public void onFailure(String msg) {
                                    Logger.log("getSmsCode fail", msg);
                                    UiUtil.showShortToast(activity,
                                            ResourceUtil.getStringValue(
                                                    activity,
                                                    "mpg_get_sms_code_fail"));
                                }
                            });
                    // The countdown starts as soon as the request is queued, without waiting for
                    // the reply, so a failed send still locks the button for the full 60 seconds.
                    startCountdown(activity);
                }
            }
        });
        // The button starts disabled, and only the watcher above enables it, on a later edit of
        // the phone field.
        getCodeTv.setEnabled(false);

        // The mode flag is read at tap time, so the button follows any switches the user made
        // after the popup opened.
        enterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isQuickLogin()) {
                    startLogin(activity);
                } else {
                    loginByPhone(activity);
                }
            }
        });

        switchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the mode first and then checks it. Switching to quick login without the
                // app installed shows the download prompt and falls back to phone mode with the
                // flags inactive. Switching to phone login marks the flags active.
                setQuickLogin(!isQuickLogin());
                if (isQuickLogin()) {
                    if (MetaAppState.isMetaInstalled()) {
                        showQuickLogin(activity);
                    } else {
                        loginLayout.setVisibility(View.GONE);
                        promptLayout.setVisibility(View.VISIBLE);
                        setQuickLogin(false);
                        setFlagsActive(false);
                    }
                } else {
                    setFlagsActive(true);
                    showPhoneLogin(activity);
                }
            }
        });

        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the prompt only swaps the layouts back; the mode stays phone login, as
                // the switch handler left it.
                loginLayout.setVisibility(View.VISIBLE);
                promptLayout.setVisibility(View.GONE);
            }
        });

        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MetaAppState.openDownloadPage(activity);
            }
        });

        // 输入框获得焦点时去掉窗口标志位，失去焦点时再加上
        phoneEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // FLAG_NOT_FOCUSABLE keeps the popup window from taking key input, so the keyboard
                // could not type into this field while the flag is set.
                if (hasFocus) {
                    PopupHelper.getInstance().removeViewFlags(activity,
                            getRootView(), 2, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                } else {
                    PopupHelper.getInstance().addViewFlags(activity,
                            getRootView(), 2, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }
            }
        });
        // Same handling for the code field, so either input box can receive typing.
        codeEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    PopupHelper.getInstance().removeViewFlags(activity,
                            getRootView(), 2, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                } else {
                    PopupHelper.getInstance().addViewFlags(activity,
                            getRootView(), 2, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }
            }
        });

        // Shown only after every listener is in place, so no tap can reach a view that lacks its
        // handler.
        PopupHelper.getInstance().showViewAsync(activity, rootView, 2);
    }

    /**
     * Hides both input rows; the switch label offers the other mode.
     */
    public final void showQuickLogin(Context context) {
        phoneLayout.setVisibility(View.GONE);
        codeLayout.setVisibility(View.GONE);
        enterBtn.setText(ResourceUtil.getStringValue(context, "mpg_quick_login"));
        switchTv.setText(ResourceUtil.getStringValue(context, "mpg_phone_login"));
    }

    /**
     * Also pre-fills the last phone number that a successful phone login saved through
     * setUserPhone.
     */
    public final void showPhoneLogin(Context context) {
        phoneLayout.setVisibility(View.VISIBLE);
        codeLayout.setVisibility(View.VISIBLE);
        enterBtn.setText(ResourceUtil.getStringValue(context, "mpg_enter_game"));
        switchTv.setText(ResourceUtil.getStringValue(context, "mpg_quick_login"));

        String phone = SessionConfig.getInstance().getUserPhone();
        if (!TextUtils.isEmpty(phone)) {
            phoneEt.setText(phone);
        }
    }

    /**
     * Checks run in order. If the app is not installed, it fails with ERROR_UNINSTALL_METAAPP.
     * Inside the sandbox it uses the broadcast path. Otherwise it launches the app and fails with
     * ERROR_START_METAAPP if the launch returns false. A successful launch reports nothing here.
     */
    public final void startLogin(Activity activity) {
        if (!MetaAppState.isMetaInstalled()) {
            // 没有安装MetaApp
            if (loginCallback != null) {
                Logger.log("uninstall metaapp");
                loginCallback.loginFail(EventResult.ERROR_UNINSTALL_METAAPP);
            }
            return;
        }

        if (PathChecker.isInsideSandbox()) {
            Logger.log("inside");
            launchMetaApp(activity);
            return;
        }

        boolean result = MetaAppLauncher.launch(activity);
        if (!result) {
            if (loginCallback != null) {
                Logger.log("unable start metaapp");
                loginCallback.loginFail(EventResult.ERROR_START_METAAPP);
            }
        }
    }

    /**
     * Only checks that the trimmed phone and code are non-empty; the 11-character rule applies
     * just to the code button. It reports the attempt as type 3 before sending.
     */
    public final void loginByPhone(Activity activity) {
        final String phone = phoneEt.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            UiUtil.showShortToast(activity,
                    ResourceUtil.getStringValue(activity,
                            "mpg_please_input_phone"));
            return;
        }

        final String code = codeEt.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            UiUtil.showShortToast(activity,
                    ResourceUtil.getStringValue(activity,
                            "mpg_please_input_code"));
            return;
        }
        ReportEvents.reportLogin(String.valueOf(3), phone, code);
        setLoginType(3);
        LoginApi.loginByPhone(phone, code, new Callback<Map>() {
            @Override
            public void onSuccess(Map data) {
                // Any exception while reading the reply, such as a non-String value in a cast, is
                // turned into the phone login failure instead of being thrown.
                try {
                    if (data != null
                            && "SUCCESS".equals(data.get("returnType"))) {
                        Logger.log("loginByPhone success");
                        // The phone number is saved only after a successful reply, so
                        // showPhoneLogin pre-fills only numbers that worked.
                        SessionConfig.getInstance().setUserPhone(phone);

                        String uid = (String) data.get("uuid");
                        String sid = (String) data.get("sessionId");
                        String username = (String) data.get("userName");
                        String userIcon = (String) data.get("userIcon");
                        SessionConfig.getInstance().saveUserInfo(uid, sid, username, userIcon);
                        checkState(3);
                    } else {
                        Logger.log("loginByPhone fail", data);
                        completeLogin(false, EventResult.ERROR_LOGIN_FAIL_PHONE);
                    }
                } catch (Exception e) {
                    Logger.log("loginByPhone", e);
                    completeLogin(false, EventResult.ERROR_LOGIN_FAIL_PHONE);
                }
            }

            @Override
            public void onFailure(String msg) {
                Logger.log("loginByPhone", msg);
                completeLogin(false, EventResult.ERROR_LOGIN_FAIL_REQUEST_FAIL);
            }
        });
    }

    /**
     * On success it closes the popup and passes the stored session values to loginCallback. It
     * then runs afterLoginListener and reports success only when that listener is set. On failure,
     * loginFail runs and the failure is reported only when a callback exists. result must be
     * non-null in that case because getCode is called on it.
     */
    public void completeLogin(boolean isSuccess, EventResult result) {
        Logger.log("LoginImpl completeLogin", isSuccess);
        if (isSuccess) {
            // 关闭Login弹窗
            PopupHelper.getInstance().dismissViewAsync(activity, rootView);
            if (loginCallback != null) {
                Logger.log("completeLogin", "callback");
                flagsActive = false;
                loginCallback.loginSuccess(SessionConfig.getInstance().getUid(),
                        SessionConfig.getInstance().getSid(),
                        SessionConfig.getInstance().getUserName(),
                        SessionConfig.getInstance().getUserIcon());
            }

            if (afterLoginListener != null) {
                Logger.log("completeLogin", "afterLogin");
                flagsActive = false;
                afterLoginListener.next();

                ReportEvents.reportLoginSuccess(getLoginType());
            }
        } else {
            if (loginCallback != null) {
                loginCallback.loginFail(result);

                ReportEvents.reportLoginFail(getLoginType(), result.getCode(), result.getMessage());
            }
        }
    }

    public final void startCountdown(final Context context) {
        // 60000 ms in total with 1000 ms ticks. onTick shows the whole seconds left; for example,
        // 59500 ms shows as 59.
        CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeTv.setText(ResourceUtil.getFormattedString(context,
                        "mpg_get_verify_code_countdown",
                        millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                getCodeTv.setClickable(true);
                getCodeTv.setText(ResourceUtil.getStringValue(context,
                        "mpg_get_verify_code_again"));
                // The 11-character rule is applied again on finish, so the button is enabled only
                // if the number now in the field is still valid.
                String phone = getPhoneEt().getText().toString().trim();
                getCodeTv.setEnabled(!TextUtils.isEmpty(phone)
                        && phone.length() == 11);
            }
        };
        timer.start();
    }

    /**
     * Has no effect unless flagsActive is set, so outside phone login mode the window flags are
     * left as they are.
     */
    public void addViewFlags() {
        if (flagsActive) {
            Logger.log("viewAddFlags");
            PopupHelper.getInstance().addViewFlags(activity,
                    getRootView(), 2, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    public void removeViewFlags() {
        if (flagsActive) {
            Logger.log("viewAddFlags  Clear");
            PopupHelper.getInstance().removeViewFlags(activity,
                    getRootView(), 2, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Records type 2 and then registers a receiver for the response action before broadcasting the
     * request, so a fast reply is not missed. The receiver unregisters itself once it handles a
     * matching reply.
     */
    public final void launchMetaApp(Activity activity) {
        ReportEvents.reportLogin(String.valueOf(2), "", "");
        LoginImpl.getInstance().setLoginType(2);
        // 启动MetaApp，通过BroadcastReceiver获取返回值
        LoginReceiver loginHelper = new LoginReceiver(activity);
        activity.registerReceiver(loginHelper,
                new IntentFilter(loginHelper.getRespAction()));
        activity.sendBroadcast(new Intent(loginHelper.getReqAction()));
    }

    /**
     * Types 1 (auto) and 2 (quick) end through LoadingView, and type 3 (phone) ends through
     * completeLogin. Any other value is ignored, so nothing is reported.
     */
    public final void dispatchResult(int type, boolean isSuccess, EventResult result) {
        switch (type) {
            case 1:
            case 2:
                LoadingView.getInstance().completeLoading(activity, isSuccess, result);
                break;
            case 3:
                completeLogin(isSuccess, result);
                break;
            default:
                break;
        }
    }

    public void setLoginType(int type) {
        loginType = type;
    }

    /**
     * Null arguments are ignored, so a callback from an earlier call remains in use.
     */
    public final void setCallbacks(LoginCallback loginCallback, Step afterLoginListener) {
        if (loginCallback != null) {
            this.loginCallback = loginCallback;
        }
        if (afterLoginListener != null) {
            this.afterLoginListener = afterLoginListener;
        }
    }

    private View getRootView() {
        return rootView;
    }

    private Activity getActivity() {
        return activity;
    }

    private EditText getPhoneEt() {
        return phoneEt;
    }

    private boolean isQuickLogin() {
        return quickLoginMode;
    }

    /**
     * Returns the value it assigned; the callers ignore it.
     */
    private boolean setQuickLogin(boolean quickLogin) {
        return quickLoginMode = quickLogin;
    }

    private boolean setFlagsActive(boolean active) {
        return flagsActive = active;
    }
}
