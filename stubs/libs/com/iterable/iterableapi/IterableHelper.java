// Stand-in for the Iterable SDK's IterableHelper callbacks (com.iterable:iterableapi, not served).
package com.iterable.iterableapi;

import org.json.JSONObject;

public class IterableHelper {
    public interface SuccessHandler {
        void onSuccess(JSONObject data);
    }

    public interface FailureHandler {
        void onFailure(String reason, JSONObject data);
    }
}
