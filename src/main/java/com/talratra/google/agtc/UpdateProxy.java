/*
 * Keeps a local file cache of remote game resources for the Egret engine. initUrl maps the remote
 * host to a directory under the preload path, creates that directory and binds the
 * "sendToNative_Update" handler. JS then sends "fileExits", "saveLocalMd5" or "preload" messages,
 * and each handler replies on "sendToJS_Update" with the same key and the url. Resource keys
 * become local paths through getFileDirByUrl and getFileNameByResKey, and isInsideRoot refuses any
 * path that resolves outside rootPath. initUrl sets all the static fields and must run before any
 * message or download.
 */
package com.talratra.google.agtc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateProxy {
    //引擎传来的远程根地址
    static String host;
    //引擎传来的预加载资源根地址
    static String preloadPath;
    /**
     * Cache root: preloadPath followed by the host converted by getFileDirByUrl. SDKMsgTool's
     * cleanCache deletes this root.
     */
    static String rootPath;
    static EgretNativeAndroid nativeAndroid;
    //初始化
    public static void initUrl(String hostUrl, String pload, EgretNativeAndroid egretNativeAndroid) {
        host = hostUrl;
        preloadPath = pload;
        rootPath = pload + getFileDirByUrl(hostUrl);
        nativeAndroid = egretNativeAndroid;
        File rootFile = new File(rootPath);

        if (!rootFile.exists()) {
            rootFile.mkdirs();
        }
        // The handler is bound only after the fields are set, because every handler reads rootPath
        // and nativeAndroid.
        setExternalInterfaces();
        System.out.println("初始化 updateproxy");
    }
    //消息获取
    private static void setExternalInterfaces() {
        System.out.println("updateproxy bind");
        nativeAndroid.setExternalInterface("sendToNative_Update", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String value) {
                try {
                    JSONObject jsonObj = new JSONObject(value);
                    String key = jsonObj.getString("key");
                    // Unknown keys are ignored. A message without "key" is printed and dropped.
                    switch (key) {
                        case "fileExits":
                            executeFileExists(jsonObj);
                            break;
                        case "saveLocalMd5":
                            executeSaveLocalMd5(jsonObj);
                            break;
                        case "preload":
                            executePreload(jsonObj);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private static  void executeFileExists(JSONObject json){
        try {
            String url = json.getString("url");
            // The local path is rootPath, then the url's directory, then its last segment. For
            // example, "res/img/a.png" becomes rootPath + "res/img/" + "a.png".
            File targetFile = new File(rootPath + getFileDirByUrl(url) + getFileNameByResKey(url));
            JSONObject res = new JSONObject();
            res.put("key", "fileExits");
            res.put("url", url);
            // true only for a regular file that resolves inside the cache root. Directories and
            // paths that escape the root give false.
            res.put("data", isInsideRoot(targetFile) && targetFile.isFile());
            sendToJs(res);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //保存md5
    private static void executeSaveLocalMd5(JSONObject json) {
        try {
            String url = json.getString("url");
            // "data" must be a JSON object. Its JSON text replaces any previous file content,
            // because FileWriter truncates.
            String fileData = json.getJSONObject("data").toString();

            String filePath = rootPath + getFileDirByUrl(url);
            File fileRoot = new File(filePath);
            String fileName = getFileNameByResKey(url);
            File targetFile = new File(filePath + fileName);
            // Both the directory and the file are checked. A url whose ".." segments leave
            // rootPath is refused with no reply to JS.
            if (!isInsideRoot(fileRoot) || !isInsideRoot(targetFile)) {
                System.out.println("路径超出缓存目录:" + url);
                return;
            }
            if (!fileRoot.exists()) {
                fileRoot.mkdirs();
            }
            System.out.println("targetFile:" + targetFile.exists());
            try (FileWriter writer = new FileWriter(targetFile)) {
                writer.write(fileData);
            }

            // The reply is sent only after a successful write. On an IOException JS hears nothing.
            JSONObject res = new JSONObject();
            res.put("key", "saveLocalMd5");
            res.put("url", url);
            sendToJs(res);

        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }

    // 预加载
    private static void executePreload(JSONObject json) throws JSONException {
        // A missing "url" throws JSONException, which reaches the callback's catch.
        String resKey = json.getString("url");
        System.out.println("缓存写入" + resKey);
        downLoadRes(resKey);
    }
    // 下载资源  异步
    public static void downLoadRes(String resKey) {
        // Each call starts its own thread, and the reply to JS is sent from that thread.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The remote url is host + resKey, so resKey is relative to host. The local path
                // is built from resKey alone under rootPath.
                String remoteUrl = host + resKey;
                String filePath = rootPath + getFileDirByUrl(resKey);

                File fileRoot = new File(filePath);
                System.out.println(filePath);

                String fileName = getFileNameByResKey(resKey);

                File targetFile = new File(filePath + fileName);
                if (!isInsideRoot(fileRoot) || !isInsideRoot(targetFile)) {
                    System.out.println("路径超出缓存目录:" + resKey);
                    return;
                }
                if (!fileRoot.exists()) {
                    fileRoot.mkdirs();
                }
                // The file is deleted first because the stream below opens in append mode; a
                // leftover file would otherwise be extended.
                if (targetFile.exists()) {
                    System.out.println("文件存在 删除");
                    targetFile.delete();
                }
                try {
                    URL url = new URL(remoteUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                    // Any status other than 200 writes nothing, yet JS still gets the "preload"
                    // notice. The notice alone does not mean the file exists.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        try (InputStream input = connection.getInputStream();
                             FileOutputStream fos = new FileOutputStream(targetFile, true)) {
                            byte[] buffer = new byte[4096];
                            int length = 0;
                            while ((length = input.read(buffer)) != -1) {
                                fos.write(buffer, 0, length);
                            }
                        }
                    }
                    JSONObject res = new JSONObject();
                    res.put("key", "preload");
                    res.put("url", resKey);
                    sendToJs(res);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed download leaves no partial file, and JS still gets its "preload"
                    // notice, as after a non-200 response.
                    targetFile.delete();
                    try {
                        sendToJs(new JSONObject().put("key", "preload").put("url", resKey));
                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Compares canonical paths, so ".." and symlinks are resolved first. The separator-ended
     * prefix stops "/c/rootx/a" from matching root "/c/root". The root itself counts as inside,
     * and a canonicalization error counts as outside.
     */
    private static boolean isInsideRoot(File file) {
        try {
            String base = new File(rootPath).getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static String getFileNameByResKey(String resKey) {
        // split drops trailing empty strings, so "res/img/" gives "img". A key made only of
        // slashes gives an empty array and throws ArrayIndexOutOfBoundsException.
        String[] arr = resKey.split("/");
        String fileName = arr[arr.length - 1];
        return fileName;
    }

    // 通知js
    public static void sendToJs(JSONObject res) {
        String str = res.toString();
        nativeAndroid.callExternalInterface("sendToJS_Update", str);
    }
    // 地址转换
    public static String getFileDirByUrl(String key) {
        // Keeps everything up to and including the last '/'. With no '/', lastIndexOf returns -1
        // and the result is empty.
        String fileDir = key.substring(0, key.lastIndexOf('/') + 1);
        // Only the first "://" is changed, so the scheme becomes a directory level. The remaining
        // ':' characters, such as a port separator, become "#0A" on the next line.
        fileDir = fileDir.replaceFirst("://", "/");
        fileDir = fileDir.replace(":", "#0A");
        return fileDir;
    }

    public static void testDir(String rootPath, String key) {
        // Creates rootPath plus the key's directory if needed, logs whether it already existed,
        // then starts writeFile.
        String filePath = rootPath + getFileDirByUrl(key);
        System.out.println(filePath);
        File myPath = new File(filePath);

        if (!myPath.exists()) {
            myPath.mkdirs();
            System.out.println("新建" + filePath);
        } else {
            System.out.println("已存在 ：" + filePath);
        }
        writeFile();
    }

    // 文件写入
    private static void writeFile() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String urlKey = "https://cdn.game.example/index_native.html?sys=android&dorratiaBag=1";
                String filePath = "/sdcard/egretGame/" + UpdateProxy.getFileDirByUrl(urlKey);
                String fileName = filePath + "updatetest.txt";
                System.out.println("文件路径" + fileName);

                File targetFile = new File(fileName);
                try (FileInputStream fis = new FileInputStream(new File(fileName))) {
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }


}
