/*
 * Gives a character set name and a yes-or-no flag that implementers set.
 */
package ro.lorrerio.hotnewsro;

public interface ICharset {
    String getCharset();

    boolean allowsFacebook();
}
