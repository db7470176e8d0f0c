/*
 * Static entry point that game code calls for lifecycle, player, payment, mission and custom
 * events. Each call is handed to one background HandlerThread, so the work runs off the caller's
 * thread and in call order. init must run first: it asks for the phone-state permission, reads the
 * channel and analysis id, creates the thread and handler, and then queues Config and HttpRequest
 * setup followed by a delayed start event. Every later method posts a Runnable to that handler,
 * which forwards its arguments to SceneData, PlayerData, ChargeData or MissionData.
 */
package com.selvalin.sdk.datum;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.selvalin.sdk.datum.data.ChargeData;
import com.selvalin.sdk.datum.data.MissionData;
import com.selvalin.sdk.datum.data.PlayerData;
import com.selvalin.sdk.datum.data.SceneData;
import com.selvalin.sdk.datum.util.SdkInfo;

import java.util.Map;

import org.json.JSONException;

public class DatumInterface {

    /**
     * Keys handed to SdkInfo.getXMLMeta in init to read the channel and the analysis id that
     * Config stores.
     */
    private static final String APP_JUNHAI_CHANNEL = "JUNHAI Channel";
    private static final String JH_ANALYSIS_ID = "JH_ANALYSIS_ID";

    private static Context context;
    /**
     * Null until init runs; every other public method posts to it, so calling any of them before
     * init throws a NullPointerException.
     */
    private static Handler handler;

    /**
     * The context must be an Activity: it is cast to Activity both when the permission is
     * requested and in the delayed start task.
     */
    public static void init(final Context context) {
        Log.d("申请 READ_PHONE_STATE");

        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_PHONE_STATE)
                    ==PackageManager.PERMISSION_DENIED) {
            // The request is not awaited; setup continues at once, and Config's getters pick up
            // the permission later if the user grants it.
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    1);
        } else {
            Log.d("READ_PHONE_STATE PERMISSION_GRANTED");
        }

        Log.d("DatumInterface init");
        final String channel = SdkInfo.getXMLMeta(context, APP_JUNHAI_CHANNEL);
        final String analysisId = SdkInfo.getXMLMeta(context, JH_ANALYSIS_ID);

        DatumInterface.context = context;
        // A single-threaded looper runs posted tasks one at a time in posting order. Config.init
        // and HttpRequest.init therefore finish before any event task posted afterwards runs.
        HandlerThread datumThread = new HandlerThread("Thread-datum");
        datumThread.start();
        handler = new Handler(datumThread.getLooper());

        // Uncaught errors in posted tasks are routed to DatumExceptionHandler instead of the
        // default handler.
        datumThread.setUncaughtExceptionHandler(new DatumExceptionHandler());
        // Config is set up before HttpRequest.init, because HttpRequest.init may resend kept data
        // and later events read Config through JsonDatumFac.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.d("Config.init");
                Config.init(context, analysisId, channel);
                try {
                    HttpRequest.init(context);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("http init json error");
                }
            }
        });

        //发送start行为
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(20000);
                    Log.i("onStart");
                    SceneData.onStart((Activity) context);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //获得此接口的Context
    public static Context getContext(){
        // Returns the context stored by init, or null before init.
        return context;
    }
    /*
        游戏生命周期开始，应该在游戏Activity的onResume函数被调用
     */
    public static void onResume(final Activity activity) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i("onResume");
                SceneData.onResume(activity);
            }
        });
    }

    /*
        游戏生命周期暂停，应该在游戏Activity的onPause函数被调用
        即游戏到后台，切换到无关画面，例如微信, 短信等
     */
    public static void onPause(final Activity activity) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i("onPause");
                SceneData.onPause(activity);
            }
        });
    }

    /*
        游戏生命周期结束，应该在游戏Activity的onPause函数被调用，之后Activity将被销毁
     */
    public static void onExit(final Activity activity) {
        // Like onPause, this only queues SceneData.onExit; nothing waits for it to run.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i("onExit");
                SceneData.onExit(activity);
            }
        });
    }

    /*
        游戏登入后，游戏可以设置用户信息
     */
    public static void setPlayer(final GamePlayer player) {
        // The player is logged at once but applied on the datum thread, so events posted before
        // this call still see the previous player.
        Log.i("set Player, player: " + player);
        handler.post(new Runnable() {
            @Override
            public void run() {
                PlayerData.setPlayer(player);
            }
        });
    }

    /*
        更新用户信息
     */
    public static void updatePlayer(final GamePlayer player) {
        Log.i("update Player");
        handler.post(new Runnable() {
            @Override
            public void run() {
                PlayerData.updatePlayer(player);
            }
        });
    }

    /*
        玩家请求充值时应该调用此函数
     */
    @Deprecated
    public static void onChargeRequest(final String orderID,
                                       final String productName,
                                       final int count,
                                       final int amount,
                                       final String payType) {
        // The uid in this log line is read on the calling thread when the method is called. The
        // uid sent to ChargeData is read again when the task runs. A setPlayer posted just before
        // is therefore seen by the task but not by the log.
        Log.i("onChargeRequest, uid: " + PlayerData.getPlayer().userID +
                ", orderID: " + orderID +
                ", productName: " + productName +
                ", count: " + count +
                ", money: " + amount +
                ", payType: " + payType);
        handler.post(new Runnable() {
            @Override
            public void run() {
                ChargeData.onChargeRequest(PlayerData.getPlayer().userID,
                        orderID,
                        productName,
                        count,
                        amount,
                        payType);
            }
        });
    }

    /*
        玩家请求充值时应该调用此函数
     */
    public static void onChargeRequest(final String orderID,
                                       final String productID,
                                       final String productName,
                                       final int count,
                                       final int amount,
                                       final String payType) {
        Log.i("onChargeRequest, uid: " + PlayerData.getPlayer().userID +
                ", orderID: " + orderID + "productID, " + productID +
                ", productName: " + productName +
                ", count: " + count +
                ", money: " + amount +
                ", payType: " + payType);
        handler.post(new Runnable() {
            @Override
            public void run() {
                ChargeData.onChargeRequest(PlayerData.getPlayer().userID,
                        orderID,
                        productID,
                        productName,
                        count,
                        amount,
                        payType);
            }
        });
    }

    @Deprecated
    public static void onChargeSuccess(final String orderID,
                                       final String productName,
                                       final int count,
                                       final int amount,
                                       final String payType) {
        Log.i("onChargeSuccess, uid: " + PlayerData.getPlayer().userID +
                ", orderID: " + orderID +
                ", productName: " + productName +
                ", count: " + count +
                ", money: " + amount +
                ", payType: " + payType);
        handler.post(new Runnable() {
            @Override
            public void run() {
                ChargeData.onChargeSuccess(PlayerData.getPlayer().userID,
                        orderID,
                        productName,
                        count,
                        amount,
                        payType);
            }
        });
    }

    /*
        玩家充值成功时应该调用此函数
     */
    public static void onChargeSuccess(final String orderID) {
        // Only the order id is forwarded; ChargeData receives no product, count or amount from
        // this overload.
        Log.i("onChargeSuccess, uid: " + PlayerData.getPlayer().userID +
                ", orderID: " + orderID);
        handler.post(new Runnable() {
            @Override
            public void run() {
                ChargeData.onChargeSuccess(orderID);
            }
        });
    }

    public static void onBuyItem(final int consumeCoin,
                                 final int remainCoin,
                                 final int consumeBindCoin,
                                 final int remainBindCoin,
                                 final String itemName,
                                 final int itemCount,
                                 final String itemDesc) {
        // remainCoin and remainBindCoin are left out of the log but are still passed to
        // ChargeData.onBuyItem.
        Log.i("onBuyItem, uid: " + PlayerData.getPlayer().userID +
                ", consumeCoin: " + consumeCoin +
                ", consumeBindCoin: " + consumeBindCoin +
                ", itemName: " + itemName +
                ", itemCount: " + itemCount +
                ", itemDesc: " + itemDesc);
        handler.post(new Runnable() {
            @Override
            public void run() {
                ChargeData.onBuyItem(consumeCoin,
                        remainCoin,
                        consumeBindCoin,
                        remainBindCoin,
                        itemName,
                        itemCount,
                        itemDesc);
            }
        });
    }

    /*
        任务开始
     */
    public static void missionBegin(final String missionName) {
        Log.i("missionBegin, mission: " + missionName);
        handler.post(new Runnable() {
            @Override
            public void run() {
                MissionData.begin(missionName);
            }
        });
    }

    /*
        任务失败
     */
    public static void missionFail(final String missionName) {
        Log.i("missionFail, mission: " + missionName);
        handler.post(new Runnable() {
            @Override
            public void run() {
                MissionData.fail(missionName);
            }
        });
    }

    /*
        任务成功
     */
    public static void missionSucceeded(final String missionName) {
        Log.i("missionSucceeded, mission: " + missionName);
        handler.post(new Runnable() {
            @Override
            public void run() {
                MissionData.succeeded(missionName);
            }
        });
    }

    /*
        游戏自定义事件
     */
    public static void onEvent(final int eventID, final Map<String, Object> data) {
        // The map is passed by reference, so changes the caller makes before the task runs are
        // seen by PlayerData.onEvent.
        Log.i("onEvent, eventID: " + eventID + ", data: " + data);
        handler.post(new Runnable() {
            @Override
            public void run() {
                PlayerData.onEvent(eventID, data);
            }
        });
    }
}
