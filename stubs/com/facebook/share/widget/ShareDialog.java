// Stand-in for the Facebook SDK's share dialog. show() keeps the content in ShareDialog.shown (for a
// test to read) and starts the (absent) share screen with startActivityForResult(REQUEST_CODE);
// when that result reaches the CallbackManager the callback was registered with, RESULT_OK reports
// success with the id of the new post, any other result code a cancel.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class ShareDialog {
    public static final int REQUEST_CODE = 7102;
    public static final String ACTION_SHARE = "com.facebook.stub.SHARE";

    /** Test hook: every content a share dialog was shown, in order. */
    public static final List<ShareContent> shown = new CopyOnWriteArrayList<>();

    private final Activity activity;
    private String postId;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /** Link and photo content can both be shown. */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.register(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Sharer.Result(postId));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public void show(ShareContent content) {
        shown.add(content);
        postId = UUID.randomUUID().toString();
        activity.startActivityForResult(new Intent(ACTION_SHARE), REQUEST_CODE);
    }
}
