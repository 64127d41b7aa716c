package com.calsator.download;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/** 提交数据 */
public final class HttpPoster {

    public static HttpPoster INSTANCE = new HttpPoster();

    public static String post(final String endpoint, final Map<String, String> params) {
        final StringBuilder result = new StringBuilder();

        FutureTask<String> task = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() throws IOException {
                URL url = new URL(endpoint);
                DataOutputStream dataOutputStream = null;
                BufferedReader bufferedReader = null;

                try {
                    initSslContext();

                    URLConnection connection = url.openConnection();
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setConnectTimeout(3000);
                    connection.setReadTimeout(3000);

                    dataOutputStream = new DataOutputStream(connection.getOutputStream());

                    StringBuilder paramsBuilder = new StringBuilder();
                    for (String key : params.keySet()) {
                        paramsBuilder.append(key).append(StringDecoder.decode(""))
                                .append(URLEncoder.encode(params.get(key), StringDecoder.decode("")))
                                .append(StringDecoder.decode(""));
                    }

                    dataOutputStream.writeBytes(paramsBuilder.toString());
                    dataOutputStream.flush();
                    dataOutputStream.close();

                    bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        result.append(line);
                    }
                    System.out.println(result.toString());
                } catch (Exception e ) {
                    throw new IOException(e);
                } finally {
                    if (null != bufferedReader) {
                        bufferedReader.close();
                    }
                    if (null != dataOutputStream) {
                        dataOutputStream.close();
                    }
                }
                return result.toString();
            }
        });
        new Thread(task).start();
        String ret = null;
        try {
            ret = task.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /** Installs a default-trust TLS context for HTTPS connections. */
    public static void initSslContext() {
        try {
            SSLContext sslContext = SSLContext.getInstance(StringDecoder.decode(""));
            sslContext.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
        }
    }

}
