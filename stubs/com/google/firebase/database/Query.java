// Stand-in for the Firebase Realtime Database client (not served here): a view of the children at
// one location, in key order, optionally narrowed by equalTo, endAt and limitToLast.
package com.google.firebase.database;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class Query {
    private static final Object NOTHING_DELIVERED = new Object();

    final FirebaseDatabase db;
    final List<String> path;
    private final String equal, end;
    private final int limit;

    Query(FirebaseDatabase db, List<String> path, String equal, String end, int limit) {
        this.db = db;
        this.path = Collections.unmodifiableList(path);
        this.equal = equal;
        this.end = end;
        this.limit = limit;
    }

    /** Children are always kept in key order, so this changes nothing. */
    public Query orderByKey() {
        return this;
    }

    /**
     * Here equalTo and endAt always compare child keys, whether or not orderByKey was called,
     * unlike the Firebase client, where without an orderBy call they compare priorities.
     */
    public Query equalTo(String key) {
        return new Query(db, path, key, end, limit);
    }

    public Query endAt(String key) {
        return new Query(db, path, equal, key, limit);
    }

    public Query limitToLast(int n) {
        return new Query(db, path, equal, end, n);
    }

    /** Delivers the current value, then each change under this location, on the main thread. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        final Registration r = new Registration(this, listener);
        synchronized (db) {
            db.registrations.add(r);
        }
        db.post(new Runnable() {
            @Override
            public void run() {
                r.deliver();
            }
        });
        return listener;
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        db.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot());
            }
        });
    }

    /** Stops the listener on every query at this location. */
    public void removeEventListener(ValueEventListener listener) {
        if (listener == null) throw new NullPointerException("listener must not be null");
        synchronized (db) {
            for (Registration r : db.registrations.toArray(new Registration[0])) {
                if (r.listener == listener && r.query.path.equals(path)) {
                    r.active = false;
                    db.registrations.remove(r);
                }
            }
        }
    }

    private Object view() {
        Object v = db.read(path);
        if (!(v instanceof Map) || (equal == null && end == null && limit < 0)) return v;
        TreeMap<String, Object> children = new TreeMap<>(FirebaseDatabase.KEY_ORDER);
        for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
            String key = (String) e.getKey();
            if ((equal == null || equal.equals(key)) && (end == null || FirebaseDatabase.KEY_ORDER.compare(key, end) <= 0)) {
                children.put(key, e.getValue());
            }
        }
        while (limit >= 0 && children.size() > limit) children.pollFirstEntry();
        return children.isEmpty() ? null : Collections.unmodifiableSortedMap(children);
    }

    private DataSnapshot snapshot() {
        return snapshot(view());
    }

    private DataSnapshot snapshot(Object value) {
        return new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), value);
    }

    static class Registration {
        final Query query;
        final ValueEventListener listener;
        boolean active = true;
        private Object delivered = NOTHING_DELIVERED;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }

        /** Reports the current value unless the listener has already seen it. */
        void deliver() {
            Object now = query.view();
            if (!active || Objects.equals(now, delivered)) return;
            delivered = now;
            listener.onDataChange(query.snapshot(now));
        }
    }
}
