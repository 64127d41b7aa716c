/*
 * An immutable set of media parameters, assembled through the nested Builder and serialised by
 * toJson into a JSONObject. Builder fields keep Java defaults until set, and build hands the
 * builder to the private constructor. The constructor copies each field, so later setter calls on
 * the builder do not change a built instance, though the arrays and SparseArray are shared rather
 * than cloned. toJson writes pairs from four two-element arrays, then the scalar fields, then a
 * nested object holding orderIndex and an array built from entries.
 */
package com.bytedance.sdk.openadsdk.core.model;

import android.util.SparseArray;

import com.bytedance.sdk.openadsdk.core.a.c.a;
import com.calsator.download.StringDecryptor;

import org.json.JSONArray;
import org.json.JSONObject;

public class MediaSpec {

   private final int bitrate;
   private final long startTime;
   private final long endTime;
   private final int[] rangeA;
   private final int width;
   private final int height;
   private final int codec;
   private final int[] sizes;
   private final int retries;
   private final int frameCount;
   private final int keyFrames;
   private final int[] rangeB;
   private final int[] rangeC;
   private final int orderIndex;
   private SparseArray<a> entries;

   /**
    * Being private, the constructor is reachable only through Builder.build, which passes itself
    * in so every field is read from one builder state.
    */
   private MediaSpec(Builder builder) {
      this.rangeA = builder.rangeA;
      this.rangeB = builder.rangeB;
      this.rangeC = builder.rangeC;
      this.sizes = builder.sizes;
      this.codec = builder.codec;
      this.height = builder.height;
      this.width = builder.width;
      this.bitrate = builder.bitrate;
      this.endTime = builder.endTime;
      this.startTime = builder.startTime;
      this.frameCount = builder.frameCount;
      this.keyFrames = builder.keyFrames;
      this.retries = builder.retries;
      this.orderIndex = builder.orderIndex;
      this.entries = builder.entries;
   }

   /**
    * Each setter returns the builder for chaining; unset scalars stay 0 and unset arrays and
    * entries stay null, which toJson writes as zeros or skips respectively.
    */
   public static class Builder {
      private int[] rangeA;
      private int[] rangeB;
      private int[] rangeC;
      private int[] sizes;
      private int codec;
      private int height;
      private int width;
      private int bitrate;
      private long startTime;
      private long endTime;
      private int frameCount;
      private int keyFrames;
      private int retries;
      private SparseArray<a> entries;
      private int orderIndex;

      public Builder setOrderIndex(int orderIndex) {
         this.orderIndex = orderIndex;
         return this;
      }

      public Builder setEntries(SparseArray<a> entries) {
         this.entries = entries;
         return this;
      }

      public Builder setStartTime(long startTime) {
         this.startTime = startTime;
         return this;
      }

      public Builder setEndTime(long endTime) {
         this.endTime = endTime;
         return this;
      }

      public Builder setBitrate(int bitrate) {
         this.bitrate = bitrate;
         return this;
      }

      public Builder setWidth(int width) {
         this.width = width;
         return this;
      }

      public Builder setHeight(int height) {
         this.height = height;
         return this;
      }

      public Builder setCodec(int codec) {
         this.codec = codec;
         return this;
      }

      public Builder setSizes(int[] sizes) {
         this.sizes = sizes;
         return this;
      }

      public Builder setRangeA(int[] rangeA) {
         this.rangeA = rangeA;
         return this;
      }

      public Builder setRangeB(int[] rangeB) {
         this.rangeB = rangeB;
         return this;
      }

      public Builder setRangeC(int[] rangeC) {
         this.rangeC = rangeC;
         return this;
      }

      public Builder setFrameCount(int frameCount) {
         this.frameCount = frameCount;
         return this;
      }

      public Builder setKeyFrames(int keyFrames) {
         this.keyFrames = keyFrames;
         return this;
      }

      public Builder setRetries(int retries) {
         this.retries = retries;
         return this;
      }

      /**
       * Each call creates a new MediaSpec from the builder's current values, so one builder can
       * produce several instances.
       */
      public MediaSpec build() {
         return new MediaSpec(this);
      }
   }

   public JSONObject toJson() {

      JSONObject mediaSpecJson = new JSONObject();
      try {

         // An array is written only when it is non-null and exactly two long, as two integer keys;
         // a three-element array, for example, is skipped entirely rather than truncated.
         if (rangeA != null && rangeA.length == 2) {
            mediaSpecJson.putOpt(StringDecryptor.decrypt(""), rangeA[0])
               .putOpt(StringDecryptor.decrypt(""), rangeA[1]);
         }

         if (rangeB != null && rangeB.length == 2) {
            mediaSpecJson.putOpt(StringDecryptor.decrypt(""), rangeB[0])
               .putOpt(StringDecryptor.decrypt(""), rangeB[1]);
         }

         if (sizes != null && sizes.length == 2) {
            mediaSpecJson.putOpt(StringDecryptor.decrypt(""), sizes[0])
               .putOpt(StringDecryptor.decrypt(""), sizes[1]);
         }

         if (rangeC != null && rangeC.length == 2) {
            mediaSpecJson.putOpt(StringDecryptor.decrypt(""), rangeC[0])
               .putOpt(StringDecryptor.decrypt(""), rangeC[1]);
         }

         JSONObject mediaDurationJson = new JSONObject();
         JSONArray entryArray = new JSONArray();

         // Iterating by index with valueAt emits entries in ascending key order and drops the
         // SparseArray keys themselves; null values are skipped.
         if (entries != null) {
            for (int i = 0; i < entries.size(); i++) {
               a entry = entries.valueAt(i);
               if (entry != null) {
                  JSONObject entryJson = new JSONObject();
                  // Each non-null entry becomes an object of four of its fields, and putOpt leaves
                  // out any of them whose value is null.
                  entryJson.putOpt(StringDecryptor.decrypt(""), entry.c)
                     .putOpt(StringDecryptor.decrypt(""), entry.b)
                     .putOpt(StringDecryptor.decrypt(""), entry.a)
                     .putOpt(StringDecryptor.decrypt(""), entry.d);
                  entryArray.put(entryJson);
               }
            }
         }

         // The nested object pairs orderIndex with the entry array, which is present, possibly
         // empty, even when entries is null.
         mediaDurationJson.putOpt(StringDecryptor.decrypt(""), orderIndex).putOpt(StringDecryptor.decrypt(""), entryArray);

         // Scalars are always written, so a field left at its default shows up as 0 rather than
         // being omitted, and the long times keep their full width.
         mediaSpecJson.putOpt(StringDecryptor.decrypt(""), codec).putOpt(StringDecryptor.decrypt(""), height).putOpt(StringDecryptor.decrypt(""), width)
            .putOpt(StringDecryptor.decrypt(""), bitrate).putOpt(StringDecryptor.decrypt(""), endTime).putOpt(StringDecryptor.decrypt(""), startTime)
            .putOpt(StringDecryptor.decrypt(""), frameCount).putOpt(StringDecryptor.decrypt(""), keyFrames).putOpt(StringDecryptor.decrypt(""), retries)
            .putOpt(StringDecryptor.decrypt(""), mediaDurationJson);
      } catch (Exception ignore) {
      }
      // The catch discards exceptions, so the caller can get a partly filled object but never
      // null.
      return mediaSpecJson;
   }
}
