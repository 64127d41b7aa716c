/*
 * Six public boolean flags, each true by default and changeable directly by callers; toString
 * writes each flag after a decrypted label and ends with a closing brace.
 */
package com.bytedance.sdk.openadsdk.core.model;

import com.calsator.download.StringDecryptor;

public class PermissionFlags {
   public boolean allowWifi = true;
   public boolean allowCellular = true;
   public boolean allowLocation = true;
   public boolean allowBluetooth = true;
   public boolean allowAudio = true;
   public boolean allowVideo = true;

   @Override
   public String toString() {
      // The concatenation order fixes the output order: wifi, cellular, location, bluetooth,
      // audio, then video.
      return StringDecryptor.decrypt("") + this.allowWifi
            + StringDecryptor.decrypt("") + this.allowCellular
            + StringDecryptor.decrypt("") + this.allowLocation
            + StringDecryptor.decrypt("") + this.allowBluetooth
            + StringDecryptor.decrypt("") + this.allowAudio
            + StringDecryptor.decrypt("") + this.allowVideo + "}";
   }
}
