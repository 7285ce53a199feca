/*
 * Gathers static helpers for an app SDK: image-loading plumbing (thread pools, stream copying that
 * a progress listener can cancel, cache directory choice), file deletion, hashing and UI helpers,
 * and the SDK's reporting, support-chat and payment calls. Most helpers read or write one private
 * SharedPreferences file, "popuserinfo", and other code fills it with values such as
 * "game_account" and "currency". Process-wide state lives in static fields: logListener,
 * facebookLogger, firebaseAnalytics and lastCallTime. Calls must follow an order: startPaymentWall
 * and startPaymentWallTest store the order id and price before launching the payment screen.
 * handlePaymentWallResult reads them back when the result arrives and fans a success out to the
 * Facebook and Kochava reporters.
 */
package app.util;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.deque.LIFOLinkedBlockingDeque;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecoder;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.IoUtils;
import app.pop.PopApi;
import app.net.LogUtil;
import app.sdk.util.UiRunnable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebSettings;
import android.widget.Toast;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kochava.base.Tracker;
import com.paymentwall.pwunifiedsdk.core.PaymentSelectionActivity;
import com.paymentwall.pwunifiedsdk.core.UnifiedRequest;
import com.sdk.listener.LogListener;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import net.aihelp.config.ConversationConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.config.enums.ConversationIntent;
import net.aihelp.init.AIHelpSupport;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorizedHelper {
    /**
     * Set by outside code. When it is non-null, handlePaymentWallResult reports every PaymentWall
     * result other than 1 to it as a pay error; when null, those failures are only logged.
     */
    public static LogListener logListener;

    /**
     * Deletes everything inside the directory depth-first but keeps the directory itself. A
     * missing path returns at once, and a null listFiles result (not a directory, or an I/O error)
     * deletes nothing. The first child that cannot be deleted throws IOException, and any later
     * siblings stay in place.
     */
    public static void deleteRecursively(File directory) throws IOException {
        if (!directory.exists()) {
            return;
        } else {
            File[] files = directory.listFiles();
            if(files != null){
                int i = files.length;
                for (int j = 0; j<i; j++) {
                    File child = files[j];
                    // Directories are emptied by recursion before deleteFile, because File.delete
                    // fails on a non-empty directory. An entry that vanished meanwhile also
                    // recurses, but returns at once because it no longer exists.
                    if ((!child.isFile()) || (!child.exists()))
                        deleteRecursively(child);
                    deleteFile(child);
                }
            }
        }
    }


    /**
     * Time in epoch milliseconds of the last isDoubleClick call. The initial 0 makes the first
     * call compare against the epoch, so it returns false.
     */
    public static long lastCallTime = 0;


    /**
     * Created lazily by reportFirebasePurchase on its first call and reused after that.
     */
    public static FirebaseAnalytics firebaseAnalytics;

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest instead of truncating. For example, 10
        // dp at density 2.75 gives 27.5 + 0.5 = 28.0, which is 28 px.
        return (int) (dp * density + 0.5f);
    }

    /**
     * Returns true when the load task was cancelled and less than 75% has been copied;
     * otherwise posts a progress update (if a listener is set) and returns false.
     */
    public static boolean isProgressBelowThreshold(IoUtils.CopyListener progressListener, int current,
                                                   int total) {
        // Without a listener the copy can never be cancelled, so copyStream always runs to end of
        // stream.
        if (progressListener != null) {
            boolean continueLoading = progressListener.onBytesCopied(current, total);
            // The percentage uses integer division. At 300 of 1000 bytes it is 30, so a listener
            // that asks to stop is obeyed only while the value is under the limit; past the limit,
            // a stop request is ignored and loading continues.
            if (!continueLoading && (current * 100 / total) < IoUtils.CONTINUE_LOADING_PERCENTAGE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Cached pool: it creates threads on demand at normal priority, named like
     * "uil-pool-d-1-thread-1".
     */
    public static Executor createDefaultExecutor() {
        return Executors.newCachedThreadPool(new NamedThreadFactory(Thread.NORM_PRIORITY, "uil-pool-d-"));
    }

    public static ImageDecoder createDefaultConfig() {
        // Returns an image decoder, not a configuration object, despite the method name.
        return new BaseImageDecoder(false);
    }

    /**
     * Returns true after the whole stream has been copied and flushed, and false as soon as the
     * listener cancels below the threshold. Neither stream is closed here; the caller owns both.
     */
    public static boolean copyStream(InputStream in, OutputStream out, IoUtils.CopyListener progressListener,
                                     int maxBufferSize) throws IOException {
        // available() is only an estimate. It is used solely as the total for progress
        // percentages, never to limit how much is read.
        int available = in.available();
        if (available <= 0) {
            // The fallback keeps the total positive, so the percentage in isProgressBelowThreshold
            // never divides by zero. If the stream is longer than this guess, the reported
            // progress can pass 100%.
            available = IoUtils.DEFAULT_IMAGE_TOTAL_SIZE;
        }

        byte[] buf = new byte[maxBufferSize];

        // Reporting 0 of total before the first read lets the listener cancel before any bytes are
        // copied.
        if (isProgressBelowThreshold(progressListener, 0, available)) {
            return false;
        }
        int cumulativeBytesRead = 0;
        int bytesRead;
        while ((bytesRead = in.read(buf, 0, maxBufferSize)) != -1) {
            // Only the bytesRead bytes filled by this read are written, so a short final read does
            // not repeat stale buffer contents.
            out.write(buf, 0, bytesRead);
            cumulativeBytesRead += bytesRead;
            if (isProgressBelowThreshold(progressListener, cumulativeBytesRead, available)) {
                return false;
            }
        }
        // Flushing happens only on a complete copy; a cancelled copy returns with whatever out has
        // buffered.
        out.flush();
        return true;
    }

    /**
     * Builds a fixed-size pool: core and maximum sizes are both threadPoolSize, so the zero
     * keep-alive never retires threads. The queue is unbounded, so extra tasks wait rather than
     * being rejected.
     */
    public static Executor createThreadPoolExecutor(int threadPoolSize, int threadPriority,
                                                    QueueProcessingType tasksProcessingType) {
        boolean lifo = tasksProcessingType == QueueProcessingType.LIFO;
        // With LIFO the newest queued task runs first; otherwise tasks run in submission order.
        BlockingQueue<Runnable> taskQueue = lifo ? new LIFOLinkedBlockingDeque<Runnable>()
                : new LinkedBlockingQueue<Runnable>();
        return new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 0L, TimeUnit.MILLISECONDS, taskQueue,
                new NamedThreadFactory(threadPriority, "uil-pool-"));
    }

    /**
     * Names each thread prefix + pool number + "-thread-" + thread number. For example, the first
     * factory built with "uil-pool-" names its threads "uil-pool-1-thread-1",
     * "uil-pool-1-thread-2", and so on.
     */
    public static class NamedThreadFactory implements ThreadFactory {
        /**
         * Static, so it is shared by every factory; each new factory takes the next pool number,
         * and prefixes stay distinct across pools.
         */
        public static final AtomicInteger poolNumber = new AtomicInteger(1);

        public final ThreadGroup group;
        /**
         * Per-factory counter, so thread numbers restart at 1 in each pool.
         */
        public final AtomicInteger threadNumber = new AtomicInteger(1);
        public final String namePrefix;

        public final int priority;

        public NamedThreadFactory(int threadPriority, String threadNamePrefix) {
            priority = threadPriority;
            // Threads join the group of whichever thread constructed the factory.
            group = Thread.currentThread().getThreadGroup();
            namePrefix = threadNamePrefix +
                    poolNumber.getAndIncrement() +
                    "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 lets the VM choose its default.
            Thread t = new Thread(group, r,
                    namePrefix + threadNumber.getAndIncrement(),
                    0);
            // A new thread inherits daemon status from its creator, so this forces pool threads to
            // be non-daemon.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            // The priority must lie between Thread.MIN_PRIORITY and Thread.MAX_PRIORITY, or
            // setPriority throws IllegalArgumentException.
            t.setPriority(priority);
            return t;
        }
    }

    /**
     * Ignores null and swallows any exception from close, so it can sit in finally blocks without
     * hiding an earlier error.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * A missing file is a no-op. An existing file that File.delete cannot remove, such as a
     * non-empty directory, throws with its absolute path.
     */
    public static void deleteFile(File file) throws IOException {
        if (file.exists() && !file.delete()) {
            throw new IOException(String.format("File %s can't be deleted", file.getAbsolutePath()));
        }
    }

    /**
     * Each getter reads the same "popuserinfo" file the save methods write. A missing boolean key
     * reads as false.
     */
    public static boolean getBoolean(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE);
        if (sp != null) {
            return sp.getBoolean(key, false);
        }
        return false;
    }

    /**
     * A missing key reads as -1, and 0 is returned only if the preferences object is null. Like
     * all these getters, a value stored under the key with another type throws ClassCastException.
     */
    public static float getFloat(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE);
        if (sp != null) {
            return sp.getFloat(key, -1);
        }
        return 0;
    }

    /**
     * A missing key reads as -1, the same as the null-preferences case.
     */
    public static int getInt(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE);
        if (sp != null) {
            return sp.getInt(key, -1);
        }
        return -1;
    }

    /**
     * A missing key reads as "". handleKochavaAttribution and the PaymentWall code treat "" as
     * "not set".
     */
    public static String getString(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE);
        if (sp != null) {
            return sp.getString(key, "");
        }
        return "";
    }

    /**
     * Picks the cache directory in order. First comes external
     * <storage>/Android/data/<package>/cache, used only when preferExternal is set, storage is
     * mounted and WRITE_EXTERNAL_STORAGE is granted. Next is Context.getCacheDir(), and last a
     * path built from the package name.
     */
    public static File getDiskCacheDir(Context context, boolean preferExternal) {
        String externalStorageState;
        try {
            // Both errors are caught, and the empty state then counts as "not mounted", which
            // falls through to internal storage.
            externalStorageState = Environment.getExternalStorageState();
        } catch (NullPointerException | IncompatibleClassChangeError e) {
            externalStorageState = "";
        }
        File appCacheDir = null;
        if (preferExternal
                && Environment.MEDIA_MOUNTED.equals(externalStorageState)
                && (context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE")
                == PackageManager.PERMISSION_GRANTED)) {
            File appCacheDirtmp = new File(new File(Environment.getExternalStorageDirectory(),
                    "Android"),
                    "data");
            appCacheDirtmp = new File(new File(appCacheDirtmp, context.getPackageName()), "cache");
            appCacheDir = appCacheDirtmp;
            if (!appCacheDirtmp.exists()) {
                if (appCacheDirtmp.mkdirs()) {
                    try {
                        // The empty ".nomedia" marker stops the media scanner from indexing cached
                        // images. Failing to create it is only logged, and the directory is still
                        // used.
                        new File(appCacheDirtmp, ".nomedia").createNewFile();
                    } catch (IOException e) {
                        L.i("Can't create \".nomedia\" file in application external cache directory", new Object[0]);
                    }
                } else {
                    L.w("Unable to create external cache directory", new Object[0]);
                    // Clearing the result makes the code below fall back to internal cache when
                    // the external directory cannot be created.
                    appCacheDir = null;
                }
            }
        }
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }
        if (appCacheDir == null) {
            // Last resort: this path is only built and returned, never created, so callers must
            // handle a directory that does not exist.
            String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
            L.w("Can't define system cache directory! '%s' will be used.", new Object[]{cacheDirPath});
            appCacheDir = new File(cacheDirPath);
        }
        return appCacheDir;
    }

    /**
     * Hashes the string's bytes in the platform default charset and returns the raw digest. An
     * unknown algName throws NoSuchAlgorithmException.
     */
    public static byte[] hashWithAlgorithm(String text, String algName) throws NoSuchAlgorithmException {
        java.security.MessageDigest digest = java.security.MessageDigest.getInstance(algName);
        digest.update(text.getBytes());
        return digest.digest();
    }

    /**
     * Returns the MD5 of the UTF-8 bytes as a 32-character lowercase hex string, or "" if MD5 or
     * UTF-8 is unavailable.
     */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(text.getBytes("UTF-8"));
            byte[] bytes = digest.digest();
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                byte value;
                // Bytes below 0x10 give a single hex digit, so a "0" is added first; byte 0x0a
                // becomes "0a", not "a", and every byte takes exactly two characters.
                if (Integer.toHexString(bytes[i] & 0xff).length() == 1) {
                    buffer.append("0");
                    value = bytes[i];
                } else {
                    value = bytes[i];
                }
                buffer.append(Integer.toHexString(value & 0xff));
            }
            return buffer.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Same two-digit lowercase encoding as md5: {0x0f, (byte) 0xa0} becomes "0fa0", and an empty
     * array gives "". The & 0xff keeps negative bytes from becoming "ffffff..".
     */
    public static String toHex(byte[] bytes) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            int value = bytes[i] & 0xff;
            if (value < 16) {
                buffer.append("0");
            }
            buffer.append(Integer.toHexString(value));
        }
        return buffer.toString();
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * getInt right after sees the new value.
     */
    public static void saveInt(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void saveString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Fades the view in from fully transparent over duration milliseconds, starting fast and
     * slowing down. A null view is ignored.
     */
    public static void fadeIn(View view, int duration) {
        if (view != null) {
            AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
            alpha.setDuration(duration);
            alpha.setInterpolator(new DecelerateInterpolator());
            view.startAnimation(alpha);
        }
    }

    /**
     * Returns true when the previous call was at most 5000 ms ago; for example, calls at t = 1000
     * and t = 4000 give true on the second call. Every call resets the timestamp, so taps that
     * keep coming within 5 s keep returning true. Synchronized so the read and the update happen
     * together when called from several threads.
     */
    public static synchronized boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        boolean res = (currentTime - lastCallTime) <= 5000;
        lastCallTime = currentTime;
        return res;
    }

    /**
     * Alias of dpToPx with identical rounding.
     */
    public static int dp(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /**
     * Alias of dpToPx with identical rounding.
     */
    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Logs the text with an "error:" prefix and also shows it to the user as a short toast.
     */
    public static void reportError(Context context, String text) {
        LogUtil.showLog("error:" + text);
        showToast(context, text);
    }

    // The code sent with the advertising id (game/login, app/activate, game/online).
    public static String generateCode(String adid) {
        // The code is the lowercase hex MD5 of adid, or "" if hashing fails.
        return md5(adid);
    }

    public static void saveLog(Context context, String text) {
        // Only forwards to the log; the context is not used.
        LogUtil.showLog(text);
    }

    /**
     * Returns true on the first of these five directories that holds an "su" file, and false when
     * none does.
     */
    public static boolean isRoot() {
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/vendor/bin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    // Reports a rooted device to the SDK server.
    public static void sendMessage(Activity activity) {
        // Sends the fixed text "root device" with the device id through the crash-log upload,
        // tagged "root".
        PopApi.getInstance().uploadCrashLog(activity, LogUtil.getDeviceId(activity), new StringBuffer("root device"), "root");
    }



    /**
     * Reads role name, account and server id from preferences and pushes them to the AIHelp SDK as
     * user info, then opens a conversation. Values never saved arrive as "", so the user id and
     * name can be empty.
     */
    public static void showAIHelpConversation(Activity activity) {
        LogUtil.showLog("AIHelp-clickShow-UserName:" + AuthorizedHelper.getString(activity, "userOnlineRoleName") + "------------game_account:"
                + AuthorizedHelper.getString(activity, "game_account") + "--------------ServerId:" + AuthorizedHelper.getString(activity, "userOnlineServerId"));
        JSONObject jsonObject = new JSONObject();
        try {
            // The custom data becomes a JSON object with a single "server_id" field.
            jsonObject.put("server_id", AuthorizedHelper.getString(activity, "userOnlineServerId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UserConfig userConfigBuilderData = new UserConfig.Builder()
                .setUserId(AuthorizedHelper.getString(activity, "game_account"))
                .setUserName(AuthorizedHelper.getString(activity, "userOnlineRoleName"))
                .setCustomData(jsonObject.toString())
                .build();
        // User info is updated before showConversation, so the opened conversation carries these
        // identifiers.
        AIHelpSupport.updateUserInfo(userConfigBuilderData);
        ConversationConfig.Builder configBuilder = new ConversationConfig.Builder();
        //false：在智能客服聊天页面不总是显示「转人工」按钮
        configBuilder.setAlwaysShowHumanSupportButtonInBotPage(false);
        // Opens the conversation straight on human support instead of the bot flow.
        configBuilder.setConversationIntent(ConversationIntent.HUMAN_SUPPORT);
        ConversationConfig config = configBuilder.build();
        AIHelpSupport.showConversation(config);
    }

    public static void reportKochavaAttribution(Context context) {
        String attribution = Tracker.getAttribution();
        LogUtil.showLog("Kochava-attribution:" + attribution);
        // An empty attribution string is skipped, so nothing is parsed or stored until the tracker
        // has a result.
        if (!attribution.isEmpty()) {
            handleKochavaAttribution(context, attribution);
        }
    }

    /**
     * Returns true only on the call that stores a first attribution and sends the install events.
     * An empty string, an attribution of "false", an already-stored attribution or a parse error
     * all return false.
     */
    public static boolean handleKochavaAttribution(Context context, String json) {
        try {
            if ("".equals(json)) {
                LogUtil.showLog("Kochava-putSDKServerData-other:" + json);
                return false;
            } else {
                JSONObject jsonObject = new JSONObject(json);
                LogUtil.showLog("Kochava-putSDKServerData-onAttributionReceived2:" + json);
                // optString returns "" for a missing key, never null, so this branch depends only
                // on the value being the string "false".
                if (jsonObject.optString("attribution") != null &&
                        "false".equals(jsonObject.optString("attribution"))) {
                    LogUtil.showLog("Kochava-putSDKServerData-onAttributionReceived3:" + jsonObject.get("attribution").toString());

                    // In this branch the install, "Activate" and "Session Begin" events go out on
                    // every such call. Nothing is stored, and the method falls through to return
                    // false.
                    PopApi.getInstance().sendKochavaSourceEvent(context, "install");
                    reportCustomEvent(context, "Activate", "");
                    reportCustomEvent(context, "Session Begin", "");

                } else {
                    String kochavaAttributionData = AuthorizedHelper.getString(context, "kochavaAttributionData");

                    LogUtil.showLog("Kochava-putSDKServerData-kochavaAttributionData:" + kochavaAttributionData);
                    // Attribution is stored only when none is saved yet or the saved value is the
                    // "popsdkfail" marker. Once real data is saved, later calls return false
                    // without sending the install events again.
                    if ("".equals(kochavaAttributionData) || "popsdkfail".equals(kochavaAttributionData)) {
                        SharedPreferences sp = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("kochavaAttributionData", json);
                        editor.apply();

                        // The raw attribution JSON is also uploaded through the crash-log channel,
                        // tagged "kochava".
                        PopApi.getInstance().uploadCrashLog(context, LogUtil.getDeviceId(context), new StringBuffer(json), "kochava");


                        // Attribution data may come without an install record or its meta data.
                        String install = jsonObject.optString("install");
                        // A non-JSON install or meta string throws JSONException into the catch
                        // below. By then the raw JSON is already saved, so later calls skip this
                        // branch.
                        JSONObject installJson = new JSONObject("".equals(install) ? "{}" : install);
                        String meta = installJson.optString("meta");
                        JSONObject metaJson = new JSONObject("".equals(meta) ? "{}" : meta);
                        String origination_ip = metaJson.optString("origination_ip");

                        SharedPreferences sp_ua = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor_ua = sp_ua.edit();
                        // The user agent is cleared first so that, where the API level check below
                        // fails, the key holds "" rather than a value from an earlier run.
                        editor_ua.putString("kochava_device_ua", "");
                        editor_ua.apply();

                        // WebSettings.getDefaultUserAgent exists only from API 17, the first level
                        // above JELLY_BEAN.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                            String kochava_device_ua = WebSettings.getDefaultUserAgent(context);

                            SharedPreferences sp_ua_1 = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor_ua_1 = sp_ua_1.edit();
                            editor_ua_1.putString("kochava_device_ua", kochava_device_ua);
                            editor_ua_1.apply();
                        }

                        // Each top-level field is copied to its own "kochava_"-prefixed key;
                        // missing fields are stored as "".
                        String ip_address = jsonObject.optString("ip_address");

                        SharedPreferences sp_ip_address = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor_ip_address = sp_ip_address.edit();
                        editor_ip_address.putString("kochava_ip_address", ip_address);
                        editor_ip_address.apply();

                        String network = jsonObject.optString("network");
                        SharedPreferences sp_network = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor_network = sp_network.edit();
                        editor_network.putString("kochava_network", network);
                        editor_network.apply();

                        String campaign_id = jsonObject.optString("campaign_id");
                        SharedPreferences sp_campaign_id = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor_campaign_id = sp_campaign_id.edit();
                        editor_campaign_id.putString("kochava_campaign_id", campaign_id);
                        editor_campaign_id.apply();

                        String campaign = jsonObject.optString("campaign");
                        SharedPreferences sp_campaign = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor_campaign = sp_campaign.edit();
                        editor_campaign.putString("kochava_campaign", campaign);
                        editor_campaign.apply();

                        String tracker = jsonObject.optString("tracker");
                        SharedPreferences sp_tracker = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor_tracker = sp_tracker.edit();
                        editor_tracker.putString("kochava_tracker", tracker);
                        editor_tracker.apply();

                        String tracker_id = jsonObject.optString("tracker_id");
                        SharedPreferences sp_tracker_id = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor_tracker_id = sp_tracker_id.edit();
                        editor_tracker_id.putString("kochava_tracker_id", tracker_id);
                        editor_tracker_id.apply();

                        String site_id = jsonObject.optString("site_id");
                        SharedPreferences sp_site_id = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor_site_id = sp_site_id.edit();
                        editor_site_id.putString("kochava_site_id", site_id);
                        editor_site_id.apply();

                        String creative_id = jsonObject.optString("creative_id");
                        SharedPreferences sp_creative_id = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor_creative_id = sp_creative_id.edit();
                        editor_creative_id.putString("kochava_creative_id", creative_id);
                        editor_creative_id.apply();

                        String country = jsonObject.optString("country");
                        SharedPreferences sp_country = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor_country = sp_country.edit();
                        editor_country.putString("kochava_country", country);
                        editor_country.apply();

                        String device_ver = jsonObject.optString("device_ver");
                        SharedPreferences sp_device_ver = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor_device_ver = sp_device_ver.edit();
                        editor_device_ver.putString("kochava_device_ver", device_ver);
                        editor_device_ver.apply();

                        SharedPreferences sp_origination_ip = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor_origination_ip = sp_origination_ip.edit();
                        editor_origination_ip.putString("kochava_origination_ip", origination_ip);
                        editor_origination_ip.apply();
                        // The install events are sent only after every field is written, so
                        // readers of these keys see the complete set.
                        PopApi.getInstance().sendKochavaSourceEvent(context, "install");
                        reportCustomEvent(context, "Activate", "");
                        reportCustomEvent(context, "Session Begin", "");
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged, and the method returns false below.
            LogUtil.showLog("Kochava-putSDKServerData-exception:" + e.getMessage());
        }
        return false;
    }

    public static void reportGooglePlayPurchase(Context context, float price, String receipt, String signature) {
        LogUtil.showLog("Kochava-onGooglePlayPurchaseResult");
        // The currency comes from the "currency" preference, so it is "" if that was never saved.
        String currency = getString(context, "currency");
        // Sends a Kochava event carrying the Google Play receipt and signature, then reports
        // "Purchase" to the SDK server.
        Tracker.sendEvent(new Tracker.Event(6)
                .setGooglePlayReceipt(receipt, signature)
                .setPrice(price)
                .setCurrency(currency)
                .setName("in app purchase"));
        PopApi.getInstance().sendKochavaSourceEvent(context, "Purchase");
    }

    public static void reportKochavaPurchase(Context context, String name, float price, String orderId) {
        LogUtil.showLog("Kochava-purchase");
        // The purchase is attributed to the stored "game_account" and priced in the stored
        // "currency".
        String userId = AuthorizedHelper.getString(context, "game_account");
        String currency = getString(context, "currency");
        Tracker.sendEvent(new Tracker.Event(6)
                .setName(name)
                .setUserId(userId)
                .setCurrency(currency)
                .setPrice(price)
                .setOrderId(orderId)
        );
        PopApi.getInstance().sendKochavaSourceEvent(context, "Purchase");
    }

    /**
     * The event name is used both as the Kochava event name and as the custom key, with infoString
     * as its value. The name is also forwarded to the SDK server.
     */
    public static void reportCustomEvent(Context context, String name, String infoString) {
        LogUtil.showLog("Kochava-CustomEvents:" + name);
        Tracker.sendEvent(new Tracker.Event(name)
                .addCustom(name, infoString)
                .setName(name));
        PopApi.getInstance().sendKochavaSourceEvent(context, name);
    }

    /**
     * Does nothing until facebookLogger is set. A flag of "1" logs a USD purchase, and googleFlag
     * "google" logs spent credits. The payment-info event with the flag is logged on every
     * non-null call.
     */
    public static void reportFacebookPurchase(String contentId,String price,String flag,String googleFlag) {
        if(facebookLogger == null)
            return;
        LogUtil.showLog("showPurchased-facebook-amount:" + contentId + "   price:" + price + "  flag:" + flag + " googleFlag:" + googleFlag);
        if ("1".equals(flag)) {
            LogUtil.showLog("showPurchased-facebook-1");
            Bundle params1 = new Bundle();
            params1.putString("fb_num_items", "1");
            params1.putString("fb_content_type", "product");
            params1.putString("fb_content_id", contentId);
            params1.putString("fb_currency", "USD");
            // price must parse as a double, or NumberFormatException is thrown before the
            // remaining events are logged.
            facebookLogger.logEvent("fb_mobile_purchase", Double.parseDouble(price), params1);
        }

        if ("google".equals(googleFlag)) {
            LogUtil.showLog("showPurchased-facebook-google");
            Bundle params2 = new Bundle();
            params2.putString("fb_content_type", "product");
            params2.putString("fb_content_id", contentId);
            facebookLogger.logEvent("fb_mobile_spent_credits", params2);
        }

        Bundle params3 = new Bundle();
        params3.putString("fb_success", flag);
        facebookLogger.logEvent("fb_mobile_add_payment_info", params3);
    }

    /**
     * Starts a PaymentWall payment in test mode.
     */
    public static void startPaymentWallTest(Context context, String orderId, String productId, String price,
                                            String description) {
        // The registration date comes from preferences and is "" if never saved.
        String registrationDate = getString(context, "PaymentWallRegistrationDate");
        LogUtil.showLog("PaymentWall-startPayment-orderId:" + orderId + "productId:" + productId + "-------price:" + price
                + "------description:" + description + "-------registrationDate:" + registrationDate);
        // Order id and price are saved before launch so handlePaymentWallResult can read them back
        // after the payment screen returns. A later payment overwrites them.
        SharedPreferences.Editor editorOrder = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
        editorOrder.putString("paymentWallOrderId", orderId);
        editorOrder.apply();
        SharedPreferences.Editor editorPrice = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
        editorPrice.putString("paymentWallPrice", price);
        editorPrice.apply();
        UnifiedRequest request = new UnifiedRequest();
        request.setPwProjectKey(getString(context, "paymentwallProjectKey"));
        request.setPwSecretKey(getString(context, "paymentwallSecretKey"));
        // price must parse as a double. Otherwise NumberFormatException is thrown here, after the
        // order id and price have already been saved.
        request.setAmount(Double.parseDouble(price));
        request.setCurrency("USD");
        request.setItemName(description);
        request.setItemId(orderId);
        request.setUserId(getString(context, "game_account"));
        request.setTimeout(30000);
        request.setSignVersion(3);
        // Test mode differs from startPaymentWall only here and in the "ps" value "test" and the
        // "widget" value "pw".
        request.setTestMode(true);
        request.addPwLocal();
        request.addPwlocalParams("product_id", productId);
        request.addPwlocalParams("lang", "en");
        request.addPwlocalParams("product_name", description);
        request.addPwlocalParams("default_goodsid", orderId);
        request.addPwlocalParams("default_goodsid", orderId);
        request.addPwlocalParams("success_url", "https://shop.example/confirm/paymentwall");
        request.addPwlocalParams("failure_url", "https://shop.example/confirm/paymentwall");
        request.addPwlocalParams("uid", getString(context, "game_account"));
        request.addPwlocalParams("amount", price);
        request.addPwlocalParams("currency", "USD");
        request.addPwlocalParams("history[registration_date]", registrationDate);
        request.addPwlocalParams("ps", "test");
        request.addPwlocalParams("widget", "pw");
        Intent intent = new Intent(context, PaymentSelectionActivity.class);
        // context must be an Activity, or the cast throws ClassCastException.
        intent.putExtra("request_message", request);
        // 9477 is the PaymentWall request code checked in handlePaymentWallResult
        ((Activity) context).startActivityForResult(intent, 9477);
    }

    /**
     * Starts a live PaymentWall payment.
     */
    public static void startPaymentWall(Context context, String orderId, String productId, String price,
                                        String description) {
        // Same flow as startPaymentWallTest, except it runs in live mode with widget "p1",
        // "evaluation" set to "1" and "ps" set to "cc".
        String registrationDate = getString(context, "PaymentWallRegistrationDate");
        LogUtil.showLog("PaymentWall-startPayment-orderId:" + orderId + "productId:" + productId + "-------price:" + price
                + "------description:" + description + "-------registrationDate:" + registrationDate);
        SharedPreferences.Editor editorOrder = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
        editorOrder.putString("paymentWallOrderId", orderId);
        editorOrder.apply();
        SharedPreferences.Editor editorPrice = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
        editorPrice.putString("paymentWallPrice", price);
        editorPrice.apply();
        UnifiedRequest request = new UnifiedRequest();
        request.setPwProjectKey(getString(context, "paymentwallProjectKey"));
        request.setPwSecretKey(getString(context, "paymentwallSecretKey"));
        request.setAmount(Double.parseDouble(price));
        request.setCurrency("USD");
        request.setItemName(description);
        request.setItemId(orderId);
        request.setUserId(getString(context, "game_account"));
        request.setTimeout(30000);
        request.setSignVersion(3);
        // Live mode: payments made through this request are real, not sandboxed.
        request.setTestMode(false);
        request.addPwLocal();
        request.addPwlocalParams("product_id", productId);
        request.addPwlocalParams("lang", "en");
        request.addPwlocalParams("product_name", description);
        request.addPwlocalParams("default_goodsid", orderId);
        request.addPwlocalParams("default_goodsid", orderId);
        request.addPwlocalParams("success_url", "https://shop.example/confirm/paymentwall");
        request.addPwlocalParams("failure_url", "https://shop.example/confirm/paymentwall");
        request.addPwlocalParams("uid", getString(context, "game_account"));
        request.addPwlocalParams("amount", price);
        request.addPwlocalParams("currency", "USD");
        request.addPwlocalParams("history[registration_date]", registrationDate);
        request.addPwlocalParams("widget", "p1");
        request.addPwlocalParams("evaluation", "1");
        request.addPwlocalParams("ps", "cc");
        Intent intent = new Intent(context, PaymentSelectionActivity.class);
        intent.putExtra("request_message", request);
        ((Activity) context).startActivityForResult(intent, 9477);
    }

    /**
     * Meant to be called from the activity's onActivityResult; requests with other codes are
     * ignored. Result 1 is success. Codes 2, 3 and 5 log an error, a failure or a cancel message,
     * and any other code is only passed to the listener.
     */
    public static void handlePaymentWallResult(Activity activity, int requestCode, int resultCode) {
        if (9477 == requestCode) {
            LogListener listener = AuthorizedHelper.logListener;
            // The listener hears every non-success code, including ones that get no log message
            // below.
            if (listener != null && resultCode != 1) {
                listener.onPayError(-2000013, "paymentwall-code:" + resultCode);
            }
            if (resultCode != 1) {
                String message;
                if (resultCode != 2) {
                    if (resultCode != 3) {
                        if (resultCode != 5) {
                            return;
                        }
                        message = "User cancels the payment";
                    } else {
                        message = "The payment was failed";
                    }
                } else {
                    message = "There is an error with the payment";
                }
                LogUtil.showLog(message);
            } else {
                LogUtil.showLog("The payment is successful");
                String orderId = getString(activity, "paymentWallOrderId");
                String price = getString(activity, "paymentWallPrice");
                // Success reuses the order id and price saved at launch. Passing "1" makes the
                // Facebook report log a purchase; the googleFlag does not match "google", so no
                // spent-credits event is logged.
                reportFacebookPurchase(orderId, price, "1", "paymentwall purchase");
                // If no price was saved, the stored "" makes Float.parseFloat throw
                // NumberFormatException.
                reportKochavaPurchase(activity, "paymentwall purchase", Float.parseFloat(price), orderId);
                getString(activity, "productId");
            }
        }
    }

    /**
     * context must be an Activity; the UiRunnable built from it and result runs on the main
     * thread.
     */
    public static void postToUiThread(Context mContext, final String result) {
        ((Activity) mContext).runOnUiThread(new UiRunnable(mContext, result));
    }

    /**
     * FirebaseAnalytics Log
     */
    public  static void reportFirebasePurchase(Context context,String couponCode,float price,String orderId,String affiliation){
        // The instance is created on the first call and kept in the static field for later calls.
        if(null == firebaseAnalytics) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }

        LogUtil.showLog("FirebaseAnalytic-purchase");
        String userId =  AuthorizedHelper.getString(context, "game_account");
        String currency = getString(context, "currency");

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.COUPON,couponCode);
        bundle.putString(FirebaseAnalytics.Param.AFFILIATION,affiliation);
        bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID,orderId);
        // The float price is widened to a double for the VALUE parameter.
        bundle.putDouble(FirebaseAnalytics.Param.VALUE,price);
        bundle.putString(FirebaseAnalytics.Param.CURRENCY,currency);

        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE,bundle);
    }

    /**
     * Set by outside code. While it is null, reportFacebookPurchase returns without logging
     * anything.
     */
    public static AppEventsLogger facebookLogger;

}
