// Stand-in for the Iterable SDK's in-app message store (com.iterable:iterableapi, not served): with no
// server there are no messages.
package com.iterable.iterableapi;

import java.util.Collections;
import java.util.List;

public class IterableInAppManager {
    public List<IterableInAppMessage> getMessages() {
        return Collections.emptyList();
    }

    public void showMessage(IterableInAppMessage message) {
    }
}
