/*
 * Checks for a screen notch by calling a Huawei utility class through reflection, loaded with the
 * context's class loader. Any failure, including the class being absent, is logged under tag
 * "test" and reported as false.
 */
package util;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

public class NotchUtils {
    public static boolean hasNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            //华为刘海屏手机适配代码
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // hasNotchInScreen is called as a static method, so invoke ignores the receiver
            // argument.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
        }finally {
            // The return in finally yields ret on every path, false unless the reflective call
            // succeeded.
            return ret;
        }
    }
}
