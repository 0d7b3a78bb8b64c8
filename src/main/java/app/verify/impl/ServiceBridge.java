/*
 * Binds to an external messenger service found by intent action and, once connected, sends it one
 * request that carries a reply messenger. The service's answer arrives in ReplyHandler. A single
 * instance exists behind getInstance, and VerifyManager calls bind during init.
 */
package app.verify.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public final class ServiceBridge {
    public Messenger serviceMessenger;
    public Messenger replyMessenger;
    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Set on each connection and cleared on disconnect, so it is null whenever no service
            // is bound.
            serviceMessenger = new Messenger(service);
            // send
            Message msg = Message.obtain();
            msg.what = 1001;
            Bundle data = new Bundle();
            data.putString("msg_ask_support", "key_lock_user_active");
            msg.setData(data);
            // replyTo gives the service a Messenger to answer through, and those answers are
            // delivered to ReplyHandler.
            msg.replyTo = replyMessenger;
            try {
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceMessenger = null;
        }
    };

    public ServiceBridge() {
        // The no-argument Handler constructor attaches to the current thread's Looper, so the
        // first getInstance call must happen on a thread that has one, such as the main thread.
        replyMessenger = new Messenger(new ReplyHandler());
    }

    public static boolean isHit(boolean hitAction) {
        return hitAction;
    }

    public static ServiceBridge getInstance() {
        return InstanceHolder.get();
    }

    public void bind(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.meta.gamebridge.messengerservice");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        final PackageManager pm = context.getPackageManager();
        // resolveService returns one matching service or null; when none is installed, nothing is
        // bound and serviceMessenger stays null.
        ResolveInfo resolveInfo = pm.resolveService(intent, 0);
        if (resolveInfo != null) {
            ServiceInfo serviceInfo = resolveInfo.serviceInfo;
            String packageName = serviceInfo.packageName;
            String className = serviceInfo.name;
            // The resolved package and class make the intent explicit, which recent Android
            // versions require for bindService.
            intent.setComponent(new ComponentName(packageName, className));
            try {
                // Binding errors are printed and swallowed, so init goes on to the remote
                // verification regardless.
                context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static class InstanceHolder {
        public static final ServiceBridge INSTANCE = new ServiceBridge();

        public static ServiceBridge get() {
            return INSTANCE;
        }
    }

    public static class ReplyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Only reply code 2001 is handled; an "isHit" value of 1 maps to true, and any other
            // value or a missing key (read as 0) maps to false.
            if (msg.what == 2001) {
                Bundle data = msg.getData();
                if (data != null) {
                    int hit = data.getInt("isHit");
                    ServiceBridge.isHit(hit == 1);
                }
            }
        }
    }
}
