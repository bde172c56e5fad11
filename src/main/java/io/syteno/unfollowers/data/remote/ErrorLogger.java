/*
 * Prints the stack trace of each error an RxJava stream passes to it.
 */
package io.syteno.unfollowers.data.remote;

import io.reactivex.functions.Consumer;

public final class ErrorLogger implements Consumer<Throwable> {
    @Override
    public final void accept(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }
}
