package com.calsator.download;

import org.json.JSONObject;

public final class ApiResult {
   private final int code;
   private String message;
   private JSONObject data;

   public ApiResult(int code) {
      this.code = code;
   }

   public ApiResult(int code, Throwable error) {
      this.code = code;
      this.message = error.getMessage();
   }

   public ApiResult(int code, String message) {
      this.code = code;
      this.message = message;
   }

   public final boolean isSuccess() {
      return this.code == 0;
   }

   public ApiResult(JSONObject data) {
      this.code = 0;
      this.data = data;
   }
}
