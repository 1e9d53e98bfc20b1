/*
 * Singleton that runs string-returning Retrofit calls off the main thread and routes their results
 * to a RequestCallback. request registers the callback under its observable; execute removes it
 * and subscribes on the app thread pool, observing on the main thread, and onSubscribe records the
 * disposable by tag so that cancel can stop it. Two lazily built Retrofit instances share the base
 * URL and the OkHttp client settings: one uses the plain string converter for createService, the
 * other Gson for createGsonService.
 */
package com.belsalix.liveapp.util.network;

import com.belsalix.liveapp.config.AppConfig;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public class RetrofitClient {

    /**
     * Created eagerly at class load, so getInstance needs no lazy initialization.
     */
    private static RetrofitClient instance = new RetrofitClient();
    /**
     * Entries are keyed by observable and held only until execute takes them, so a callback is
     * reachable only while its request runs.
     */
    private HashMap<Observable<String>, RequestCallback> callbacks = new HashMap<>();
    // The running request of each tag, so that cancel(tag) can stop it.
    private HashMap<String, Disposable> running = new HashMap<>();
    /**
     * Built on first use and reused afterwards.
     */
    private Retrofit gsonRetrofit;
    private Retrofit retrofit;

    public static RetrofitClient getInstance() {
        return instance;
    }

    /**
     * A null observable is ignored and its callback is never invoked. The tag is stored via
     * setTag. A non-empty desUrlEndNode is the address asked (GET) in place of the observable's
     * own; callers whose observable carries its address pass "".
     */
    public void request(Observable<String> observable, int code,String desUrlEndNode,String tag, RequestCallback callback) {
        if(observable==null)
        {
            return;
        }
        // A non-empty address replaces the given observable, which is then never subscribed; the
        // callback must be non-null because it is dereferenced below.
        if (desUrlEndNode != null && desUrlEndNode.length() > 0) {
            observable = createService(UrlApi.class).get(desUrlEndNode);
        }
        callback.setCode(code);
        callback.setTag(tag);
        // Must be registered before execute, which takes the callback for its observer hooks.
        callbacks.put(observable, callback);
        execute(observable);
    }

    public <T> T createGsonService(final Class<T> service) {
        return buildGsonRetrofit(GsonConverterFactory.create()).create(service);
    }

    public <T> T createService(final Class<T> service) {
        return getRetrofit().create(service);
    }

    /**
     * Once built, the cached instance is returned, so a factory passed on a later call is ignored.
     */
    private Retrofit buildGsonRetrofit(Converter.Factory factory) {
        if (gsonRetrofit != null) {
            return gsonRetrofit;
        }
        gsonRetrofit = new Retrofit.Builder()
                .baseUrl("https://api.tvservice.example/app/v1.5.7/api/")
                .addConverterFactory(factory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(SslUtils.createHttpClient())
                .build();
        return gsonRetrofit;
    }

    private Retrofit getRetrofit() {
        if (retrofit != null) {
            return retrofit;
        }
        retrofit = new Retrofit.Builder()
                .baseUrl("https://api.tvservice.example/app/v1.5.7/api/")
                .addConverterFactory(JsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(SslUtils.createHttpClient())
                .build();
        return retrofit;
    }

    public void execute(final Observable<String> observable) {
        // The callback is taken out before subscribing, so an observable must have been registered
        // through request or the observer hooks have no callback to call.
        final RequestCallback callback = callbacks.remove(observable);
        //在线程池中订阅，在主线程中回调
        observable.subscribeOn(Schedulers.from(AppConfig.threadPool.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        com.blankj.utilcode.util.LogUtils.debug("RXRetrofit", "onSubscribe " + Thread.currentThread().getName()
                                + callback.getCode()
                        );
                        // Each tag holds only its latest disposable; a second request with the
                        // same tag replaces the first entry, and cancel then stops only the newer
                        // one.
                        running.put(callback.getTag(), disposable);
                        callback.onStart(callback.getCode());
                    }

                    @Override
                    public void onNext(Object o) {
                        // Each emitted item is cast to String, matching the string converter
                        // behind createService.
                        deliver((String) o);
                    }

                    public void deliver(String result) {
                        com.blankj.utilcode.util.LogUtils.debug("RXRetrofit", "onNext " + Thread.currentThread().getName()
                                + callback.getCode()
                        );
                        callback.onSuccess(result, callback.getCode());
                    }

                    @Override
                    public void onError(Throwable e) {
                        com.blankj.utilcode.util.LogUtils.debug("RXRetrofit", "e " + e.getLocalizedMessage() + Thread.currentThread().getName()
                                + callback.getCode()
                        );
                        // The Throwable is wrapped so that callbacks always receive an Exception.
                        callback.onError(new Exception(e), callback.getCode());
                    }

                    @Override
                    public void onComplete() {
                        com.blankj.utilcode.util.LogUtils.debug("RXRetrofit", "onComplete " + Thread.currentThread().getName()
                                + callback.getCode()
                        );
                    }
                });

    }


    /** Requests whose whole address is given: a GET, or a form POST of text fields (heartbeat, logout). */
    public interface UrlApi {
        @GET
        Observable<String> get(@Url String url);

        @FormUrlEncoded
        @POST
        Observable<String> post(@Url String url, @FieldMap Map<String, String> params);
    }

    /**
     * Unknown tags are ignored; after dispose, no further hooks are delivered for that request.
     */
    public void cancel(String tag) {
        Disposable disposable = running.remove(tag);
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public void onFinish() {

    }
}
