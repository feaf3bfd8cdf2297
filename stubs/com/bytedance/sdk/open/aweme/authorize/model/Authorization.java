// Stand-in for the Douyin open SDK's Authorization (not served by any registry): the scopes an
// authorization request asks for.
package com.bytedance.sdk.open.aweme.authorize.model;

public class Authorization {
    public static class Request {
        public String scope;
        public String optionalScope1;
    }
}
