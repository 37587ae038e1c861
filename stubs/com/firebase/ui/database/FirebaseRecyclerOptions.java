// Stand-in for FirebaseUI's FirebaseRecyclerOptions (com.firebase.ui.database; every served version
// needs the Firebase Realtime Database, which is not served): the query whose children a
// FirebaseRecyclerAdapter shows, and the model class each child is read as.
package com.firebase.ui.database;

import androidx.annotation.NonNull;

import com.google.firebase.database.Query;

public final class FirebaseRecyclerOptions<T> {

    final Query query;
    final Class<T> modelClass;

    private FirebaseRecyclerOptions(Query query, Class<T> modelClass) {
        this.query = query;
        this.modelClass = modelClass;
    }

    public static final class Builder<T> {

        private Query query;
        private Class<T> modelClass;

        public Builder<T> setQuery(@NonNull Query query, @NonNull Class<T> modelClass) {
            this.query = query;
            this.modelClass = modelClass;
            return this;
        }

        public FirebaseRecyclerOptions<T> build() {
            return new FirebaseRecyclerOptions<>(query, modelClass);
        }
    }
}
