/*
 * Value holding a measured latency and the wall-clock time it was taken. LatencyProbe uses the
 * timestamp to decide whether a cached entry is still fresh.
 */
package app.vpn2;

public final class PingResult {
    public final int latencyMs;
    public final long timestamp;

    public PingResult(int latencyMs, long timestamp) {
        this.latencyMs = latencyMs;
        this.timestamp = timestamp;
    }

    /**
     * Stamps the result with the current time, so a cache entry ages from the moment it is
     * created.
     */
    public PingResult(int latencyMs) {
        this(latencyMs, System.currentTimeMillis());
    }

    /** The latency under the name Kotlin callers read ({@code it.value.latency}). */
    public final int getLatency() {
        return this.latencyMs;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PingResult)) {
            return false;
        }
        PingResult pingResult = (PingResult) obj;
        // Both fields take part, so two results with the same latency taken at different times are
        // not equal.
        return this.latencyMs == pingResult.latencyMs && this.timestamp == pingResult.timestamp;
    }

    public final int hashCode() {
        return Long.hashCode(this.timestamp) + (Integer.hashCode(this.latencyMs) * 31);
    }

    public final String toString() {
        return "PingResult(latency=" + this.latencyMs + ", timestamp=" + this.timestamp + ')';
    }
}
