/*
 * Callback that receives the address of a chosen video.
 */
package ro.lorrerio.hotnewsro;

public interface OnVideoSelectedListener {
    void onVideoSelected(String videoUrl);
}
