/*
 * Plain enum of two orders: first in first out and last in first out.
 */
package com.norsalix.bike.bullet.photo.frame.editor.imageerror;

public enum TaskOrder {
    FIFO, LIFO
}
