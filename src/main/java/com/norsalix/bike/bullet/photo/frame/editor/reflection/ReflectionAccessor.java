package com.norsalix.bike.bullet.photo.frame.editor.reflection;

import java.lang.reflect.AccessibleObject;

/**
 * Makes reflected fields, methods and constructors usable.
 */
abstract class ReflectionAccessor {

    public abstract void makeAccessible(AccessibleObject ao);
}
