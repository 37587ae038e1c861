// Stand-in for Realm's RealmConfiguration (io.realm; Realm's engine is Android-only native code that
// cannot load here): the settings Realm.getInstance opens the store with.
package io.realm;

public class RealmConfiguration {

    // When the stored objects of a class no longer fit the class, drop them instead of failing.
    final boolean deleteRealmIfMigrationNeeded;

    private RealmConfiguration(boolean deleteRealmIfMigrationNeeded) {
        this.deleteRealmIfMigrationNeeded = deleteRealmIfMigrationNeeded;
    }

    public static class Builder {

        private boolean deleteRealmIfMigrationNeeded;

        public Builder deleteRealmIfMigrationNeeded() {
            deleteRealmIfMigrationNeeded = true;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(deleteRealmIfMigrationNeeded);
        }
    }
}
