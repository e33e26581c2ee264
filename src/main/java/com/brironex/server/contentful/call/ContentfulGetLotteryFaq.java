/*
 * Asks for the FAQ entry of one show. It sets the content type to "faq" and matches the show id,
 * turned into a string, against the entry's contentKey field; the result goes to
 * ContentfulLotteryFaqParser.
 */
package com.brironex.server.contentful.call;

import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.contentful.ContentfulContentType;
import com.brironex.server.contentful.response.ContentfulLotteryFaqParser;

public class ContentfulGetLotteryFaq extends ContentfulCallBase<ContentfulLotteryFaqParser> {
    public ContentfulGetLotteryFaq(ApiCallback<ContentfulLotteryFaqParser> callback, int showId) {
        super(ContentfulLotteryFaqParser.class, callback);

        setContentfulContentType(ContentfulContentType.FAQ);
        setContentKey(String.valueOf(showId));
    }
}
