package app.sdk;

import android.app.Activity;
import android.app.Application;

import com.meta.android.mpg.common.api.InitCallback;
import com.meta.android.mpg.common.api.LoginCallback;
import com.meta.android.mpg.common.api.PayCallback;

/**
 * MPG SDK开放接口
 *
 */
public interface MetaSdk {
    /**
     * 配置游戏的业务数据
     *
     * @param debug   是否调试环境
     * @param cpa     act/cpa模式
     * @param channel game/channel
     */
    void configure(boolean debug, boolean cpa, String channel);

    /**
     * 初始化方法
     *
     * @param application 应用上下文
     * @param gameId      游戏 id
     * @param callback    初始化回调
     */
    void init(Application application, String gameId, InitCallback callback);

    /**
     * 业务回调
     *
     * @param callback 业务回调
     */
    void setCallback(ActionCallback callback);

    /**
     * 绑定activity
     *
     * @param activity 指定的activity
     */
    void attach(Activity activity);

    /**
     * 打开面板
     *
     * @param activity  指定的activity
     * @param panelType 打开的UI面板类型
     * @param needLogin 是否需要用户登录后自动打开面板
     */
    void openPanel(Activity activity, int panelType, boolean needLogin);

    /**
     * 获取SDK版本号
     *
     * @return SDK 版本号
     */
    String getSdkVersion();

    /**
     * 进行登录
     *
     * @param context  调用该方法的Activity实例
     * @param callback 登录回调
     */
    void login(Activity context, LoginCallback callback);

    /**
     * 进行静默登录
     *
     * @param context       调用该方法的Activity实例
     * @param callback      登录回调
     * @param useDefaultView 静默登录失败的时候是否需要展示提示页面
     */
    void loginSilently(Activity context, LoginCallback callback, boolean useDefaultView);

    /**
     * 进行支付
     *
     * @param context     调用该方法的Activity实例
     * @param productId   商品id
     * @param productName 商品名称
     * @param priceAmount 支付金额
     * @param buyQuantity 购买数量
     */
    void pay(Activity context,String productId, String productName, int priceAmount, int buyQuantity, PayCallback callback);
}
