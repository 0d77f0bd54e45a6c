package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Firebase's DataSnapshot: whole numbers are Long, other numbers Double, and a node
 * with children is a map of them, its keys in Firebase's order (whole numbers first, by value).
 */
public class DataSnapshot {
  private final Object value;

  DataSnapshot(Object value) {
    this.value = value;
  }

  public Object getValue() {
    return value;
  }

  /**
   * Takes the key literally. Firebase's child accepts a slash-separated path, which gives null
   * here.
   */
  public DataSnapshot child(String key) {
    return new DataSnapshot(value instanceof Map ? ((Map<?, ?>) value).get(key) : null);
  }

  public Iterable<DataSnapshot> getChildren() {
    List<DataSnapshot> children = new ArrayList<>();
    if (value instanceof Map) {
      for (Object child : ((Map<?, ?>) value).values()) {
        children.add(new DataSnapshot(child));
      }
    }
    return children;
  }

  static Object convert(Object json) throws JSONException {
    if (json instanceof Number) {
      Number number = (Number) json;
      return number.doubleValue() == Math.rint(number.doubleValue()) ? (Object) number.longValue() : (Object) number.doubleValue();
    }
    if (json == JSONObject.NULL) {
      return null;
    }
    // Arrays and objects both become maps here, while Firebase's getValue gives a List for
    // array-like nodes.
    Map<String, Object> children = new TreeMap<>(DataSnapshot::compareKeys);
    if (json instanceof JSONObject) {
      JSONObject object = (JSONObject) json;
      for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
        String key = keys.next();
        children.put(key, convert(object.get(key)));
      }
    } else if (json instanceof JSONArray) {
      JSONArray array = (JSONArray) json;
      for (int i = 0; i < array.length(); i++) {
        children.put(String.valueOf(i), convert(array.get(i)));
      }
    } else {
      return json;
    }
    return children;
  }

  private static int compareKeys(String a, String b) {
    boolean aNumber = a.matches("-?\\d{1,9}");
    boolean bNumber = b.matches("-?\\d{1,9}");
    if (aNumber && bNumber) {
      return Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
    }
    return aNumber ? -1 : bNumber ? 1 : a.compareTo(b);
  }
}
