package com.telrino.customerapp.rider.MapHelper;

import com.google.gson.annotations.SerializedName;

/**
 * One origin-destination element of a Google Distance Matrix reply.
 */
public class Element {
    private Duration duration;
    @SerializedName("duration_in_traffic")
    private Duration durationInTraffic;

    public Duration getDuration() {
        return duration;
    }

    public Duration getDurationInTraffic() {
        return durationInTraffic;
    }

    /**
     * A duration as display text and as seconds.
     */
    public static class Duration {
        private String text;
        private long value;

        public String getText() {
            return text;
        }

        public long getValue() {
            return value;
        }
    }
}
