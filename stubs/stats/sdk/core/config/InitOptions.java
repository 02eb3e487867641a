// Stand-in for the Zhuge analytics SDK's start options (app key and channel), under the name the code
// gives them; see com.zhuge.analysis.stat.ZhugeSDK.
package stats.sdk.core.config;

public class InitOptions {
    private final String key;
    private final String channel;

    private InitOptions(Builder builder) {
        this.key = builder.key;
        this.channel = builder.channel;
    }

    public static class Builder {
        private String key;
        private String channel;

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public InitOptions create() {
            return new InitOptions(this);
        }
    }
}
