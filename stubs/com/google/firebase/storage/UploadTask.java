// Stand-in for the Firebase Storage client (not served here): an upload that copies the picked
// file's bytes into the local storage folder, then reports the byte counts.
package com.google.firebase.storage;

import android.app.ActivityThread;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UploadTask {
    private final Task<TaskSnapshot> task;

    UploadTask(File target, Uri source) {
        Task<TaskSnapshot> result;
        target.getParentFile().mkdirs();
        try (InputStream in = ActivityThread.currentApplication().getContentResolver().openInputStream(source);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            long total = 0;
            for (int n; (n = in.read(buffer)) > 0; total += n) out.write(buffer, 0, n);
            result = Tasks.forResult(new TaskSnapshot(total));
        } catch (IOException | RuntimeException e) {
            target.delete();
            result = Tasks.forException(e);
        }
        task = result;
    }

    /** Reports the bytes moved on the main thread; returns the upload as a Task. */
    public Task<TaskSnapshot> addOnProgressListener(final OnProgressListener<TaskSnapshot> listener) {
        if (task.isSuccessful()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(task.getResult());
                }
            });
        }
        return task;
    }

    public static class TaskSnapshot {
        private final long bytes;

        TaskSnapshot(long bytes) {
            this.bytes = bytes;
        }

        public long getBytesTransferred() {
            return bytes;
        }

        public long getTotalByteCount() {
            return bytes;
        }
    }
}
