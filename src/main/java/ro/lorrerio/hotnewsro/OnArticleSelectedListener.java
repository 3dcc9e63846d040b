/*
 * Callback for a chosen article; the flag says whether to read it inplace.
 */
package ro.lorrerio.hotnewsro;

import ro.lorrerio.hotnewsro.datamodel.Article;

public interface OnArticleSelectedListener {
    void onArticleSelected(Article article, boolean readInplace);
}
