// Stand-in for the maker's com.e1c.annotations.ParametersAreNonnullByDefault, which is not
// published: a plain marker.
package com.e1c.annotations;

/**
 * Parameters in the annotated package are non-null unless annotated otherwise.
 */
public @interface ParametersAreNonnullByDefault {
}
