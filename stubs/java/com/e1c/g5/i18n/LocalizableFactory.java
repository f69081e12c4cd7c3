// Stand-in for the maker's i18n (com.e1c.g5.i18n), which is not published: it serves only the
// default texts, with no translations.
package com.e1c.g5.i18n;

import java.lang.reflect.Proxy;
import java.text.MessageFormat;

public final class LocalizableFactory {

    private LocalizableFactory() {
    }

    /**
     * @return a proxy of the interface whose every method returns its {@link DefaultString} text,
     * formatted by {@link MessageFormat} with the method's arguments
     */
    public static <T> T create(Class<T> type) {
        Object proxy = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (instance, method, args) -> MessageFormat.format(method.getAnnotation(DefaultString.class).value(), args));
        return type.cast(proxy);
    }
}
