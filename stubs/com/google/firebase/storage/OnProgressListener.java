// Stand-in for the Firebase Storage client (not served here): hears how many bytes have moved.
package com.google.firebase.storage;

public interface OnProgressListener<T> {
    void onProgress(T snapshot);
}
