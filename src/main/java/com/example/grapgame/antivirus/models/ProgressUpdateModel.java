package com.example.grapgame.antivirus.models;

/**
 * One step of a scan: the share done, 0 to 100, and a message of the form "title\ndescription".
 */
public class ProgressUpdateModel {

  private final float percentage;
  private final String message;

  public ProgressUpdateModel(float percentage, String message) {
    this.percentage = percentage;
    this.message = message;
  }

  public float getPercentage() {
    return percentage;
  }

  public String getMessage() {
    return message;
  }
}
