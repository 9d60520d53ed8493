package app.ui;

import com.valtavo.ralnora.MainActivity;

import app.vpn2.DesktopAuthManager;

import results.ResultUtils;

import continuation.TaskScope;

import core.UnitValue;

import coroutines.TaskContinuation;

import intrinsics.SuspendState;

import suspending.SuspendTask;

import functions.ComposableContent;

public final class ActivityStartupTask extends SuspendTask implements ComposableContent {
    public final MainActivity $activity;

    @Override // suspending.SuspendTask
    public final Object invokeSuspend(Object obj) {
        SuspendState coroutineSuspended = SuspendState.COROUTINE_SUSPENDED;
        ResultUtils.throwIfFailure(obj);
        try {
            DesktopAuthManager.lock.getInstance().refresh(this.$activity);
        } catch (Exception e) {
            // Failures are ignored here.
            e.getMessage();
        }
        return UnitValue.INSTANCE;
    }

    public ActivityStartupTask(MainActivity mainActivity, TaskContinuation continuation) {
        super(2, continuation);
        this.$activity = mainActivity;
    }

    @Override // suspending.SuspendTask
    public final TaskContinuation create(Object obj, TaskContinuation continuation) {
        return new ActivityStartupTask(this.$activity, continuation);
    }

    @Override // functions.ComposableContent
    public final Object invoke(Object obj, Object obj2) {
        ActivityStartupTask task = (ActivityStartupTask) create((TaskScope) obj, (TaskContinuation) obj2);
        UnitValue unit = UnitValue.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }
}
