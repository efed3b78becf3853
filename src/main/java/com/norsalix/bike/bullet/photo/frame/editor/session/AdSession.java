/*
 * A session's view and native flag are fixed at construction. Its started and finished flags only
 * ever go from false to true, and its Publisher keeps published events as strings in call order.
 */
package com.norsalix.bike.bullet.photo.frame.editor.session;

import android.view.View;

import com.startapp.android.publish.adsCommon.video.VideoEvents;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A measured ad: the view it shows in, whether it is native and started, and the publisher that
 * records its events.
 */
public class AdSession {

    /** Records the session's events, each with its properties. */
    public static class Publisher {
        private final List<String> events = new ArrayList<>();
        private VideoEvents videoEvents;

        public void publishEvent(String name) {
            publishEvent(name, null);
        }

        public void publishEvent(String name, JSONObject properties) {
            // The entry is the bare name, or the name, a space and the JSON text of the properties
            // when they are given.
            events.add(properties == null ? name : name + " " + properties);
        }

        /**
         * Returns the live list, not a copy, so callers see events published later.
         */
        public List<String> getEvents() {
            return events;
        }

        public VideoEvents getVideoEvents() {
            return videoEvents;
        }

        public void setVideoEvents(VideoEvents videoEvents) {
            this.videoEvents = videoEvents;
        }
    }

    private final View view;
    private final boolean isNative;
    private final Publisher publisher = new Publisher();
    /**
     * No method resets either flag, and start does not look at finished.
     */
    private boolean started;
    private boolean finished;

    public AdSession(View view, boolean isNative) {
        this.view = view;
        this.isNative = isNative;
    }

    public View getView() {
        return view;
    }

    public boolean isNative() {
        return isNative;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isFinished() {
        return finished;
    }

    public void start() {
        started = true;
    }

    public void finish() {
        finished = true;
    }

    public Publisher getPublisher() {
        return publisher;
    }
}
