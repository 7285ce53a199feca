/*
 * Runs one HTTP GET or form POST on a worker thread and delivers either the response body or the
 * literal "fail" to a Callback. start stores the request fields and queues the task in the shared
 * TaskQueue. The queue's thread calls run, which builds an Apache HttpClient with 20-second
 * timeouts, executes the request and posts the result to handler as a what=2 Message. handler then
 * calls onResult on the thread that created this task. When reportErrors is set, non-200 statuses
 * and request exceptions are saved through AuthorizedHelper and the stored flag ispoploginhttp is
 * set to 0. At the end, run frees its slot and starts the next pending task.
 */
package app.net;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

import app.pop.PopApi;
import app.util.AuthorizedHelper;

public class HttpTask implements Runnable {

    public String path;
    /**
     * A value of 0 sends a GET and 1 sends a form POST. Any other value sends no request and posts
     * no callback message.
     */
    public int requestType;
    /**
     * The request URL is baseUrl and path joined exactly as given, with no separator added, so
     * "a/" and "b" give "a/b".
     */
    public String baseUrl;
    public Callback callback;
    public Context context;
    /**
     * Form fields for a POST only; a GET ignores them.
     */
    public Map<String, ?> params;
    public boolean reportErrors;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this HttpTask, so
     * onResult runs there and not on the worker thread. Constructing the task on a thread without
     * a Looper throws.
     */
    @SuppressLint("HandlerLeak")
    public final Handler handler = new Handler() {

        public void handleMessage(Message message) {
            switch (message.what) {
            // Only what == 2 is handled. obj carries the Callback and the "callbackkey" extra
            // carries the body or "fail". A null callback drops the result.
            case 2:
                HttpTask.Callback callback = (HttpTask.Callback) message.obj;
                Bundle bundle = message.getData();
                if (callback != null && bundle != null) {
                    callback.onResult(bundle.getString("callbackkey"));
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * Success means any status from 200 to 399, but reporting fires for anything other than 200.
     * For example, a 302 is logged and clears ispoploginhttp, yet it still returns true and its
     * body is passed on.
     */
    public final boolean isSuccess(HttpResponse resp) {
        int code = resp.getStatusLine().getStatusCode();
        if (reportErrors && code != 200) {
            AuthorizedHelper.saveLog(context, "HttpConnection-statusCode:" + code);
            AuthorizedHelper.saveInt(context, "ispoploginhttp", 0);
        }
        LogUtil.showLog("HttpConnection-statusCode:" + code);
        return (code > 199 && code < 400) ? true : false;
    }

    /**
     * Stores the request and appends this task to the shared pending list. The task starts at once
     * only when fewer than five tasks are running; otherwise it waits until a running task
     * finishes and calls runNext.
     */
    public void start(Context cxt, int requestType, String baseUrl, String path, Map<String, ?> params,boolean report, Callback callback) {
        this.requestType = requestType;
        this.path = path;
        this.baseUrl = baseUrl;
        this.params = params;
        this.callback = callback;
        this.context = cxt;
        this.reportErrors = report;

        // Lazily creates the shared queue, as run does again at its end.
        if (TaskQueue.instance == null) {
            TaskQueue.instance = new TaskQueue();
        }
        TaskQueue.instance.pending.add(this);
        if (TaskQueue.instance.running.size() < 5) {
            TaskQueue.instance.runNext();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void run() {
        HttpClient client = null;
        HttpParams httpParams = new BasicHttpParams();
        // The connect timeout and the socket read timeout are both 20 seconds, so a stalled
        // request fails into the outer catch after that long.
        HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
        HttpConnectionParams.setSoTimeout(httpParams, 20000);
        LogUtil.showLog("SDK_INT:" + Build.VERSION.SDK_INT + "-------JELLY_BEAN:" + Build.VERSION_CODES.JELLY_BEAN);
        HttpProtocolParams.setUserAgent(httpParams, "androidsdk");
        // Both branches build the same client and differ only in error reporting; if building
        // fails, client stays null and the request below throws.
        if (PopApi.pendingFlag) {
            try {
                KeyStore trustStore = KeyStore.getInstance(KeyStore
                        .getDefaultType());
                trustStore.load(null, null);
                SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

                SchemeRegistry registry = new SchemeRegistry();

                // Only the https scheme on port 443 is registered, so an http baseUrl has no
                // scheme to connect with; it fails into the outer catch and yields "fail".
                registry.register(new Scheme("https", sf, 443));
                ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(
                        httpParams, registry);
                client = new DefaultHttpClient(ccm, httpParams);
            } catch (Exception e) {
                LogUtil.showLog("创建忽略用户证书的HttpClient对象失败，尝试创建普通HttpClient对象-e:" + e.getMessage());
            }
        } else {
            try {
                KeyStore trustStore = KeyStore.getInstance(KeyStore
                        .getDefaultType());
                trustStore.load(null, null);
                SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

                SchemeRegistry registry = new SchemeRegistry();

                registry.register(new Scheme("https", sf, 443));
                ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(
                        httpParams, registry);
                client = new DefaultHttpClient(ccm, httpParams);
            } catch (Exception e) {
                // Only this branch records the build failure itself. In the other branch the
                // failure surfaces later through the outer catch.
                if (reportErrors) {
                    AuthorizedHelper.saveLog(context, "HttpClient对象-:" + e.getMessage());
                    AuthorizedHelper.saveInt(context, "ispoploginhttp", 0);
                }
                LogUtil.showLog("创建忽略用户证书的HttpClient对象失败，尝试创建普通HttpClient对象-e:" + e.getMessage());
            }
        }
        try {
            switch (requestType) {
                case 0:
                    HttpGet get = new HttpGet(baseUrl + path);
                    // The status is checked before the entity is read, so a rejected status sends
                    // "fail" without reading the body.
                    HttpResponse getRes = client.execute(get);
                    LogUtil.showLog("url:" + baseUrl + path);
                    if (!isSuccess(getRes)) {
                        Message message = Message.obtain(handler, 2, callback);
                        Bundle bundle = new Bundle();
                        bundle.putString("callbackkey", "fail");
                        message.setData(bundle);
                        handler.sendMessage(message);
                    } else {
                        // EntityUtils decodes with the charset the response declares and falls
                        // back to ISO-8859-1 when none is given.
                        String response = EntityUtils.toString(getRes.getEntity());
                        Message message = Message.obtain(handler, 2, callback);
                        Bundle bundle = new Bundle();
                        bundle.putString("callbackkey", response);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                    break;
                case 1:
                    // With no context the header becomes "Bearer " followed by nothing, and
                    // AuthorizedHelper is not called.
                    String token = "";
                    if (context != null) {
                        token = AuthorizedHelper.getString(context, "httpToken");
                    }
                    LogUtil.showLog("url:" + baseUrl + path);
                    HttpPost post = new HttpPost(baseUrl + path);
                    post.addHeader("Authorization", "Bearer " + token);
                    List<NameValuePair> paramList = new ArrayList<NameValuePair>();
                    if (params != null) {
                        for (String key : params.keySet()) {
                            // Concatenating with "" turns each value into its string form, so an
                            // Integer 5 becomes "5" and a null value becomes "null".
                            String value = params.get(key) + "";
                            paramList.add(new BasicNameValuePair(key, value));
                        }
                    }
                    // Fields are URL-encoded as UTF-8, so a value "a b" goes out as a+b in the
                    // body.
                    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(paramList, HTTP.UTF_8);
                    post.setEntity(entity);
                    HttpResponse postRes = client.execute(post);
                    if (!isSuccess(postRes)) {
                        Message message = Message.obtain(handler, 2, callback);
                        Bundle bundle = new Bundle();
                        bundle.putString("callbackkey", "fail");
                        message.setData(bundle);
                        handler.sendMessage(message);
                    } else {
                        String postResponse = EntityUtils.toString(postRes.getEntity());
                        Message message = Message.obtain(handler, 2, callback);
                        Bundle bundle = new Bundle();
                        bundle.putString("callbackkey", postResponse);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                    break;
            }
        } catch (Exception e) {
            // Any exception from building the client, executing the request or reading the body
            // ends here, including the null client case, and becomes a "fail" result for the
            // callback.
            LogUtil.showLog("HttpConnection-e:" + e.getMessage());
            if (reportErrors) {
                AuthorizedHelper.saveLog(context, "HttpConnection-e:" + e.getMessage());
                AuthorizedHelper.saveInt(context, "ispoploginhttp", 0);
            }
            Message message = Message.obtain(handler, 2, callback);
            Bundle bundle = new Bundle();
            bundle.putString("callbackkey", "fail");
            message.setData(bundle);
            handler.sendMessage(message);
        }
        if (TaskQueue.instance == null) {
            TaskQueue.instance = new TaskQueue();
        }
        // Removing this task before runNext frees its slot. Without these two calls, once five
        // tasks were running, start would never launch queued tasks again.
        TaskQueue.instance.running.remove(this);
        TaskQueue.instance.runNext();
    }

    /**
     * Receives the response body, or "fail" on an error status or exception, on the handler's
     * thread.
     */
    public interface Callback {
        void onResult(String result);
    }
}
