/*
 * Callback asked to open the comments of the given article.
 */
package ro.lorrerio.hotnewsro;

import ro.lorrerio.hotnewsro.datamodel.Article;

public interface OnCommentsSelectedListener {
    void onCommentsSelected(Article article);
}
