// Stand-in for the maker's com.e1c.annotations.Nonnull, which is not published: a plain marker.
package com.e1c.annotations;

/**
 * The annotated element is never null.
 */
public @interface Nonnull {
}
