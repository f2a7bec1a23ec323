// Stand-in for the InMobi SDK: only what the project calls; no network.
package com.inmobi.ads;

/** A failed request's status (the stand-in's numeric placements always fill). */
public class InMobiAdRequestStatus {
    private final StatusCode code;
    private final String message;

    /**
     * Only NO_FILL exists here; the real enum has many codes.
     */
    public enum StatusCode { NO_FILL }

    InMobiAdRequestStatus(StatusCode code, String message) {
        this.code = code;
        this.message = message;
    }

    public StatusCode getStatusCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
