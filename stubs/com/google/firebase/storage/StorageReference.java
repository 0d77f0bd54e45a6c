package com.google.firebase.storage;

import java.io.File;

/**
 * Stand-in for Firebase Storage's StorageReference: a path in the stand-in's folder.
 */
public class StorageReference {
  private final String path;

  StorageReference(String path) {
    this.path = path;
  }

  public StorageReference child(String path) {
    return new StorageReference(this.path.isEmpty() ? path : this.path + "/" + path);
  }

  /**
   * Streams the file to the processor off the main thread.
   */
  public StreamDownloadTask getStream(StreamDownloadTask.StreamProcessor processor) {
    String dir = System.getProperty("firebase.stub.dir");
    // With no folder set the path is empty, which names no file, so the task fails.
    return new StreamDownloadTask(dir == null ? new File("") : new File(dir, path), processor);
  }
}
