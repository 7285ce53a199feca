// Stand-in for the AIHelp customer-support SDK. init tells the init callback (on the main looper);
// the user given to updateUserInfo and each conversation opened are kept for a test to read. No support screen is shown and nothing is sent anywhere.
package net.aihelp.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.aihelp.config.ConversationConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AIHelpSupport {
    /** Test hook: the user last given to updateUserInfo. */
    public static UserConfig userConfig;
    /** Test hook: every conversation opened, in order. */
    public static final List<ConversationConfig> conversations = new CopyOnWriteArrayList<>();

    private static OnAIHelpInitializedCallback initializedCallback;

    public static void init(Context context, String appKey, String domain, String appId, String language) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (initializedCallback != null) {
                    initializedCallback.onAIHelpInitialized();
                }
            }
        });
    }

    public static void setOnAIHelpInitializedCallback(OnAIHelpInitializedCallback callback) {
        initializedCallback = callback;
    }

    public static void updateUserInfo(UserConfig config) {
        userConfig = config;
    }

    public static void showConversation(ConversationConfig config) {
        conversations.add(config);
    }
}
