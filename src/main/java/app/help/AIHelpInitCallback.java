package app.help;

import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

import app.net.LogUtil;

/**
 * Told by AIHelp when its initialisation has finished.
 */
public class AIHelpInitCallback implements OnAIHelpInitializedCallback {
    /**
     * Only logs that AIHelp finished; no other state changes here.
     */
    @Override
    public void onAIHelpInitialized() {
        LogUtil.showLog("AIHelp-onAIHelpInitialized");
    }
}
