package ro.lorrerio.hotnewsro.datamodel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public interface IArticleConstants {
    /**
     * The date format of stored comment lists.
     */
    DateFormat LIST_FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
}
