// Stand-in for AIHelp's user settings: who the support conversation is with.
package net.aihelp.config;

public class UserConfig {
    private final String userId;
    private final String userName;
    private final String customData;

    private UserConfig(String userId, String userName, String customData) {
        this.userId = userId;
        this.userName = userName;
        this.customData = customData;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getCustomData() {
        return customData;
    }

    public static class Builder {
        private String userId;
        private String userName;
        private String customData;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder setCustomData(String customData) {
            this.customData = customData;
            return this;
        }

        public UserConfig build() {
            return new UserConfig(userId, userName, customData);
        }
    }
}
