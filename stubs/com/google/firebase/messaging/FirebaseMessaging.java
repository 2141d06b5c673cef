// Stand-in for Firebase Messaging: there is no push service here, so a subscription does nothing.
package com.google.firebase.messaging;

public class FirebaseMessaging {

  private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

  public static FirebaseMessaging getInstance() {
    return INSTANCE;
  }

  public void subscribeToTopic(String topic) {
  }
}
