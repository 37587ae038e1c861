// Stand-in for Realm's RealmObject (io.realm; its storage engine is Android-only native code that
// cannot load here): the plain base class of the app's stored models.
package io.realm;

public abstract class RealmObject {
}
