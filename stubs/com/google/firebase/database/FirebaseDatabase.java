// Stand-in for the Firebase Realtime Database client (not served here): one in-memory tree per
// process, with the client's ordering, listener and write semantics that the app relies on.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    /** Keys that are 32-bit integers sort numerically before all others; the rest sort as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            // isIndex accepts at most nine digits, so a ten-digit key that still fits in 32 bits,
            // such as 2147483647, sorts here as a string after every index key, whereas the
            // Firebase client sorts any key that parses as a 32-bit integer numerically.
            boolean na = isIndex(a), nb = isIndex(b);
            if (na && nb) return Long.compare(Long.parseLong(a), Long.parseLong(b));
            if (na != nb) return na ? -1 : 1;
            return a.compareTo(b);
        }
    };

    private static FirebaseDatabase instance;

    private final TreeMap<String, Object> root = new TreeMap<>(KEY_ORDER);
    final List<Query.Registration> registrations = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private long lastPushTime, pushes;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(path));
    }

    static boolean isIndex(String key) {
        return key.matches("0|-?[1-9]\\d{0,8}");
    }

    static List<String> split(String path) {
        List<String> parts = new ArrayList<>();
        for (String p : path.split("/")) {
            if (!p.isEmpty()) parts.add(p);
        }
        return parts;
    }

    /** A key made of the time and a counter, so that keys sort in the order they were made. */
    synchronized String pushKey() {
        lastPushTime = Math.max(lastPushTime, System.currentTimeMillis());
        // The last twelve characters encode a running count of pushes, where the Firebase client
        // fills them with random characters.
        return encode(lastPushTime, 8) + encode(++pushes, 12);
    }

    private static String encode(long n, int length) {
        char[] c = new char[length];
        for (int i = length - 1; i >= 0; i--, n /= 64) c[i] = PUSH_CHARS.charAt((int) (n % 64));
        return new String(c);
    }

    void post(Runnable r) {
        main.post(r);
    }

    /** A read-only copy of what is stored at the path, or null. */
    synchronized Object read(List<String> path) {
        Object v = root;
        for (String part : path) {
            v = v instanceof Map ? ((Map<?, ?>) v).get(part) : null;
        }
        return copy(v);
    }

    @SuppressWarnings("unchecked")
    synchronized void write(List<String> path, Object value) {
        Object v = normalize(value);
        List<TreeMap<String, Object>> nodes = new ArrayList<>();
        TreeMap<String, Object> node = root;
        for (int i = 0; i < path.size() - 1; i++) {
            nodes.add(node);
            Object next = node.get(path.get(i));
            if (!(next instanceof TreeMap)) {
                next = new TreeMap<String, Object>(KEY_ORDER);
                node.put(path.get(i), next);
            }
            node = (TreeMap<String, Object>) next;
        }
        nodes.add(node);
        String last = path.get(path.size() - 1);
        if (v == null) node.remove(last);
        else node.put(last, v);
        // a node left with no children no longer exists
        for (int i = nodes.size() - 1; i > 0 && nodes.get(i).isEmpty(); i--) {
            nodes.get(i - 1).remove(path.get(i - 1));
        }
        for (final Query.Registration r : new ArrayList<>(registrations)) {
            if (startsWith(path, r.query.path) || startsWith(r.query.path, path)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        r.deliver();
                    }
                });
            }
        }
    }

    private static boolean startsWith(List<String> path, List<String> prefix) {
        return path.size() >= prefix.size() && path.subList(0, prefix.size()).equals(prefix);
    }

    /** Stores numbers as Long when whole and Double otherwise, maps and beans as nodes, without nulls. */
    static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && !Double.isInfinite(d) ? (Object) ((Number) value).longValue() : (Object) d;
        }
        TreeMap<String, Object> node = new TreeMap<>(KEY_ORDER);
        try {
            if (value instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    put(node, String.valueOf(e.getKey()), e.getValue());
                }
            } else {
                for (Method m : value.getClass().getMethods()) {
                    String name = m.getName();
                    int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
                    if (prefix == 0 || name.length() == prefix || m.getParameterTypes().length > 0
                            || Modifier.isStatic(m.getModifiers()) || m.getDeclaringClass() == Object.class) continue;
                    put(node, Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1), m.invoke(value));
                }
                for (Field f : value.getClass().getFields()) {
                    if (!Modifier.isStatic(f.getModifiers())) put(node, f.getName(), f.get(value));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot store " + value.getClass(), e);
        }
        return node.isEmpty() ? null : node;
    }

    private static void put(TreeMap<String, Object> node, String key, Object value) {
        Object v = normalize(value);
        if (v != null) node.put(key, v);
    }

    private static Object copy(Object v) {
        if (!(v instanceof Map)) return v;
        TreeMap<String, Object> m = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
            m.put((String) e.getKey(), copy(e.getValue()));
        }
        return Collections.unmodifiableSortedMap(m);
    }
}
