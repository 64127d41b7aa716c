package com.calsator.download;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

public final class MultipartUploader {
    private HttpURLConnection connection;
    public DataOutputStream bodyStream;
    public GZIPOutputStream gzipStream;
    public String tag;
    public boolean useGzip;

    public final String boundary;

    public MultipartUploader(String url, String category) throws IOException {
        tag = category;
        useGzip = true;
        boundary = StringDecoder.decode("") + System.currentTimeMillis() + StringDecoder.decode("");

        URL u = new URL(url);
        connection = (HttpURLConnection) u.openConnection();
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestMethod(StringDecoder.decode(""));
        connection.setRequestProperty(StringDecoder.decode(""), StringDecoder.decode("") + boundary);
        connection.setRequestProperty(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    // the body stream is opened at the first write, gzipped or not as useGzip then says
    private void openBody() throws IOException {
        if (useGzip && gzipStream == null) {
            gzipStream = new GZIPOutputStream(connection.getOutputStream());
        } else if (!useGzip && bodyStream == null) {
            bodyStream = new DataOutputStream(connection.getOutputStream());
        }
    }

    public final void addFile(String name, File file) throws IOException {
        openBody();
        String filename = file.getName();

        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode("")).append(boundary).append("\r\n");
        sb.append(StringDecoder.decode(""))
                .append(name).append(StringDecoder.decode("")).append(filename)
                .append(StringDecoder.decode("")).append("\r\n");
        sb.append(StringDecoder.decode("")).append("\r\n\r\n");

        byte[] headerBytes = sb.toString().getBytes();
        if (useGzip) {
            gzipStream.write(headerBytes);
        } else {
            bodyStream.write(headerBytes);
        }

        FileInputStream fis = new FileInputStream(file);
        byte[] buffer = new byte[8192];
        int len;
        while ((len = fis.read(buffer)) != -1) {
            if (useGzip) {
                gzipStream.write(buffer, 0, len);
            } else {
                bodyStream.write(buffer, 0, len);
            }
        }
        fis.close();

        if (useGzip) {
            gzipStream.write("\r\n".getBytes());
        } else {
            bodyStream.write("\r\n".getBytes());
            bodyStream.flush();
        }
    }

    public final String finish() throws IOException {
        String end = StringDecoder.decode("") + boundary + StringDecoder.decode("") + "\r\n";
        byte[] endBytes = end.getBytes();
        openBody();
        if (useGzip) {
            gzipStream.write(endBytes);
            gzipStream.finish();
            gzipStream.close();
        } else {
            bodyStream.write(endBytes);
            bodyStream.flush();
            bodyStream.close();
        }

        int code = connection.getResponseCode();
        if (code != 200) {
            throw new IOException(StringDecoder.decode("") + code);
        }

        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
        List<String> lines = new ArrayList<>();
        String line;
        while ((line = reader.readLine()) != null) {
            lines.add(line);
        }
        reader.close();
        connection.disconnect();

        StringBuilder result = new StringBuilder();
        for (String s : lines) {
            result.append(s);
        }
        return result.toString();
    }
}
