package com.google.android.play.agesignals;

/** Stand-in for the Play age-signals service's request, which carries nothing here. */
public class AgeSignalsRequest {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public AgeSignalsRequest build() {
            return new AgeSignalsRequest();
        }
    }
}
