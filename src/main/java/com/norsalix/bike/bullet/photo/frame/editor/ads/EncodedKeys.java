/*
 * Holds the byte arrays that AdConfig turns into request strings, one field per host, path,
 * parameter name or header name. The class is package-private, so only code in the ads package can
 * read these fields.
 */
package com.norsalix.bike.bullet.photo.frame.editor.ads;

class EncodedKeys {
    /**
     * The non-final arrays can be reassigned from within the package at run time. For the final
     * ones only the reference is fixed, and their contents can still be overwritten.
     */
    static byte[] hostBase = {};
    static byte[] pathTrending = {};
    static byte[] pathTopic = {};
    static byte[] pathSearch = {};
    static byte[] pathPopular = {};
    static byte[] pathRecent = {};
    static byte[] pathNew = {};
    static byte[] pathHot = {};
    static byte[] keyA = {};
    static byte[] keyE = {};
    static byte[] keyF = {};
    static byte[] keyD = {};
    static byte[] keyC = {};
    static final byte[] paramName = {};
    static final byte[] paramSource = {};
    static final byte[] keyB = {};
    static final byte[] keyG = {};
    static final byte[] keyH = {};
    static final byte[] keyI = {};
    static final byte[] keyJ = {};
    static final byte[] keyK = {};
    static final byte[] paramQuery = {};
    static byte[] paramUser = {};
    static byte[] paramPage = {};
    static final byte[] paramKeyM = {};
    static final byte[] paramId = {};
    static final byte[] paramType = {};
    static final byte[] paramSize = {};
    static byte[] pathLatest = {};
    static final byte[] pathMisc = {};
    static final byte[] pathFeed = {};
}
