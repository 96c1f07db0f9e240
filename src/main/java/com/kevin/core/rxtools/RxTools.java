/*
 * Turns an RxJava 1 interval into a count-down that ticks once a second; ticks, errors and
 * completion reach the listener on the main thread through AppHandler.
 */
package com.kevin.core.rxtools;

import com.kevin.core.app.AppHandler;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/** Count-downs on RxJava 1, reported on the main thread. */
public class RxTools {
    public interface IRxCountDown {
        void onStart();

        /** The seconds left. */
        void onTick(int left);

        void onError();

        void onComplete();
    }

    /** Counts down from seconds to 0, once a second; unsubscribe the result to cancel it. */
    public static Subscriber<Object> countDown(final int seconds, final IRxCountDown listener) {
        Subscriber<Object> subscriber = new Subscriber<Object>() {
            @Override
            public void onStart() {
                // RxJava calls this on the subscribing thread before the first tick, not through
                // AppHandler.
                listener.onStart();
            }

            @Override
            public void onNext(Object left) {
                listener.onTick((Integer) left);
            }

            @Override
            public void onCompleted() {
                listener.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                listener.onError();
            }
        };
        // The first tick comes at once: for seconds = 3, interval gives 0,1,2,3, take keeps four
        // values and map turns them into 3,2,1,0, followed by completion, so the count lasts three
        // seconds.
        Observable.interval(0, 1, TimeUnit.SECONDS).take(seconds + 1)
                .map(tick -> (int) (seconds - tick))
                .observeOn(Schedulers.from(AppHandler::post))
                .subscribe(subscriber);
        return subscriber;
    }
}
