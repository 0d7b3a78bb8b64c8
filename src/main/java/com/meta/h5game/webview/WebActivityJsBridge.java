/*
 * Exposes native features to the game page through @JavascriptInterface methods and reports
 * results back by calling named page functions on the MetaWebView. Each method hands the request
 * to VerifyFacade, MetaLogin or MetaX, passing the stored activity or application. The result
 * callbacks then call page functions such as onLoginSuccess or isRealNameSuccess through
 * callJsFunction or runJavascript, checking webView for null first. isRealName and getRealNameAge
 * post their results to the main looper before calling the page.
 */
package com.meta.h5game.webview;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.meta.h5game.H5GameApplication;
import com.meta.h5game.H5GameWebActivity;
import com.meta.metaxsdk.MetaX;
import com.meta.metaxsdk.bean.RealNameResult;
import com.meta.metaxsdk.bean.ResultBean;

import activity.ActivityHolder;
import app.verify.VerifyFacade;
import app.sdk.listener.StateListener;
import app.sdk.listener.TextCallback;
import meta.login.MetaLogin;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public class WebActivityJsBridge extends ActivityHolder<H5GameWebActivity> {

    public static final String TAG = "JsBridge";
    /**
     * Methods that start login, ads or finishing check this for null before use; the MetaX screen
     * methods pass it through as is.
     */
    public H5GameWebActivity mActivity;
    public Application mApp;
    public MetaWebView webView;

    /**
     * Passes the activity and view to ActivityHolder and also keeps its own typed references in
     * the fields.
     */
    public WebActivityJsBridge(Application app, H5GameWebActivity activity, MetaWebView webView) {
        super(activity, webView);
        mApp = app;
        mActivity = activity;
        this.webView = webView;
    }

    /**
     * Returns VerifyFacade.isAvailable() to the page synchronously as a JavaScript boolean.
     */
    @JavascriptInterface
    public boolean isSupportMetaAd(){
        return VerifyFacade.isAvailable();
    }

    /**
     * Hands the page's data string and the application to VerifyFacade.init; the result text is
     * only logged, and both recognised outcomes send nothing back to the page.
     */
    @JavascriptInterface
    public void initAd(String data) {
        Log.d(TAG, "initAd call: " + data);
        VerifyFacade.init(mApp, data, new TextCallback() {
            @Override
            public void onResult(String msg) {
                Log.d(TAG, "initAd: " + msg);
                if ("success".equals(msg)) {
                    // 广告初始化成功
                } else if ("verification failed".equals(msg)) {
                    // 广告验证失败
                }
            }
        });
    }

    /**
     * Maps each StateListener event to a no-argument page function through runJavascript: onReset
     * to onVideoClick, onError to onVideoShowFail, onLogin to onVideoShow, onClose to
     * onVideoShowSkip, onState to onVideoClose and onLogout to onVideoReward. The error text and
     * state flag are only logged, and nothing starts when mActivity is null.
     */
    @JavascriptInterface
    public void playAd() {
        Log.d(TAG, "playAd call: " + mActivity);
        if (mActivity != null) {
            VerifyFacade.verifyAndLaunch(mActivity, new StateListener() {

                @Override
                public void onReset() {
                    Log.d(TAG, "onVideoClick");
                    if (webView != null) {
                        webView.runJavascript("onVideoClick");
                    }
                }

                @Override
                public void onError(String errorText) {
                    Log.d(TAG, "onVideoShowFail: " + errorText);
                    if (webView != null) {
                        webView.runJavascript("onVideoShowFail");
                    }
                }

                @Override
                public void onLogin() {
                    Log.d(TAG, "onVideoShow");
                    if (webView != null) {
                        webView.runJavascript("onVideoShow");
                    }
                }

                @Override
                public void onClose() {
                    Log.d(TAG, "onVideoShowSkip");
                    if (webView != null) {
                        webView.runJavascript("onVideoShowSkip");
                    }
                }

                @Override
                public void onState(boolean stateActive) {
                    Log.d(TAG, "onVideoClose: " + stateActive);
                    if (webView != null) {
                        webView.runJavascript("onVideoClose");
                    }
                }

                @Override
                public void onLogout() {
                    Log.d(TAG, "onVideoReward");
                    if (webView != null) {
                        webView.runJavascript("onVideoReward");
                    }
                }
            });
        }
    }

    /**
     * Passes the type string to MetaLogin with the application instance and activity; success
     * calls onLoginSuccess(openId, accessToken, expiresIn, type) and failure calls
     * onLoginFail(msg), each value quoted as a string by callJsFunction. With no activity the page
     * gets no callback.
     */
    @JavascriptInterface
    public void login(String type) {
        Log.d(TAG, "login call: " + type);
        if (mActivity != null) {
            MetaLogin.login(H5GameApplication.instance, type, mActivity, new MetaLogin.LoginResultListener() {

                @Override
                public void onSuccess(String openId, String accessToken, String expiresIn, String type) {
                    Log.d(TAG, "login onSuccess");
                    if (webView != null) {
                        webView.callJsFunction("onLoginSuccess", openId, accessToken, expiresIn, type);
                    }
                }

                @Override
                public void onFail(String msg) {
                    Log.d(TAG, "login onFail: " + msg);
                    if (webView != null) {
                        webView.callJsFunction("onLoginFail", msg);
                    }
                }
            });
        }
    }


    /**
     * Forwards to the three-argument overload with this bridge's view; that overload only logs its
     * arguments, so no reply reaches the page.
     */
    @JavascriptInterface
    public void pay(String params, String type) {
        Log.d(TAG, "pay call: " + params + "; " + type);
        pay(params, type, webView);
    }

    public void pay(String type, String params, MetaWebView view) {
        Log.d(TAG, "pay call: " + type + "; " + params + "; " + view);
    }

    /**
     * Closes through the activity's finishActivity; ignored when mActivity is null.
     */
    @JavascriptInterface
    public void finishWeb() {
        // 处理 finishWeb 接口
        if (mActivity != null) {
            mActivity.finishActivity();
        }
    }

    /**
     * Returns the host package name to script, or null when there is no activity or the name is
     * empty.
     */
    @JavascriptInterface
    public String getPackageName() {
        // 处理 getPackageName 接口
        if (mActivity != null) {
            String packageName = mActivity.getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                return packageName;
            }
        }
        return null;
    }

    /**
     * MetaX reports through a Kotlin Function1 returning Unit. Result code 0 sends
     * isRealNameSuccess with the Boolean quoted, so the page receives 'true' or 'false'; any other
     * code sends isRealNameFail with resultMsg.
     */
    @JavascriptInterface
    public void isRealName(String username, String id) {
        // 处理 isRealName 接口
        MetaX.INSTANCE.isRealName(username, id, new Function1<ResultBean, Unit>() {
            @Override
            public Unit invoke(ResultBean result) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result.getResultCode() == 0) {
                            Boolean resultBool = result.getResultBool();
                            if (webView != null) {
                                webView.callJsFunction("isRealNameSuccess", resultBool);
                            }
                        } else {
                            String resultMsg = result.getResultMsg();
                            if (webView != null) {
                                webView.callJsFunction("isRealNameFail", resultMsg);
                            }
                        }
                    }
                });

                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Success needs both code 0 and a true resultBool; then getRealNameAgeSuccess receives
     * resultInt as a quoted string, so 16 arrives as '16'. Code 0 with a false flag also goes to
     * getRealNameAgeFail with resultMsg.
     */
    @JavascriptInterface
    public void getRealNameAge(String username, String id) {
        // 处理 getRealNameAge 接口
        MetaX.INSTANCE.getRealNameAge(username, id, new Function1<ResultBean, Unit>() {
            @Override
            public Unit invoke(ResultBean result) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result.getResultCode() == 0 && result.getResultBool()) {
                            if (webView != null) {
                                webView.callJsFunction("getRealNameAgeSuccess", result.getResultInt());
                            }
                        } else {
                            String resultMsg = result.getResultMsg();
                            if (webView != null) {
                                webView.callJsFunction("getRealNameAgeFail", resultMsg);
                            }
                        }
                    }
                });
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Only records the request through markSystemBackCalled on the activity; nothing is returned
     * to the page.
     */
    @JavascriptInterface
    public void interceptSystemBack() {
        // 处理 interceptSystemBack 接口
        if (mActivity != null) {
            mActivity.markSystemBackCalled();
        }
    }

    /**
     * The Boolean result goes back to the page function of the same name, quoted as 'true' or
     * 'false'.
     */
    @JavascriptInterface
    public void showRealNameActivityResult(String username, String id) {
        // 处理 showRealNameActivityResult 接口
        MetaX.INSTANCE.showRealNameActivityResult(mActivity, username, id, new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean isRealName) {
                if (webView != null) {
                    webView.callJsFunction("showRealNameActivityResult", isRealName);
                }
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * countStr must be JSON for PlayGameBean and is parsed with a new Gson each call; the screen
     * is shown with idNo and no result is sent back.
     */
    @JavascriptInterface
    public void showPlayTimeLimitActivity(String countStr, String idNo) {
        RealNameResult.PlayGameBean playGameBean = new Gson().fromJson(countStr, RealNameResult.PlayGameBean.class);
        // 处理 showPlayTimeLimitActivity 接口
        MetaX.INSTANCE.showPlayTimeLimitActivity(mActivity, playGameBean, idNo);
    }

    /**
     * Parses countStr the same way; the three Integer values from the Function3 go to the
     * same-named page function as quoted strings, so 1, 0, 2 arrive as '1','0','2'.
     */
    @JavascriptInterface
    public void showPlayTimeLimitActivityResult(String countStr) {
        RealNameResult.PlayGameBean playGameBean = new Gson().fromJson(countStr, RealNameResult.PlayGameBean.class);
        // 处理 showPlayTimeLimitActivityResult 接口
        MetaX.INSTANCE.showPlayTimeLimitActivityResult(mActivity, playGameBean, new Function3<Integer, Integer, Integer, Unit>() {
            @Override
            public Unit invoke(Integer type, Integer btnPos, Integer reason) {
                if (webView != null) {
                    webView.callJsFunction("showPlayTimeLimitActivityResult", type, btnPos, reason);
                }
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Parses countStr as RechargeBean JSON and shows the recharge limit screen for idNo; no result
     * is returned to the page.
     */
    @JavascriptInterface
    public void showRechargeLimitActivity(String countStr, String idNo) {
        RealNameResult.RechargeBean rechargeBean = new Gson().fromJson(countStr, RealNameResult.RechargeBean.class);
        MetaX.INSTANCE.showRechargeLimitActivity(mActivity, rechargeBean, idNo);
    }

    /**
     * Reports type, btnPos and reason to the page function of the same name, each as a quoted
     * string.
     */
    @JavascriptInterface
    public void showRechargeLimitActivityResult(String countStr) {
        RealNameResult.RechargeBean rechargeBean = new Gson().fromJson(countStr, RealNameResult.RechargeBean.class);
        MetaX.INSTANCE.showRechargeLimitActivityResult(mActivity, rechargeBean, new Function3<Integer, Integer, Integer, Unit>() {
            @Override
            public Unit invoke(Integer type, Integer btnPos, Integer reason) {
                if (webView != null) {
                    webView.callJsFunction("showRechargeLimitActivityResult", type, btnPos, reason);
                }
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * ageLevel comes from a JavaScript number converted to int by the bridge; no result is sent
     * back.
     */
    @JavascriptInterface
    public void showQuitConfirmActivity(int ageLevel, String idNo) {
        // 处理 showQuitConfirmActivity 接口
        MetaX.INSTANCE.showQuitConfirmActivity(mActivity, ageLevel, idNo);
    }

    /**
     * Forwards the three Integer results to the same-named page function, like the other ...Result
     * methods.
     */
    @JavascriptInterface
    public void showQuitConfirmActivityResult(int ageLevel) {
        MetaX.INSTANCE.showQuitConfirmActivityResult(mActivity, ageLevel, new Function3<Integer, Integer, Integer, Unit>() {
            @Override
            public Unit invoke(Integer type, Integer btnPos, Integer reason) {
                if (webView != null) {
                    webView.callJsFunction("showQuitConfirmActivityResult", type, btnPos, reason);
                }
                return Unit.INSTANCE;
            }
        });
    }

}
