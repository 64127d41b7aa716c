package com.qq.e.comm.net;

import com.qq.e.comm.net.rr.Request;
import com.qq.e.comm.net.rr.Response;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/** Stand-in for the second ad SDK's network client (outside the program): sends each request with okhttp. */
public class NetworkClientImpl implements NetworkClient {
    private static final NetworkClientImpl INSTANCE = new NetworkClientImpl();
    private final OkHttpClient client = new OkHttpClient();

    public static NetworkClient getInstance() {
        return INSTANCE;
    }

    @Override
    public void submit(Request request) {
        submit(request, Priority.Mid, null, null);
    }

    @Override
    public void submit(Request request, Priority priority, NetworkCallBack callBack) {
        submit(request, priority, callBack, null);
    }

    @Override
    public void submit(final Request request, Priority priority, final NetworkCallBack callBack, final Executor executor) {
        okhttp3.Request.Builder builder;
        try {
            builder = new okhttp3.Request.Builder().url(request.getUrl());
        } catch (IllegalArgumentException e) {
            if (callBack != null) {
                callBack.onException(e);
            }
            return;
        }
        if (request.getMethod() == Request.Method.POST) {
            builder.post(RequestBody.create(request.getPostData() == null ? new byte[0] : request.getPostData(), null));
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callBack != null) {
                    callBack.onException(e);
                }
            }

            @Override
            public void onResponse(Call call, final okhttp3.Response response) {
                if (callBack == null) {
                    response.close();
                    return;
                }
                Runnable delivery = new Runnable() {
                    @Override
                    public void run() {
                        callBack.onResponse(request, new Response(response));
                    }
                };
                if (executor != null) {
                    executor.execute(delivery);
                } else {
                    delivery.run();
                }
            }
        });
    }
}
