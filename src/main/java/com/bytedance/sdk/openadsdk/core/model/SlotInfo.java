/*
 * A mutable bean of slot attributes with plain getters and setters that apply no validation, plus
 * a toJson method. toJson writes six of the eleven fields: description, depth, height, label,
 * iconUrl and width. The url, score, commentCount, packageName and appSize fields are kept on the
 * object but never appear in that output.
 */
package com.bytedance.sdk.openadsdk.core.model;

import com.bytedance.sdk.openadsdk.utils.t;
import com.calsator.download.StringDecryptor;

import org.json.JSONObject;

public class SlotInfo {
   /**
    * Reference fields start as null and numeric fields as zero until their setters run.
    */
   private String url;
   private String label;
   private String description;
   private String iconUrl;
   private int width;
   private int height;
   private int depth;
   private double score;
   private int commentCount;
   private String packageName;
   private long appSize;

   public String getUrl() {
      return this.url;
   }

   public void setUrl(String url) {
      this.url = url;
   }

   public String getLabel() {
      return this.label;
   }

   public void setLabel(String label) {
      this.label = label;
   }

   public String getDescription() {
      return this.description;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public String getIconUrl() {
      return this.iconUrl;
   }

   public void setIconUrl(String iconUrl) {
      this.iconUrl = iconUrl;
   }

   public int getWidth() {
      return this.width;
   }

   public void setWidth(int width) {
      this.width = width;
   }

   public int getHeight() {
      return this.height;
   }

   public void setHeight(int height) {
      this.height = height;
   }

   public int getDepth() {
      return this.depth;
   }

   public void setDepth(int depth) {
      this.depth = depth;
   }

   public double getScore() {
      return this.score;
   }

   public void setScore(double score) {
      this.score = score;
   }

   public int getCommentCount() {
      return this.commentCount;
   }

   public void setCommentCount(int commentCount) {
      this.commentCount = commentCount;
   }

   public String getPackageName() {
      return this.packageName;
   }

   public void setPackageName(String packageName) {
      this.packageName = packageName;
   }

   public long getAppSize() {
      return this.appSize;
   }

   public void setAppSize(long appSize) {
      this.appSize = appSize;
   }

   public JSONObject toJson() {
      JSONObject slotJsonObject = new JSONObject();
      try {
         // Values are read through the getters, so a subclass overriding one changes the output;
         // with JSONObject.put, a null description, label or iconUrl leaves that key absent
         // instead of writing JSON null.
         slotJsonObject.put(StringDecryptor.decrypt(""), this.getDescription());
         // The int fields are written as numbers, and a default of zero is included rather than
         // omitted.
         slotJsonObject.put(StringDecryptor.decrypt(""), this.getDepth());
         slotJsonObject.put(StringDecryptor.decrypt(""), this.getHeight());
         slotJsonObject.put(StringDecryptor.decrypt(""), this.getLabel());
         slotJsonObject.put(StringDecryptor.decrypt(""), this.getIconUrl());
         slotJsonObject.put(StringDecryptor.decrypt(""), this.getWidth());
      } catch (Exception e) {
         // Any exception is passed as text to t.b, and the object filled up to that point is still
         // returned.
         t.b(e.toString());
      }
      return slotJsonObject;
   }
}
