/*
 * Global hooks that let RxJava schedulers be replaced. initScheduler calls the Callable directly
 * when no init handler is set and otherwise passes it to the handler. applyOnScheduler returns the
 * scheduler unchanged when no handler is set and otherwise returns the handler's result. A
 * throwable from a handler or Callable is rethrown through ExceptionHelper.wrapOrThrow, and a null
 * Callable argument or a null result from the Callable path raises NullPointerException.
 */
package scheduler;

import java.util.concurrent.Callable;

import io.reactivex.rxjava3.core.Scheduler;

import io.reactivex.rxjava3.internal.util.ExceptionHelper;

import util.function.ThrowingFunction;

public final class SchedulerHooks {
    /**
     * Both handlers are read into a local once before use, so a concurrent change between the null
     * check and the call cannot make the call use null.
     */
    public static volatile ThrowingFunction<Callable<Scheduler>, Scheduler> initSchedulerHandler;
    public static volatile ThrowingFunction<Scheduler, Scheduler> onSchedulerHandler;

    public static <T, R> R applyHandler(ThrowingFunction<T, R> function, T handler) {
        try {
            return function.apply(handler);
        } catch (Throwable throwable) {
            throw ExceptionHelper.wrapOrThrow(throwable);
        }
    }

    public static Scheduler applyInitHandler(ThrowingFunction<Callable<Scheduler>, Scheduler> function, Callable<Scheduler> handler) {
        Scheduler localScheduler = applyHandler(function, handler);
        if (localScheduler != null) {
            return localScheduler;
        }
        throw new NullPointerException("Scheduler Callable returned null");
    }

    public static Scheduler callDefaultScheduler(Callable<Scheduler> initScheduler) {
        try {
            Scheduler localScheduler = initScheduler.call();
            if (localScheduler != null) {
                return localScheduler;
            }
            // This is thrown inside the try, so this NullPointerException also passes through
            // wrapOrThrow.
            throw new NullPointerException("Scheduler Callable returned null");
        } catch (Throwable throwable) {
            throw ExceptionHelper.wrapOrThrow(throwable);
        }
    }

    public static Scheduler initScheduler(Callable<Scheduler> initScheduler) {
        if (initScheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        ThrowingFunction<Callable<Scheduler>, Scheduler> f = initSchedulerHandler;
        if (f == null) {
            return callDefaultScheduler(initScheduler);
        }
        return applyInitHandler(f, initScheduler);
    }

    public static Scheduler applyOnScheduler(Scheduler scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        ThrowingFunction<Scheduler, Scheduler> function = onSchedulerHandler;
        if (function == null) {
            return scheduler;
        }
        return applyHandler(function, scheduler);
    }
}
