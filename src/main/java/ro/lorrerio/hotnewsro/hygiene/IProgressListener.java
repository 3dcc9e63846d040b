package ro.lorrerio.hotnewsro.hygiene;

import android.os.Bundle;

/**
 * Receives progress bundles: "prog_value" (int, 0..100, -1 for none) and "prog_text" (String).
 */
public interface IProgressListener {
    void listenForProgress(Bundle progress);
}
