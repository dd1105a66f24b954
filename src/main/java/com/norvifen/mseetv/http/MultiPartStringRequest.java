/*
 * Volley request that builds a multipart/form-data body in memory. Callers add named string fields
 * and files before queuing; Volley then asks for the content type and the body. The reply bytes
 * are decoded to a String and handed to the success listener on delivery.
 */
package com.norvifen.mseetv.http;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/** A POST of files and string fields as multipart/form-data; the reply is a string. */
public class MultiPartStringRequest extends Request<String> implements MultiPartRequest {
    /**
     * Delimits every part. The header from getBodyContentType and the body from getBody must use
     * the same value, and it must not occur inside any field or file content.
     */
    private static final String BOUNDARY = "----MseeFormBoundary7MA4YWxkTrZu0gW";
    private final Response.Listener<String> mListener;
    /**
     * Keyed by parameter name, so adding a name twice keeps only the last value; parts are written
     * in HashMap order, not in the order added.
     */
    private final Map<String, File> fileUploads = new HashMap<String, File>();
    private final Map<String, String> stringUploads = new HashMap<String, String>();

    public MultiPartStringRequest(int method, String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    public void addFileUpload(String param, File file) {
        fileUploads.put(param, file);
    }

    public void addStringUpload(String param, String content) {
        stringUploads.put(param, content);
    }

    public Map<String, File> getFileUploads() {
        return fileUploads;
    }

    public Map<String, String> getStringUploads() {
        return stringUploads;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // String fields come first, each as its own part with the value encoded as UTF-8.
            for (Map.Entry<String, String> e : getStringUploads().entrySet()) {
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
            }
            for (Map.Entry<String, File> e : getFileUploads().entrySet()) {
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"; filename=\"" + e.getValue().getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                // The whole file is copied into the output buffer, so the body held in memory is
                // the sum of all file sizes plus the headers.
                InputStream in = new FileInputStream(e.getValue());
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0;) {
                    out.write(buf, 0, n);
                }
                in.close();
                out.write("\r\n".getBytes("UTF-8"));
            }
            // The closing delimiter ends with two extra dashes; a body with no fields at all still
            // gets it.
            out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
            // A file that cannot be read surfaces as an unchecked exception from getBody.
            throw new RuntimeException(e);
        }
        return out.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Decodes with the charset named in the Content-Type header, or Volley's default when
            // none is named; if that fails, the platform default is used.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (Exception e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
