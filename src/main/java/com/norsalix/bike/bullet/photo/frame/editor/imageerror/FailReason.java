/*
 * Immutable value that pairs a FailureReason category with the Throwable behind a load failure;
 * both are fixed at construction and only read afterwards.
 */
package com.norsalix.bike.bullet.photo.frame.editor.imageerror;

public class FailReason {
    private final FailureReason type;
    private final Throwable cause;

    /**
     * @param type Error type
     * @param cause Error instance
     */
    public FailReason(FailureReason type, Throwable cause) {
        this.type = type;
        this.cause = cause;
    }

    /** Returns type of loading failure */
    public FailureReason getType() {
        return type;
    }

    /** Returns error instance which caused loading failure */
    public Throwable getCause() {
        return cause;
    }

    /** Describes fail types */
    public enum FailureReason {
        /** IOException occurred during image loading */
        IO_ERROR,
        /** Error occurred during image decoding */
        DECODING_ERROR,
        /** Network access is denied */
        NETWORK_DENIED,
        /** Insufficient RAM during bitmap decoding */
        OUT_OF_MEMORY,
        /** Unknown error occurred during image loading */
        UNKNOWN
    }
}
