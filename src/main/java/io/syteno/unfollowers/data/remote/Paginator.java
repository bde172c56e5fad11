/*
 * Drives cursor-based paging as an RxJava stream. observe fetches the page for the current cursor.
 * Each later emitNext pushes the cursor that the merger derived from the last page into a subject,
 * which starts the next fetch. The consumer must call emitNext after handling each page. Once the
 * cursor is empty, emitNext completes the subject instead.
 */
package io.syteno.unfollowers.data.remote;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

public final class Paginator<I, P> {
    final BiFunction<P, I, P> merger;
    final Function<P, Observable<I>> fetcher;
    PublishSubject<P> subject;
    P cursor;

    private Paginator(P initialCursor, BiFunction<P, I, P> merger, final Function<P, Observable<I>> fetcher) {
        this.cursor = initialCursor;
        this.merger = merger;
        this.fetcher = fetcher;

        this.subject = PublishSubject.create();
        this.subject.doOnNext(cursor -> {
            if (cursor == null) {
                subject.onComplete();
            }
        }).doOnError(Throwable::printStackTrace);
    }

    public static <T, O> Paginator<T, O> create(O initialCursor, BiFunction<O, T, O> merger, Function<O, Observable<T>> fetcher) {
        return new Paginator<>(initialCursor, merger, fetcher);
    }

    public final Observable<I> observe() {
        // defer makes each subscription, retries included, start from the cursor current at that
        // moment.
        return Observable.defer(() -> subject
                .startWith(cursor)
                .flatMap(fetcher)
                .doOnNext(i -> {
                    if (i != null) {
                        // Runs before downstream sees the page, so an emitNext called there
                        // already reads the next cursor.
                        cursor = merger.apply(cursor, i);
                    }
                })
                .doOnError(Throwable::printStackTrace));
    }

    private boolean hasCursor() {
        return !this.cursor.equals("");
    }

    public final void emitNext() {
        if (subject.hasObservers() && hasCursor()) {
            subject.onNext(this.cursor);
        }
        if (subject.hasObservers() && !hasCursor()) {
            subject.onComplete();
        }
    }
}
