/*
 * Callable that runs a three-string query against the owner's store DAO. It calls ensureReady
 * before getDao, so the store is set up before the query runs. The DAO's result comes back as an
 * untyped Object, so callers must cast it.
 */
package app.core;

import java.util.concurrent.Callable;

public final class DatabaseQueryTask implements Callable {

    public final ConnectionPresenter owner;
    public final String firstArg;
    public final String secondArg;
    public final String thirdArg;

    public DatabaseQueryTask(ConnectionPresenter owner, String firstArg, String secondArg, String thirdArg) {
        this.owner = owner;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
    }

    @Override
    public final Object call() {
        owner.store.ensureReady();
        return owner.store.getDao().query(this.firstArg, this.secondArg, this.thirdArg);
    }
}
