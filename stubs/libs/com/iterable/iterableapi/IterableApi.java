// Stand-in for the Iterable SDK's IterableApi (com.iterable:iterableapi, not served): talks to no
// server; an email update succeeds at once; app links it is handed are recorded.
package com.iterable.iterableapi;

import java.util.ArrayList;
import java.util.List;

public class IterableApi {
    private static final IterableApi instance = new IterableApi();
    private final IterableInAppManager inAppManager = new IterableInAppManager();
    private final List<String> appLinks = new ArrayList<>();

    public static IterableApi getInstance() {
        return instance;
    }

    public IterableInAppManager getInAppManager() {
        return inAppManager;
    }

    public void setEmail(String email) {
    }

    public void updateEmail(String newEmail, IterableHelper.SuccessHandler onSuccess, IterableHelper.FailureHandler onFailure) {
        if (onSuccess != null) onSuccess.onSuccess(null);
    }

    public boolean handleAppLink(String uri) {
        appLinks.add(uri);
        return false;
    }

    public List<String> getHandledAppLinks() {
        return appLinks;
    }
}
