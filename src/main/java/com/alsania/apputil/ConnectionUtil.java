/*
 * Sends one HTTP request and returns the response body as text. The parameters are URL-encoded
 * into a query string, which is appended to the URL for GET or written as a form body for POST.
 * The body is then read from the input or error stream. Failures come back as strings rather than
 * exceptions: any exception other than an unknown host yields an empty string.
 */
package com.alsania.apputil;

import android.content.Context;
import android.util.Log;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/** Blocking HTTP calls to the school's web service; "INA" when offline, "UH" when the host can't be reached. */
public class ConnectionUtil {

    public final static String MODULE = "ConnectionUtil";
    public static String TAG = "";

    /**
     * Any method value other than POST sends a plain GET, and only GET adds the query to the URL,
     * so another value drops the parameters.
     */
    public final static int GET = 1;
    public final static int POST = 2;

    public String makeServiceCall(String url, int method, Context context) {
        return makeServiceCall(url, method, new ArrayList<NameValuePair>(), context);
    }

    public String makeServiceCall(String url, int method, List<NameValuePair> params, Context context) {
        TAG = "makeServiceCall";
        // A null context skips the connectivity check and goes straight to the network.
        if (context != null && !AppUtils.isOnline(context)) {
            return "INA";
        }
        HttpURLConnection connection = null;
        try {
            StringBuilder query = new StringBuilder();
            for (NameValuePair pair : params) {
                if (query.length() > 0) {
                    query.append('&');
                }
                // Example: the pairs (name, "Ann B") and (id, null) build "name=Ann+B&id=",
                // because URLEncoder writes a space as '+' and a null value becomes an empty
                // value.
                query.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
            String target = url;
            if (method == GET && query.length() > 0) {
                target = url + (url.contains("?") ? "&" : "?") + query;
            }
            // Spaces left in the base URL become %20, since URL does not encode them; spaces in
            // the query are already '+'.
            connection = (HttpURLConnection) new URL(target.replace(" ", "%20")).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            if (method == POST) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(query.toString().getBytes("UTF-8"));
                out.close();
            }
            // Codes of 400 and above carry their body on the error stream, so the caller still
            // gets the server's error text; a null stream gives an empty string.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } catch (UnknownHostException e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
            return "UH";
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
            return "";
        } finally {
            if (connection != null) {
                // Runs on every path once the connection exists, including the returns from the
                // catch blocks.
                connection.disconnect();
            }
        }
    }

    /**
     * Behaves exactly like the four-argument makeServiceCall.
     */
    public String makeServiceCallNew(String url, int method, List<NameValuePair> params, Context context) {
        return makeServiceCall(url, method, params, context);
    }
}
