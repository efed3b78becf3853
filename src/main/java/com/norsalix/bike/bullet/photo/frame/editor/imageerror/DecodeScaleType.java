/*
 * Lists the ways an image may be scaled during decoding, from no scaling through integer
 * sub-sampling to exact fitting; the constants carry no data or behaviour.
 */
package com.norsalix.bike.bullet.photo.frame.editor.imageerror;

public enum DecodeScaleType {
    /** Don't scale image */
    NONE,

    NONE_SAFE,

    /** Down-sample the image by an integer factor which is a power of 2. */
    IN_SAMPLE_POWER_OF_2,

    /** Down-sample the image by an integer subsampling factor. */
    IN_SAMPLE_INT,

    /** Scale the image to fit the target size exactly. */
    EXACTLY,

    /**
     * Scale the image to fit the maximum / minimal dimension of the target
     * size and stretch (if necessary) to fit the target size exactly.
     */
    EXACTLY_STRETCHED;
}
