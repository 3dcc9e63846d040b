/*
 * A single getter for an analytics code string, supplied by implementers.
 */
package ro.lorrerio.hotnewsro;

public interface IAnalytics {
    String getAnalyticsCode();
}
