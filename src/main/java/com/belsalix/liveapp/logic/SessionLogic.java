/*
 * Reports session state to a server through Retrofit. startSession sends the start state once per
 * process; startHeartbeat then starts one background thread that sends the ping state every minute
 * until stopHeartbeat clears its flag. Each request carries the device id with fixed sdk 0 and
 * device 1 codes, and results are only logged.
 */
package com.belsalix.liveapp.logic;

import com.blankj.utilcode.util.LogUtils;
import com.belsalix.liveapp.util.network.RetrofitClient;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class SessionLogic {

    private static SessionLogic instance = new SessionLogic();

    public static SessionLogic getInstance() {
        return instance;
    }

    private final String tag = getClass().getSimpleName();
    /**
     * State codes sent in the state field: 0 start, 1 ping, 2 end.
     */
    private final int startState = 0;
    private final int pingState = 1;
    private final int endState = 2;

    private final int sdkCode = 0;
    private final int deviceCode = 1;


    /**
     * Set by the first startSession and never cleared here; startHeartbeat requires it.
     */
    private boolean running = false;
    private Thread heartbeatThread = null;
    private SuccessHandler successHandler = new SuccessHandler();
    private ErrorHandler errorHandler = new ErrorHandler();


    private SessionLogic() {
    }

    private interface SessionApi {

        @POST("https://dataapi.tvservice.example/upload/session")
        @FormUrlEncoded
        Observable<String> session(@Field("deviceId") String deviceId, @Field("state") int state,
                          @Field("sdk") int sdk, @Field("device") int device);
    }

    private SessionApi getApi() {
        return RetrofitClient.getInstance().createService(SessionApi.class);
    }

    public void startSession(String deviceId) {

        // A second call returns without sending anything.
        if (running) {
            return;
        }
        running = true;

        getApi().session(deviceId, startState, sdkCode, deviceCode)
                .subscribeOn(io.reactivex.schedulers.Schedulers.from(com.belsalix.liveapp.config.AppConfig.threadPool.getExecutor()))
                .subscribe(successHandler, errorHandler);
    }


    /**
     * volatile so the heartbeat thread sees the write stopHeartbeat makes from another thread.
     */
    volatile boolean heartbeatEnabled = true;

    public void startHeartbeat(final String deviceId) {

        // Does nothing before startSession, or when a heartbeat thread already exists.
        if (!running) {
            return;
        }

        if (null != heartbeatThread) {
            return;
        }

        Runnable workingRunnable = new Runnable() {
            @Override
            public void run() {
                // heartbeatEnabled is never set back to true, so after stopHeartbeat no new
                // heartbeat can run because heartbeatThread stays non-null.
                while (heartbeatEnabled) {
                    try {
                        // The first ping goes out one minute after start, not at once.
                        Thread.sleep(1 * 60 * 1000);
                    } catch (InterruptedException e) {
                        // An interrupt only cuts the sleep short; the loop then checks the flag
                        // and may ping early.
                        e.printStackTrace();
                    }
                    if (!heartbeatEnabled) {
                        break;
                    }
                    getApi().session(deviceId, pingState, sdkCode, deviceCode)
                            .subscribe(successHandler, errorHandler);
                }
            }
        };
        heartbeatThread = new Thread(workingRunnable);
        heartbeatThread.start();
    }

    public void stopHeartbeat(String deviceId) {
        // The thread ends at its next flag check, up to one minute later.
        heartbeatEnabled = false;
    }

    private class SuccessHandler implements io.reactivex.functions.Consumer<String> {
        public void accept(String s) throws Exception {
            LogUtils.debug(tag, "success " + Thread.currentThread().getName() + " s " + s);
        }
    }

    private class ErrorHandler implements io.reactivex.functions.Consumer<Throwable> {
        public void accept(Throwable throwable) throws Exception {
            LogUtils.debug(tag, "throwable " + Thread.currentThread().getName() + " error " + throwable.toString());
        }
    }

}
