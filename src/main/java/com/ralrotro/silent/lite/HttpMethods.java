/*
 * Builds and hands out the app's single Retrofit. getInstance creates it lazily under the class
 * lock, from the override URL or else the api_base_url string. The nested factory lets service
 * methods return LiveQuery: each subscribe clones the call, runs it synchronously on the
 * subscribing thread and emits the body.
 */
package com.ralrotro.silent.lite;

import com.blankj.utilcode.util.Utils;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one Retrofit of the app: Gson bodies, and ApiService methods returning LiveQuery.
 * The base URL is the string resource api_base_url unless setBaseUrl gave another.
 */
public class HttpMethods {
    private static HttpMethods instance;
    private static String baseUrl;

    private final Retrofit retrofit;

    private HttpMethods(String url) {
        retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(new LiveQueryCallAdapterFactory())
                .build();
    }

    public static synchronized HttpMethods getInstance() {
        if (instance == null) {
            instance = new HttpMethods(baseUrl != null ? baseUrl : Utils.getApp().getString(R.string.api_base_url));
        }
        return instance;
    }

    /**
     * Points the next getInstance at another server (tests and the start command use it).
     */
    public static synchronized void setBaseUrl(String url) {
        baseUrl = url;
        // Clearing the instance forces a rebuild on the next getInstance; instances already handed
        // out keep the old URL.
        instance = null;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    /**
     * Turns a call into a LiveQuery that runs it on each subscribe: the body once, then complete;
     * an HTTP error code or an I/O failure goes to onError.
     */
    static final class LiveQueryCallAdapterFactory extends CallAdapter.Factory {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            // Returning null tells Retrofit that this factory does not handle the type, so other
            // factories are tried; a raw LiveQuery with no type argument is refused too.
            if (getRawType(returnType) != LiveQuery.class || !(returnType instanceof ParameterizedType)) {
                return null;
            }
            // The upper bound of the first type argument is the body type Gson parses; for
            // example, LiveQuery<List<Item>> gives List<Item>.
            final Type bodyType = getParameterUpperBound(0, (ParameterizedType) returnType);
            return new CallAdapter<Object, LiveQuery<Object>>() {
                @Override
                public Type responseType() {
                    return bodyType;
                }

                @Override
                public LiveQuery<Object> adapt(final Call<Object> call) {
                    return LiveQuery.create(subscriber -> {
                        // A Retrofit Call can be executed only once, so each subscribe works on a
                        // fresh clone.
                        final Call<Object> running = call.clone();
                        subscriber.onSubscribe(new Disposable() {
                            @Override
                            public void dispose() {
                                running.cancel();
                            }

                            @Override
                            public boolean isDisposed() {
                                return running.isCanceled();
                            }
                        });
                        Response<Object> response;
                        try {
                            // execute blocks the current thread, so the request runs wherever
                            // subscribe runs, for example on the scheduler given to subscribeOn.
                            response = running.execute();
                        } catch (IOException | RuntimeException e) {
                            // Failures caused by a dispose are dropped, because the subscriber has
                            // asked to hear nothing more.
                            if (!running.isCanceled()) {
                                subscriber.onError(e);
                            }
                            return;
                        }
                        if (running.isCanceled()) {
                            return;
                        }
                        if (response.isSuccessful()) {
                            // The body may be null, for example on an empty 204 response, and is
                            // passed on as null.
                            subscriber.onNext(response.body());
                            subscriber.onComplete();
                        } else {
                            subscriber.onError(new HttpException(response));
                        }
                    });
                }
            };
        }
    }
}
