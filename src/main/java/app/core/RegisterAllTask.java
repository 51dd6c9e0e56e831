/*
 * Transaction work that loads every stored event context and schedules each one with the owner's
 * scheduler, passing 1 as the second argument; the work returns null.
 */
package app.core;

import java.util.Iterator;

public final class RegisterAllTask implements TransactionRunner.Work {
    public RegisterAllTask(OwnerHolder ownerHolder) {
        this.owner = ownerHolder;
    }
    public final OwnerHolder owner;

    @Override
    public Object execute() {
        OwnerHolder ownerHolder = this.owner;
        Iterator iterator = ownerHolder.eventStore.loadContexts().iterator();
        while (iterator.hasNext()) {
            ownerHolder.scheduler.schedule((EventRecord) iterator.next(), 1);
        }
        return null;
    }
}
