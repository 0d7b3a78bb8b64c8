/*
 * Runs a started service that acts as a timer for the maintenance check. start() passes a delay in
 * the "time" extra, onStartCommand schedules message 1200 on a main-looper handler after that
 * delay, and when it fires the handler asks MaintainController to fetch maintenance info. While a
 * timer is set, the controller is marked closable; onDestroy, reached through stop(), cancels the
 * pending message and clears that flag.
 */
package com.meta.android.mpg.common.api;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import app.api.service.MaintainController;
import app.util.Logger;

public class MaintainService extends Service {
    /**
     * Acts only on message 1200, the same message onStartCommand schedules and onDestroy removes;
     * any other message is ignored.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1200:
                    Logger.log("MESSAGE_NEXT_HOUR_TIME");
                    MaintainController.getInstance().fetchMaintainInfo(true);
                    break;
                default:
                    break;
            }

        }
    };

    public static void stop(Activity activity) {
        activity.stopService(new Intent(activity, MaintainService.class));
    }

    public static void start(Activity activity, long nextHourLeftTime) {
        Logger.log("startThis--" + nextHourLeftTime);
        Intent intent = new Intent(activity, MaintainService.class);
        Bundle args = new Bundle();
        args.putLong("time", nextHourLeftTime);
        intent.putExtras(args);
        activity.startService(intent);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means clients can only start and stop this service, never bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log("MaintainService", "onCreate");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log("MaintainService", "onDestroy");
        handler.removeMessages(1200);
        MaintainController.getInstance().setClosable(false);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log("MaintainService", "onStartCommand" + "---startId: " + startId);
        // A sticky restart after the process was killed delivers a null intent.
        Bundle args = intent == null ? null : intent.getExtras();
        // Without extras, nothing is scheduled and the closable flag is left as it was.
        if (null != args) {
            MaintainController.getInstance().setClosable(true);
            // Cancelling the earlier pending message makes a repeated start() replace the delay
            // instead of queuing a second fetch.
            handler.removeMessages(1200);
            // "time" is given in seconds
            handler.sendEmptyMessageDelayed(1200, args.getLong("time") * 1000);
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
