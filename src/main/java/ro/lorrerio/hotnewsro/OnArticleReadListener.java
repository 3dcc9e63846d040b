/*
 * Callback told when an article is read, or asked to refresh without one.
 */
package ro.lorrerio.hotnewsro;

import ro.lorrerio.hotnewsro.datamodel.Article;

public interface OnArticleReadListener {
    void onArticleRead(Article article);

    void forceUpdate();
}
