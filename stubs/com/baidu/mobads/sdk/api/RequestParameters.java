// Stand-in for the Baidu ad SDK's RequestParameters (not served by any registry), for this app's
// build under Robolectric: the app only builds one for a feed ad request.
package com.baidu.mobads.sdk.api;

public class RequestParameters {
    public static class Builder {
        public Builder downloadAppConfirmPolicy(int policy) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
