package ro.lorrerio.hotnewsro.datamodel;

/**
 * One reader comment; lists of them are stored as JSON (CommentExtractor).
 */
public class Comment extends ABaseContent {
}
