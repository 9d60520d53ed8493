/*
 * Bundles the snapshot state cells of one speed test run with its scope and StatsDatabase, so the
 * caller's cells and SpeedTestController.startTest see the same values. Most cells come from the
 * caller, and several alias fields point at the same cell, so a write through one name is seen
 * through the other. The user, error, completedAt and both per-phase progress cells are created
 * here, a new set for each instance.
 */
package app.screens;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import app.vpn.model.DeviceInfo;
import app.vpn2.StatsDatabase;
import androidx.compose.runtime.PrimitiveSnapshotStateKt;
import androidx.compose.runtime.SnapshotLongStateKt;
import androidx.compose.runtime.SnapshotStateKt;
import kotlinx.coroutines.CoroutineScope;

public final class SpeedTestState {
    public final MutableFloatState downloadSpeed;
    public final MutableFloatState uploadSpeed;
    public final MutableState result;
    public final MutableLongState startTime;
    public final MutableLongState elapsed;
    public final MutableFloatState progress;
    public final MutableFloatState pingA;
    public final MutableFloatState jitter;
    public final MutableFloatState packetLoss;
    public final MutableFloatState throughput;
    public final MutableFloatState peak;
    public final MutableFloatState average;
    public final CoroutineScope scope;
    public final MutableState status;
    public final MutableLongState duration;
    public final State progressState;
    public final StatsDatabase testRunner;
    // Members the controller and the test steps read: the saving database, the signed-in user,
    // the final figures, per-phase progress, the error text and the byte total.
    public final StatsDatabase repository;
    public final MutableState<DeviceInfo> user = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
    public final MutableState<String> error = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
    public final MutableLongState completedAt = SnapshotLongStateKt.mutableLongStateOf(0L);
    public final MutableFloatState downloadProgress = PrimitiveSnapshotStateKt.mutableFloatStateOf(0f);
    public final MutableFloatState uploadProgress = PrimitiveSnapshotStateKt.mutableFloatStateOf(0f);
    public final MutableFloatState download;
    public final MutableFloatState upload;
    public final MutableFloatState ping;
    public final MutableFloatState uploadPeak;
    public final MutableLongState totalBytesTransferred;

    public SpeedTestState(MutableFloatState downloadSpeed, MutableFloatState uploadSpeed, MutableState result,
                   MutableLongState startTime, MutableLongState elapsed, MutableFloatState progress,
                   MutableFloatState pingA, MutableFloatState jitter, MutableFloatState packetLoss,
                   MutableFloatState throughput, MutableFloatState peak, MutableFloatState average,
                   CoroutineScope scope, MutableState status, MutableLongState duration,
                   State progressState, StatsDatabase testRunner) {
        this.downloadSpeed = downloadSpeed;
        this.uploadSpeed = uploadSpeed;
        this.result = result;
        this.startTime = startTime;
        this.elapsed = elapsed;
        this.progress = progress;
        this.pingA = pingA;
        this.jitter = jitter;
        this.packetLoss = packetLoss;
        this.throughput = throughput;
        this.peak = peak;
        this.average = average;
        this.scope = scope;
        this.status = status;
        this.duration = duration;
        this.progressState = progressState;
        this.testRunner = testRunner;
        // repository and testRunner are the same StatsDatabase, stored under two names.
        this.repository = testRunner;
        // The final figures are the ones the steps leave: download Mbps in packetLoss, upload
        // peak in average, the measured ping in uploadSpeed; bytes add up in elapsed.
        this.download = packetLoss;
        this.uploadPeak = average;
        // upload and uploadPeak are the same cell as average. Writing 40f through upload makes
        // uploadPeak and average read 40f as well.
        this.upload = average;
        this.ping = uploadSpeed;
        this.totalBytesTransferred = elapsed;
    }

    /**
     * Clears a run's headline figures and restarts its clock: both speeds go to 0, result to null,
     * startTime to the current time in milliseconds and elapsed to 0.
     */
    public final void reset() {
        // Because ping aliases uploadSpeed, this also zeroes ping.
        this.downloadSpeed.setFloatValue(0.0f);
        this.uploadSpeed.setFloatValue(0.0f);
        this.result.setValue(null);
        long currentTimeMillis = System.currentTimeMillis();
        this.startTime.setLongValue(currentTimeMillis);
        // elapsed is also the byte total, so totalBytesTransferred restarts at 0. progress, pingA,
        // jitter, packetLoss, peak, average and the cells created in this class keep their values.
        this.elapsed.setLongValue(0L);
    }
}
