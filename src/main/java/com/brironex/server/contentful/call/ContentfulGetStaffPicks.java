/*
 * Sets up a Contentful call for the STAFF_PICK content type. The ContentfulStaffPicksParser class
 * and the callback go to ContentfulCallBase, and the content type is set right after that
 * constructor.
 */
package com.brironex.server.contentful.call;

import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.contentful.ContentfulContentType;
import com.brironex.server.contentful.response.ContentfulStaffPicksParser;

public class ContentfulGetStaffPicks extends ContentfulCallBase<ContentfulStaffPicksParser> {
    public ContentfulGetStaffPicks(ApiCallback<ContentfulStaffPicksParser> callback) {
        super(ContentfulStaffPicksParser.class, callback);

        setContentfulContentType(ContentfulContentType.STAFF_PICK);
    }
}
