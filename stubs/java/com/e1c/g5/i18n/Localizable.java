// Stand-in for the maker's i18n (com.e1c.g5.i18n), which is not published: a plain marker.
package com.e1c.g5.i18n;

/**
 * Marks an interface of messages that {@link LocalizableFactory} implements.
 */
public @interface Localizable {
}
