// Stand-in for AIHelp's choice of who a conversation starts with.
package net.aihelp.config.enums;

public enum ConversationIntent {
    HUMAN_SUPPORT
}
