/*
 * Downloads the comments document at the stored url in the stored charset. It passes the text to
 * the behaviour chosen by the feed type, and that behaviour adds the comments to the caller's
 * list. Network and parse errors reach the caller unchanged.
 */
package ro.lorrerio.hotnewsro.parsers;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

import ro.lorrerio.hotnewsro.behaviors.base.ABehavior;
import ro.lorrerio.hotnewsro.datamodel.Comment;

/**
 * Fetches an article's comments and hands them to its feed type's behaviour.
 */
public class CommentParser extends AbstractParser {
    private final String mCommentsUrl;
    private final int mFeedType;
    private final String mCharset;

    public CommentParser(String commentsUrl, int feedType, String charset) {
        mCommentsUrl = commentsUrl;
        mFeedType = feedType;
        mCharset = charset;
    }

    public void parse(ArrayList<Comment> comments) throws MalformedURLException, XmlPullParserException, IOException {
        String feed = fetch(null, mCommentsUrl, true, mCharset);
        ABehavior.forFeedType(mFeedType).parseComments(comments, feed);
    }
}
