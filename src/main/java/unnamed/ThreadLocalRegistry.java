/*
 * Gives each thread its own lazily created instance from a supplier, and records every instance
 * created in one synchronized list. A thread's first get() calls the supplier and appends the
 * result to the list; later calls on that thread return the same instance.
 */
package unnamed;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

public class ThreadLocalRegistry<T>{
    @NonNull
    protected final List<T> instances = Collections.synchronizedList(new ArrayList<>());
    @NonNull
    protected final ThreadLocal<T> threadLocal;

    ThreadLocalRegistry(Supplier<? extends T> supplier) {
        Supplier<? extends T> supplier1 = Objects.requireNonNull(supplier);
        threadLocal = ThreadLocal.withInitial(() -> {
            T instance = supplier1.get();
            instances.add(instance);
            return instance;
        });
    }

    public T get() {
        return threadLocal.get();
    }

    /**
     * Returns the live synchronized list, not a copy, so callers iterating it should synchronize
     * on it.
     */
    @NonNull
    public List<T> getInstances() {
        return instances;
    }

}
