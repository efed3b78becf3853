/*
 * Plain enum of three load-source labels: network, disc cache, memory cache.
 */
package com.norsalix.bike.bullet.photo.frame.editor.imageerror;

public enum LoadSource{
    NETWORK,
    DISC_CACHE,
    MEMORY_CACHE
}
