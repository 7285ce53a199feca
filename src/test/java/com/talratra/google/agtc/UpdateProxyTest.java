package com.talratra.google.agtc;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sdk.api.SdkTestBase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The engine's update messages (channel "sendToNative_Update") against the local cache. */
public class UpdateProxyTest extends SdkTestBase {
    EgretNativeAndroid engine;

    /** The Egret host hands the remote root (the SDK server stand-in) and the cache directory. */
    @Before
    public void host() throws Exception {
        engine = new EgretNativeAndroid(game);
        // The trailing "/" matters because the tests build file paths by string joining, as in
        // rootPath + "img/logo.png".
        UpdateProxy.initUrl(server.url(), Files.createTempDirectory("egret").toString() + "/", engine);
    }

    private JSONObject ask(String message, int replyNo) {
        engine.deliver("sendToNative_Update", message);
        // replyNo counts every answer this engine has sent in the test, not only answers to this
        // message.
        await("reply " + replyNo, () -> engine.sentMessages("sendToJS_Update").size() >= replyNo);
        List<String> sent = engine.sentMessages("sendToJS_Update");
        return JSON.parseObject(sent.get(replyNo - 1));
    }

    @Test
    public void preloadedFileExistsInTheCache() {
        // Before preload, fileExits answers false. After preload, the file is non-empty and the
        // same question answers true.
        assertFalse(ask("{\"key\":\"fileExits\",\"url\":\"img/logo.png\"}", 1).getBoolean("data"));
        assertEquals("preload", ask("{\"key\":\"preload\",\"url\":\"img/logo.png\"}", 2).getString("key"));
        assertTrue(new File(UpdateProxy.rootPath + "img/logo.png").length() > 0);
        assertTrue(ask("{\"key\":\"fileExits\",\"url\":\"img/logo.png\"}", 3).getBoolean("data"));
    }

    @Test
    public void preloadThatCannotConnectIsStillAnswered() throws Exception {
        // Nothing should accept connections on port 1, so the download fails. It must still answer
        // with its url and leave no file behind.
        UpdateProxy.initUrl("https://localhost:1/", Files.createTempDirectory("egret").toString() + "/", engine);
        assertEquals("img/logo.png", ask("{\"key\":\"preload\",\"url\":\"img/logo.png\"}", 1).getString("url"));
        assertFalse(new File(UpdateProxy.rootPath + "img/logo.png").exists());
    }

    @Test
    public void saveLocalMd5WritesTheList() throws Exception {
        JSONObject reply = ask("{\"key\":\"saveLocalMd5\",\"url\":\"res/md5.json\",\"data\":{\"a.png\":\"0cc175b9\"}}", 1);
        assertEquals("res/md5.json", reply.getString("url"));
        String saved = new String(Files.readAllBytes(new File(UpdateProxy.rootPath + "res/md5.json").toPath()), StandardCharsets.UTF_8);
        assertEquals("0cc175b9", JSON.parseObject(saved).getString("a.png"));
        // A url that climbs out of the cache with "../../" must write no file there and send no
        // answer, so the count stays at 1.
        engine.deliver("sendToNative_Update", "{\"key\":\"saveLocalMd5\",\"url\":\"../../md5.json\",\"data\":{}}");
        assertFalse(new File(UpdateProxy.rootPath + "../../md5.json").exists());
        assertEquals(1, engine.sentMessages("sendToJS_Update").size());
    }
}
