package com.norsalix.bike.bullet.photo.frame.editor.components;

/**
 * Where data-collection setting changes would be published; DataCollectionSwitch only takes it.
 */
public interface ComponentSettings {
}
