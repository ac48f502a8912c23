/*
 * Settles like a Promise without React Native's maps. resolve keeps the value, and every reject
 * form keeps one string: the message when one is given, else the Throwable's message, else the
 * code.
 */
package com.talrolia;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;

/**
 * Records what a bridge method settles its promise with, as JavaScript would receive it
 * (React Native's own PromiseImpl needs its native maps to reject).
 */
public class TestPromise implements Promise {
  /**
   * Both fields stay null until the promise settles, and a test reads whichever one the call set.
   */
  public Object resolved;
  public String rejected;

  @Override public void resolve(Object value) { resolved = value; }
  @Override public void reject(String code, String message) { rejected = message; }
  @Override public void reject(String code, Throwable e) { rejected = e.getMessage(); }
  @Override public void reject(String code, String message, Throwable e) { rejected = message; }
  @Override public void reject(Throwable e) { rejected = e.getMessage(); }
  @Override public void reject(Throwable e, WritableMap userInfo) { rejected = e.getMessage(); }
  /**
   * With no message and no Throwable, the code is the only text to keep.
   */
  @Override public void reject(String code, WritableMap userInfo) { rejected = code; }
  @Override public void reject(String code, Throwable e, WritableMap userInfo) { rejected = e.getMessage(); }
  @Override public void reject(String code, String message, WritableMap userInfo) { rejected = message; }
  @Override public void reject(String code, String message, Throwable e, WritableMap userInfo) { rejected = message; }
  @Override public void reject(String message) { rejected = message; }
}
