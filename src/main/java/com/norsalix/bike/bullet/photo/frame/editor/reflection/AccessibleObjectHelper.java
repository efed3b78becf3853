/*
 * A ReflectionAccessor that opens any reflected member by calling setAccessible(true) on it.
 */
package com.norsalix.bike.bullet.photo.frame.editor.reflection;

import java.lang.reflect.AccessibleObject;

final class AccessibleObjectHelper extends ReflectionAccessor {
    AccessibleObjectHelper() {
    }

    @Override
    public void makeAccessible(AccessibleObject ao) {
        ao.setAccessible(true);
    }
}
