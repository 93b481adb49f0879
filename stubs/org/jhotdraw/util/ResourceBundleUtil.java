// Stand-in for JHotDraw 7, written from the project's callers: a thin wrapper of a ResourceBundle.
package org.jhotdraw.util;

import java.util.ResourceBundle;

public class ResourceBundleUtil {
    private final ResourceBundle bundle;

    public ResourceBundleUtil(ResourceBundle bundle) {
        this.bundle = bundle;
    }

    /** Loads the bundle with java.util.ResourceBundle (throws MissingResourceException if absent). */
    public static ResourceBundleUtil getBundle(String baseName) {
        return new ResourceBundleUtil(ResourceBundle.getBundle(baseName));
    }

    /** The string for the key (throws MissingResourceException if absent). */
    public String getString(String key) {
        // Unlike this stub, JHotDraw returns the key when missing.
        return bundle.getString(key);
    }
}
