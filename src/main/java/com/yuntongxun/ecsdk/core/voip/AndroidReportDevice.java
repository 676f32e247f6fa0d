/*
 * Collects device facts for a report: CPU ABI and core count, build strings, the active network
 * mapped to the int codes declared here, external storage and RAM sizes as small JSON strings, and
 * a CPU usage ratio measured from /proc/stat. The network and memory queries take their Context
 * from YuntxPushCore.getContext(). Without it, the memory query returns null and the network query
 * reports NON_NETWORK. No state is kept between calls. The two private helpers pull the number
 * that follows a key at the start of a line.
 */
package com.yuntongxun.ecsdk.core.voip;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.network.YuntxPushCore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidReportDevice {
  public static final String SDK_VERSION = "5.4.10";
  private static final String TAG = ECLogger.getLogger(AndroidReportDevice.class);
  public static final int DEVICEINFO_UNKNOWN = -1;
  public static final int TBACKGROUND_NOT_LIMITED =0;
  public static final int TBACKGROUND_PROCESS_LIMITED =1;
  public static final int TBACKGROUND_DATA_LIMITED =2;
  public static final int TBACKGROUND_WIFI_LIMITED =3;
  public static final int NON_NETWORK = -1;
  public static final int WIFI = 0;
  public static final int UNINET = 1;   // 3g uninet
  public static final int UNIWAP = 2;   // 3g uniwap
  public static final int WAP_3G =3;    // 3g wap
  public static final int NET_3G = 4;   // 3g net
  public static final int CMWAP = 5;    // china mobile wap
  public static final int CMNET = 6;    // china mobile net
  public static final int CTWAP = 7;    // china telecom wap
  public static final int CTNET = 8;    // china telecom net
  public static final int MOBILE = 9;    // other mobile network
  public static final int LTE = 10;    // LTE
  public static final int POLICY_NONE = 0;
  public static final int POLICY_REJECT_METERED_BACKGROUND = 1;

  /**
   * Only the primary ABI string is checked, so "arm64-v8a" gives true and an x86_64 build gives
   * false.
   */
  public boolean isCpu64() {
    return android.os.Build.CPU_ABI.contains("arm64");
  }

  public String getDeviceInfo() {
    StringBuilder temp=new StringBuilder(128);
    temp.append("Android Rom Version ");
    temp.append(android.os.Build.VERSION.RELEASE);

    temp.append(", SDK Version ");
    temp.append(SDK_VERSION);

    temp.append(", Model ");
    temp.append(android.os.Build.MODEL);

    temp.append(", Brand ");
    temp.append(android.os.Build.BRAND);
    return temp.toString();
  }

  public int getCPUCoreNum() {
    return Runtime.getRuntime().availableProcessors();
  }

  ConnectivityManager getConnectivityManager(Context ctx) {
    if (ctx == null) {
      ECLogger.d(TAG, "[getConnectivityManager] ctx is null");
      return null;
    }
    return (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
  }

  NetworkInfo getNetworkInfo(Context ctx) {
    ConnectivityManager connManager = getConnectivityManager(ctx);
    if (connManager == null) {
      return null;
    }
    return connManager.getActiveNetworkInfo();
  }

  /**
   * Wi-Fi gives WIFI. Any other active network is matched by exact, case-sensitive equality of its
   * extra info against the listed names. A null or unlisted name falls through to MOBILE, so
   * "cmnet" gives CMNET (6) while "CMNET" gives MOBILE (9).
   */
  public int getNetType() {
    NetworkInfo activeNetInfo = getNetworkInfo(YuntxPushCore.getContext());
    if (activeNetInfo == null) {
      return NON_NETWORK;
    } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
      return WIFI;
    } else {
      ECLogger.d(TAG, "activeNetInfo.getExtraInfo()  " + activeNetInfo.getExtraInfo());
      ECLogger.d(TAG, "activeNetInfo.getType()  " + activeNetInfo.getType());
      if (activeNetInfo.getExtraInfo() != null) {
        if (activeNetInfo.getExtraInfo().equals("uninet")) {
          return UNINET;
        } else if (activeNetInfo.getExtraInfo().equals("uniwap")) {
          return UNIWAP;
        } else if (activeNetInfo.getExtraInfo().equals("3gwap")) {
          return WAP_3G;
        } else if (activeNetInfo.getExtraInfo().equals("3gnet")) {
          return NET_3G;
        } else if (activeNetInfo.getExtraInfo().equals("cmwap")) { // china mobile wap
          return CMWAP;
        } else if (activeNetInfo.getExtraInfo().equals("cmnet")) { // china mobile net
          return CMNET;
        } else if (activeNetInfo.getExtraInfo().equals("ctwap")) { // china telecom wap
          return CTWAP;
        } else if (activeNetInfo.getExtraInfo().equals("ctnet")) { // china telecom net
          return CTNET;
        } else if (activeNetInfo.getExtraInfo().equals("LTE")){
          return LTE;
        }
      }
    }
    return MOBILE;
  }

  /**
   * Returns JSON with allSdCard and availSdCard; both stay 0 when external storage is not mounted.
   */
  public String getSDCardMemory() {
    float[] sdCardInfo = new float[2];
    String state = Environment.getExternalStorageState();
    if (Environment.MEDIA_MOUNTED.equals(state)) {
      File sdcardDir = Environment.getExternalStorageDirectory();
      StatFs sf = new StatFs(sdcardDir.getPath());
      long bSize = sf.getBlockSize();
      long bCount = sf.getBlockCount();
      long availBlocks = sf.getAvailableBlocks();
      // The byte product is divided in long arithmetic before the float store, so the fraction is
      // lost: 16,000,000 blocks of 4096 bytes is 65,536,000,000 bytes, stored as 61, not 61.04.
      sdCardInfo[0] = bSize * bCount / 1024 / 1024 / 1024;// 总容量(GB)
      sdCardInfo[1] = bSize * availBlocks / 1024 / 1024 / 1024;// 可用容量(GB)
    }

    JSONObject sdJson = new JSONObject();
    try {
      sdJson.put("allSdCard", sdCardInfo[0]);
      sdJson.put("availSdCard", sdCardInfo[1]);
    } catch (JSONException e1) {
    }
    return sdJson.toString();
  }

  // 获取CPU使用率
  public String getCPURateDesc() {

    // Index 0 and index 1 hold the two samples: the sum of every counter, and the sum of the idle
    // counters.
    long[] statInfo1 = new long[2];
    long[] useInfo1 = new long[2];
    BufferedReader cpuReader = null;
    // A number counts only when a space precedes it, so the index in a label such as "cpu0" is not
    // read as a counter.
    Pattern pattern = Pattern.compile(" [0-9]+");

    int firstTimesCnt = 0;
    for (int j = 0; j < 2; j++) {
      statInfo1[j] = 0;
      useInfo1[j] = 0;
      try {
        FileReader fstream = new FileReader("/proc/stat");
        cpuReader = new BufferedReader(fstream, 8192);
        int processors = 0;

        // readLine runs before the count test, so the second pass stops once it has read as many
        // "cpu" lines as the first pass found. Both the summary line and every per-core line are
        // added in.
        for (String statInfo = null; (statInfo = cpuReader.readLine())!=null &&(j==0||processors<firstTimesCnt);) {
          statInfo= statInfo.toLowerCase();
          if(statInfo.startsWith("cpu")) {
            processors++;
            Matcher formatMatcher1 = pattern.matcher(statInfo);
            for (int tmpPos = 0; formatMatcher1.find(); tmpPos++) {
              try {
                long lngValue = Long.parseLong(formatMatcher1.group(0).trim());
                statInfo1[j] += lngValue;
                // the fourth value is the idle time
                if (3 == tmpPos) {
                  useInfo1[j] += lngValue;
                }
              } catch (NumberFormatException e) {
                e.printStackTrace();
              }
            }
          }
          // The first pass sleeps 50 ms after every line it reads, cpu line or not, and these
          // pauses are the gap between the two samples. firstTimesCnt ends up as the number of cpu
          // lines seen.
          if(j==0){
            try {
              Thread.sleep(50);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
            firstTimesCnt = processors;
          }
        }
      } catch (IOException e) {
        e.printStackTrace();
      } finally{
        if (null != cpuReader) {
          try {
            cpuReader.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }
    double usage = -1.0;
    // Usage stays -1 when a sample read nothing or the totals did not change, which avoids a
    // division by zero.
    if (statInfo1[0] > 0 && statInfo1[1] > 0 && statInfo1[0] != statInfo1[1]) {
      // The result is busy time over elapsed time. With totals of 1000 then 1200 and idle of 800
      // then 950, busy time goes from 200 to 250, so 50 / 200 = 0.25 and the method returns
      // "cpu:0.25".
      usage = (double) (statInfo1[1] - useInfo1[1]
          - (statInfo1[0] - useInfo1[0])) * 1.0
          / (double) (statInfo1[1] - statInfo1[0]);
    }
    return String.format("cpu:%.2f", usage);
  }

  /**
   * Returns JSON with totalMem and availMem in whole megabytes. It returns null without a context
   * and "{}" below Jelly Bean.
   */
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  public String getTotalMemory() {
    float[] memInfo = new float[2];
    JSONObject memJson = new JSONObject();
    Context ctx = YuntxPushCore.getContext();
    if(ctx == null) {
      ECLogger.d(TAG, "[getTotalMemory] context is null");
      return null;
    }
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
      ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
      am.getMemoryInfo(outInfo);
      // Long division truncates before the float store, so 3,000,000,000 bytes becomes 2861.
      memInfo[0] = outInfo.totalMem / 1024 / 1024;// 总运行内存
      memInfo[1] = outInfo.availMem / 1024 / 1024;// 可用内存
      try {
        memJson.put("totalMem", memInfo[0]);
        memJson.put("availMem", memInfo[1]);
      } catch (JSONException e1) {
      }
      return memJson.toString();
    }
    return memJson.toString();
  }

  /**
   * Only one read of at most 1024 bytes is examined. The key must sit at the very start of the
   * buffer or right after a newline. Key "MemTotal" in "MemTotal:  2048 kB\n" gives 2048; -1 means
   * no match or a failed read.
   */
  private static int parseFileForValue(String key, FileInputStream inPutStream) {
    byte[] buffer = new byte[1024];
    try {
      int readNum = inPutStream.read(buffer);
      for (int i = 0; i < readNum; i++) {
        // only compare the key at the start of a line
        if (buffer[i] == '\n' || i == 0) {
          if (buffer[i] == '\n') {
            i++;
          }
          for (int j = i; j < readNum; j++) {
            int keyPos = j - i;
            if (buffer[j] != key.charAt(keyPos)) {
              break;
            }
            // The match is complete only when the last key character lines up; j then points at
            // that character, and extractValue searches onward from it.
            if (keyPos == key.length() - 1) {
              return extractValue(buffer, j);
            }
          }
        }
      }
    } catch (IOException ex) {
    } catch (NumberFormatException ex) {
    }
    return -1;
  }

  /**
   * The first digit run before a newline is parsed, and -1 means none was found. The String
   * constructor with high byte 0 maps each byte to the char with the same code.
   */
  private static int extractValue(byte[] buffer, int i) {
    for (; i < buffer.length; i++) {
      if (buffer[i] == '\n') {
        break;
      }
      if (buffer[i] >= '0' && buffer[i] <= '9') {
        int j = i + 1;
        for (; j < buffer.length; j++) {
          if (buffer[j] < '0' || buffer[j] > '9') {
            break;
          }
        }
        return Integer.parseInt(new String(buffer, 0, i, j - i));
      }
    }
    return -1;
  }

}
