// Stand-in for AIHelp's init callback, told once the support service is set up.
package net.aihelp.ui.listener;

public interface OnAIHelpInitializedCallback {
    void onAIHelpInitialized();
}
