/*
 * Callback that receives a number of comments once it is counted.
 */
package ro.lorrerio.hotnewsro;

public interface OnCommentsCountedListener {
    void onCommentsCounted(int commentCount);
}
