/*
 * Callback with no arguments, invoked through onEmptyInitialize.
 */
package ro.lorrerio.hotnewsro;

public interface OnEmptyInitializerListener {
    void onEmptyInitialize();
}
