/*
 * Ways to record errors and messages. GlobalFactory.getCrashes supplies an instance that writes to
 * the Android log.
 */
package ro.lorrerio.hotnewsro.hygiene;

import java.util.Dictionary;

public interface ICrashes {
    void recordException(Throwable throwable);

    void recordException(String key, String value, Throwable throwable);

    void recordException(Dictionary<String, String> properties, Throwable throwable);

    void log(String message);
}
