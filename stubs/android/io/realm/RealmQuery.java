// Stand-in for Realm's queries: filters objects rebuilt from the store's rows; see README.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {

    private final RealmStore store;
    private final Class<E> type;
    private final List<Predicate<E>> conditions = new ArrayList<>();

    RealmQuery(RealmStore store, Class<E> type) {
        this.store = store;
        this.type = type;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        Field field = RealmStore.field(type, fieldName);
        conditions.add(object -> Objects.equals(RealmStore.value(field, object), value));
        return this;
    }

    /**
     * Unlike Realm's live, auto-updating results, this fills the list once with objects rebuilt
     * from the stored rows.
     */
    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>();
        for (E object : store.all(type)) {
            if (conditions.stream().allMatch(condition -> condition.test(object))) {
                results.add(object);
            }
        }
        return results;
    }

    /** The first matching object, or null. */
    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }
}
