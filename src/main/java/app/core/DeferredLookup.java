/*
 * Wraps a lookup of one EventRecord in the owning EventUploader's store as a transaction, so the
 * read is deferred until execute is called, which returns the store's result.
 */
package app.core;

public final class DeferredLookup implements TransactionRunner.Transaction {
    public final EventUploader owner;
    public final EventRecord key;

    public DeferredLookup(EventUploader owner, EventRecord key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public Object execute() {
        EventUploader owner = this.owner;
        EventRecord key = this.key;
        return owner.store.lookup(key);
    }
}
