package app.sequences;

import java.util.Iterator;

/**
 * A lazily read run of values; each iterator call starts a pass over them.
 */
public interface Sequence<T> {

    Iterator<T> iterator();
}
