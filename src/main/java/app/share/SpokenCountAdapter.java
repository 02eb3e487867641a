package app.share;

import f.k.b.a.b;

/**
 * Declares no members of its own; only fixes the type to String.
 */
public final class SpokenCountAdapter
        extends b<String> {
}
