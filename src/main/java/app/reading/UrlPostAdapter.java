package app.reading;

import f.k.b.a.b;

/**
 * Declares no members of its own; only fixes the type to String.
 */
public final class UrlPostAdapter
        extends b<String> {
}
