// Stand-in for the Iterable SDK's in-app message store (com.iterable:iterableapi, not served): with no
// server, it holds the messages it is given and records the ones it is asked to show.
package com.iterable.iterableapi;

import java.util.ArrayList;
import java.util.List;

public class IterableInAppManager {
    private final List<IterableInAppMessage> messages = new ArrayList<>();
    private final List<IterableInAppMessage> shown = new ArrayList<>();

    public List<IterableInAppMessage> getMessages() {
        return messages;
    }

    public void showMessage(IterableInAppMessage message) {
        shown.add(message);
    }

    public List<IterableInAppMessage> getShownMessages() {
        return shown;
    }
}
