/*
 * LiveData that hands each set value to observers once. setValue raises a pending flag, and the
 * wrapped observer delivers only if it can atomically clear that flag, so an observer that
 * subscribes again does not receive the old value.
 */
package app.core;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

public class SingleEventLiveData<T> extends MutableLiveData<T> {

    public final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(T data) {
                // With two observers, the first sees true, clears it and delivers; the second sees
                // false and skips. Only one observer receives each value.
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(data);
                }
            }
        });
    }

    @Override
    public void setValue(T t) {
        // The flag is raised before super.setValue, which dispatches synchronously, so the
        // wrappers see it.
        pending.set(true);
        super.setValue(t);
    }

}
