package com.calsator.download;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class DeviceInfo6 {
   private static final FileFilter cpuDirFilter = new FileFilter() {
      @Override
      public final boolean accept(File f) {
         return Pattern.matches(StringDecoder.decode(""), f.getName());
      }
   };

   public static String getDeviceInfo() {
      JSONObject obj = new JSONObject();

      try {
         HashMap map = readKeyValueFile();
         obj.put(StringDecoder.decode(""), countCpuCores());
         String temp = getValue(map, StringDecoder.decode(""));
         obj.put(StringDecoder.decode(""), temp);
         String temp2 = readFirstLine(StringDecoder.decode(""));
         obj.put(StringDecoder.decode(""), temp2);
         String temp3 = readFirstLine(StringDecoder.decode(""));
         obj.put(StringDecoder.decode(""), temp3);
         temp = getValue(map, StringDecoder.decode(""));
         obj.put(StringDecoder.decode(""), temp);
      } catch(Throwable ignored) {
         ;
      }

      String result = obj.toString();
      String info;
      if (result == null) {
         info = StringDecoder.decode("");
      } else {
         info = result.trim();
      }

      return info;
   }

   private static String readFirstLine(String path) {
      BufferedReader bufferedReader = null;
      FileReader fileReader = null;
      String result = null;
      try {
         fileReader = new FileReader(path);
         bufferedReader = new BufferedReader(fileReader);
         result = bufferedReader.readLine();
         try {
            bufferedReader.close();
         } catch (Throwable ignored) {
         }
         try {
            fileReader.close();
         } catch (Throwable ignored) {
         }
      } catch (Throwable e) {
         if (bufferedReader != null) {
            try {
               bufferedReader.close();
            } catch (Throwable ignored) {
            }
         }
         if (fileReader != null) {
            try {
               fileReader.close();
            } catch (Throwable ignored) {
            }
         }
      }
      String lineToTrim = result;
      if (lineToTrim == null) {
         return StringDecoder.decode("");
      }
      return lineToTrim.trim();
   }

   private static String getValue(HashMap map, String lineToTrim2) {
      String result = null;
      try {
         result = (String) map.get(lineToTrim2);
      } catch (Throwable ignored) {
         ;
      }
      String lineToTrim = result;
      if (lineToTrim == null) {
         return "";
      }
      return lineToTrim.trim();
   }

   private static HashMap readKeyValueFile() {
      FileReader fileReader = null;
      HashMap resultMap = new HashMap();
      BufferedReader bufferedReader = null;
      try {
        fileReader = new FileReader(StringDecoder.decode(""));
        bufferedReader = new BufferedReader(fileReader);
        while(true) {
           String line = bufferedReader.readLine();
           if (line == null) {
              break;
           }
           String[] items = line.split(StringDecoder.decode(""), 2);
           if (items.length < 2) {
              continue;
           }
           String key = items[0].trim();
           String value = items[1].trim();
           if (resultMap.get(key) == null) {
              resultMap.put(key, value);
           }
        }
      } catch (Throwable e) {
         if (bufferedReader != null) {
            try {
               bufferedReader.close();
            } catch (Throwable ignored) {
            }
         }
         if (fileReader != null) {
           try {
              fileReader.close();
           } catch (Throwable ignored) {
              ;
           }
         }
        return resultMap;
      }
      try {
         bufferedReader.close();
      } catch (Throwable ignored) {
      }
      try {
         fileReader.close();
      } catch (Throwable ignored) {
      }
      return resultMap;
   }

   
   private static int countCpuCores() {
      int total = -1;
      try {
         File dir = new File(StringDecoder.decode(""));
         total = dir.listFiles(cpuDirFilter).length;
      } catch (Throwable ignored) {
         ;
      }
      return total;
   }
}
