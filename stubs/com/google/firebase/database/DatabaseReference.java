package com.google.firebase.database;

/**
 * Stand-in for Firebase's DatabaseReference: a location in the stand-in's database tree.
 */
public class DatabaseReference extends Query {
  DatabaseReference(String path) {
    super(path);
  }

  public DatabaseReference child(String path) {
    return new DatabaseReference(this.path.isEmpty() ? path : this.path + "/" + path);
  }
}
