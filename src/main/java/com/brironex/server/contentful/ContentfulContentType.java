/*
 * Maps each content category to the type id that setContentfulContentType sends as the
 * "content_type" request parameter.
 */
package com.brironex.server.contentful;

public enum ContentfulContentType {
    FAQ("faq"),
    STAFF_PICK("staffPick"),
    STATIC_PAGE("staticPage");

    private String mId;

    ContentfulContentType(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }
}
