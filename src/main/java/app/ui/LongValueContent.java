/*
 * Stores the arguments of the download progress dialog and replays them on invoke with the given
 * composer; the second invoke argument is ignored.
 */
package app.ui;

import androidx.compose.runtime.Composer;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public final class LongValueContent implements Function2 {
    public final boolean $displayLabel;
    public final int $progress;
    public final long $totalBytes;
    public final long $transferredBytes;
    public final int $unknownSize;

    /**
     * The constructor order differs from the call order. For example, new LongValueContent(100,
     * true, 40, 40, 0) calls showDownloadProgressDialog(40, 100, 40, true, composer, 0).
     */
    public LongValueContent(long j, boolean z, long j2, int i, int i2) {
        this.$progress = i;
        this.$totalBytes = j;
        this.$transferredBytes = j2;
        this.$displayLabel = z;
        this.$unknownSize = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        VpnAppDialogs.showDownloadProgressDialog(this.$progress, this.$totalBytes, this.$transferredBytes, this.$displayLabel, (Composer) obj, this.$unknownSize);
        return Unit.INSTANCE;
    }
}
