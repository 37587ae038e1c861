// Stand-in for Realm's RealmQuery (io.realm; Realm's engine is Android-only native code that cannot
// load here): a query over all stored objects of one class.
package io.realm;

import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    // The stored object itself (not a copy), or null when none is stored.
    public E findFirst() {
        List<E> objects = realm.objects(clazz);
        return objects.isEmpty() ? null : objects.get(0);
    }
}
