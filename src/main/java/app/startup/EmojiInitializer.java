package app.startup;

import F3.StartupTask;

import U.Initializer;
import U.NamedThreadFactory;

import android.content.Context;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import s3.InitCallback;

public final class EmojiInitializer implements Initializer {
    public final Context appContext;

    public EmojiInitializer(Context context) {
        // Ensure we hold the Application context where possible
        this.appContext = context.getApplicationContext();
    }

    /**
     * Keeps the given context as is, unlike the one-argument constructor; the boolean is never
     * read.
     */
    public EmojiInitializer(Context context, boolean ignored) {
        this.appContext = context;
    }

    /**
     * Kicks off the initialization of the Emoji subsystem on a background thread.
     *
     * @param initCallback What to do when initialize completes
     */
    @Override
    public void initialize(InitCallback initCallback) {
        NamedThreadFactory namedThreadFactory = new NamedThreadFactory("EmojiCompatInitializer", 0);

        // With a core size of 0, a maximum of 1 and an unbounded deque, queued tasks run one at a
        // time on at most one thread.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                0,
                1,
                15L,
                TimeUnit.SECONDS,
                new LinkedBlockingDeque<>(),
                namedThreadFactory
        );

        // Lets that thread end after 15 idle seconds instead of staying alive.
        threadPoolExecutor.allowCoreThreadTimeOut(true);

        threadPoolExecutor.execute(new StartupTask(this, initCallback, threadPoolExecutor, 1));
    }
}
