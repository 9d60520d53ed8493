/*
 * An immutable value holding total and session byte counts for download and upload, plus the
 * current speeds as floats. Equality, hashing and the text form cover the same six fields, so two
 * instances with equal fields act as the same key in hash-based collections.
 */
package app.tunnel;



public final class RealTimeStats {
    public final float currentDownloadSpeed;
    public final float currentUploadSpeed;
    public final long sessionDownloadBytes;
    public final long sessionUploadBytes;
    public final long totalDownloadBytes;
    public final long totalUploadBytes;

    public RealTimeStats(long totalDownloadBytes, long totalUploadBytes, float currentDownloadSpeed, float currentUploadSpeed, long sessionDownloadBytes, long sessionUploadBytes) {
        this.totalDownloadBytes = totalDownloadBytes;
        this.totalUploadBytes = totalUploadBytes;
        this.currentDownloadSpeed = currentDownloadSpeed;
        this.currentUploadSpeed = currentUploadSpeed;
        this.sessionDownloadBytes = sessionDownloadBytes;
        this.sessionUploadBytes = sessionUploadBytes;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RealTimeStats)) {
            return false;
        }
        RealTimeStats realTimeStats = (RealTimeStats) obj;
        if (this.totalDownloadBytes != realTimeStats.totalDownloadBytes) {
            return false;
        }
        if (this.totalUploadBytes != realTimeStats.totalUploadBytes) {
            return false;
        }
        // Float.compare is used rather than ==, so NaN equals NaN and 0.0f differs from -0.0f,
        // which keeps equality consistent with Float.hashCode.
        if (Float.compare(this.currentDownloadSpeed, realTimeStats.currentDownloadSpeed) != 0) {
            return false;
        }
        if (Float.compare(this.currentUploadSpeed, realTimeStats.currentUploadSpeed) != 0) {
            return false;
        }
        if (this.sessionDownloadBytes != realTimeStats.sessionDownloadBytes) {
            return false;
        }
        return this.sessionUploadBytes == realTimeStats.sessionUploadBytes;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in constructor order with multiplier 31; for example, if every field
        // hash were 1 the steps give (1*31+1)*31 = 992, then (1+992)*31 = 30783, then
        // ((1+30783)*31+1)*31 = 29583455, and finally 1 + 29583455 = 29583456.
        int i = (Long.hashCode(this.totalDownloadBytes) * 31 + Long.hashCode(this.totalUploadBytes)) * 31;
        int b = (Float.hashCode(this.currentDownloadSpeed) + i) * 31;
        int i1 = ((Float.hashCode(this.currentUploadSpeed) + b) * 31 + Long.hashCode(this.sessionDownloadBytes)) * 31;
        return Long.hashCode(this.sessionUploadBytes) + i1;
    }

    @Override
    public final String toString() {
        // Produces text such as RealTimeStats(totalDownloadBytes=10, totalUploadBytes=5,
        // currentDownloadSpeed=1.5, currentUploadSpeed=0.0, sessionDownloadBytes=2,
        // sessionUploadBytes=1).
        StringBuilder sb = new StringBuilder("RealTimeStats(totalDownloadBytes=");
        sb.append(this.totalDownloadBytes);
        sb.append(", totalUploadBytes=");
        sb.append(this.totalUploadBytes);
        sb.append(", currentDownloadSpeed=");
        sb.append(this.currentDownloadSpeed);
        sb.append(", currentUploadSpeed=");
        sb.append(this.currentUploadSpeed);
        sb.append(", sessionDownloadBytes=");
        sb.append(this.sessionDownloadBytes);
        sb.append(", sessionUploadBytes=");
        sb.append(this.sessionUploadBytes);
        sb.append(")");
        return sb.toString();
    }
}
