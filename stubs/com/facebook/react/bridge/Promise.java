// Stand-in for React Native's Promise: how a module answers a JavaScript call.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code);

    void reject(Throwable throwable);
}
