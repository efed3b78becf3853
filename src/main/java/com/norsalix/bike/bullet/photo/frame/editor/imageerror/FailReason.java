/*
 * Immutable value that pairs a FailureReason category with the Throwable behind a load failure;
 * both are fixed at construction and only read afterwards.
 */
package com.norsalix.bike.bullet.photo.frame.editor.imageerror;

public class FailReason {
    /**
     * The getter names run crosswise to the fields: getReason returns this enum field cause, and
     * getCause returns the Throwable stored in reason.
     */
    private final FailureReason cause;
    private final Throwable reason;

    /**
     * @param cause Error type
     * @param reason Error instance
     */
    public FailReason(FailureReason cause, Throwable reason) {
        this.cause = cause;
        this.reason = reason;
    }

    /** Returns cause of loading failure */
    public FailureReason getReason() {
        return cause;
    }

    /** Returns error instance which caused loading failure */
    public Throwable getCause() {
        return reason;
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
