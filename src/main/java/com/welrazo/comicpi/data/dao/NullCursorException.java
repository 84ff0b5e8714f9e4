/*
 * Unchecked exception that queryList throws when the database hands back no cursor, so callers
 * need not declare it.
 */
package com.welrazo.comicpi.data.dao;

/** Thrown when a query gives no cursor at all (as opposed to an empty one). */
public class NullCursorException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public NullCursorException() {
        super("query returned a null cursor");
    }
}
