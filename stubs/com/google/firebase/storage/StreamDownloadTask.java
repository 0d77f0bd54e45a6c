package com.google.firebase.storage;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for Firebase Storage's StreamDownloadTask: a background thread hands the file's stream
 * to the processor; the served Play services task then calls the success, failure (a missing or
 * unreadable file, or the processor's exception) or cancel listeners on the main thread.
 */
public class StreamDownloadTask {
  private final CancellationTokenSource cancellation = new CancellationTokenSource();
  private final TaskCompletionSource<TaskSnapshot> source = new TaskCompletionSource<>(cancellation.getToken());

  StreamDownloadTask(File file, StreamProcessor processor) {
    new Thread(() -> {
      try (InputStream stream = new FileInputStream(file)) {
        TaskSnapshot snapshot = new TaskSnapshot();
        processor.doInBackground(snapshot, stream);
        source.trySetResult(snapshot);
      } catch (Exception e) {
        source.trySetException(e);
      }
    }, "StreamDownloadTask").start();
  }

  public boolean cancel() {
    cancellation.cancel();
    return source.getTask().isCanceled();
  }

  public StreamDownloadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
    source.getTask().addOnSuccessListener(listener);
    return this;
  }

  public StreamDownloadTask addOnFailureListener(OnFailureListener listener) {
    source.getTask().addOnFailureListener(listener);
    return this;
  }

  public StreamDownloadTask addOnCanceledListener(OnCanceledListener listener) {
    source.getTask().addOnCanceledListener(listener);
    return this;
  }

  public class TaskSnapshot {
  }

  public interface StreamProcessor {
    void doInBackground(TaskSnapshot state, InputStream stream) throws IOException;
  }
}
