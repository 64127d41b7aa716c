package com.calsator.download;

import org.json.JSONObject;

public final class TaskStatus {
   private JSONObject payload;
   private int errorCode;
   private String errorMessage;
   private String filePath;
   private long startTime;
   public static int STATE_IDLE;
   public static int STATE_ACTIVE;
   public static int STATE_DONE;
   public int state;

   public final boolean isActive() {
      return this.state == STATE_ACTIVE;
   }

   static {
      STATE_IDLE = 0;
      STATE_ACTIVE = 1;
      STATE_DONE = 2;
   }

   public TaskStatus() {
      this.state = STATE_IDLE;
      this.startTime = 0L;
      this.payload = null;
      this.errorCode = 0;
      this.errorMessage = "";
      this.filePath = "";
   }
}
