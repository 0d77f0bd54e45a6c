package com.google.firebase.database;

import java.io.File;

/**
 * Stand-in for Firebase Realtime Database (not served here): the database is the JSON file
 * database.json in the folder that the system property firebase.stub.dir names; with no such
 * file the database holds no data.
 */
public class FirebaseDatabase {
  private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

  public static FirebaseDatabase getInstance() {
    return INSTANCE;
  }

  public DatabaseReference getReference() {
    return new DatabaseReference("");
  }

  static File file() {
    String dir = System.getProperty("firebase.stub.dir");
    return dir == null ? null : new File(dir, "database.json");
  }
}
