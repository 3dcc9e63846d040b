package ro.lorrerio.hotnewsro;

import java.util.HashMap;

import ro.lorrerio.hotnewsro.datamodel.Feed;

/**
 * The edition's catalogue of news sources, keyed by source name.
 */
public interface IMainFeed {
    HashMap<String, Feed> getFeedList();
}
