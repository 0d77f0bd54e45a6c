package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONTokener;

/**
 * Stand-in for Firebase's Query: a listener gets a snapshot of the node, read from the stand-in's
 * file, on the main thread, unless it is removed first; an unreadable file cancels it with an
 * error. Children always come in key order.
 */
public class Query {
  private static final Set<ValueEventListener> LISTENERS = Collections.synchronizedSet(new HashSet<>());

  final String path;

  Query(String path) {
    this.path = path;
  }

  public Query orderByKey() {
    return this;
  }

  public ValueEventListener addValueEventListener(final ValueEventListener listener) {
    LISTENERS.add(listener);
    new Handler(Looper.getMainLooper()).post(() -> {
      if (!LISTENERS.contains(listener)) {
        return;
      }
      Object node;
      try {
        node = read();
      } catch (Exception e) {
        listener.onCancelled(new DatabaseError(e.toString()));
        return;
      }
      listener.onDataChange(new DataSnapshot(node));
    });
    return listener;
  }

  public void removeEventListener(ValueEventListener listener) {
    LISTENERS.remove(listener);
  }

  private Object read() throws Exception {
    File file = FirebaseDatabase.file();
    if (file == null || !file.exists()) {
      return null;
    }
    String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    Object node = DataSnapshot.convert(new JSONTokener(text).nextValue());
    for (String key : path.isEmpty() ? new String[0] : path.split("/")) {
      node = new DataSnapshot(node).child(key).getValue();
    }
    return node;
  }
}
