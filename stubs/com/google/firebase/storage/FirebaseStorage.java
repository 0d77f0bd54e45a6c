package com.google.firebase.storage;

/**
 * Stand-in for Firebase Storage (not served here): a file is read by its path from the folder that
 * the system property firebase.stub.dir names.
 */
public class FirebaseStorage {
  private static final FirebaseStorage INSTANCE = new FirebaseStorage();

  public static FirebaseStorage getInstance() {
    return INSTANCE;
  }

  public StorageReference getReference() {
    return new StorageReference("");
  }
}
