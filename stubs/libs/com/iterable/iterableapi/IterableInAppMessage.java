// Stand-in for the Iterable SDK's IterableInAppMessage (com.iterable:iterableapi, not served).
package com.iterable.iterableapi;

import org.json.JSONObject;

import java.util.Date;

public class IterableInAppMessage {
    private final String messageId;
    private final Integer campaignId;
    private final JSONObject customPayload;
    private final Date createdAt;

    public IterableInAppMessage(String messageId, Integer campaignId, JSONObject customPayload, Date createdAt) {
        this.messageId = messageId;
        this.campaignId = campaignId;
        this.customPayload = customPayload;
        this.createdAt = createdAt;
    }

    public String getMessageId() {
        return messageId;
    }

    public Integer getCampaignId() {
        return campaignId;
    }

    public JSONObject getCustomPayload() {
        return customPayload;
    }

    public Date getCreatedAt() {
        return createdAt;
    }
}
