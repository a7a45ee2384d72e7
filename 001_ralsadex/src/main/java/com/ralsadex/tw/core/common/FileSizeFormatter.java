/*
 * Formats a byte count in 1024-based GB, MB or KB with one decimal, for example 1536 as "1.5 KB",
 * or below 1024 as whole bytes.
 */
package com.ralsadex.tw.core.common;

public class FileSizeFormatter {
  public static String formatSize(long fileSize) {
    final long MB = 1024 * 1024;
    final long GB = MB * 1024;
    if (fileSize >= GB) {
      return String.format("%.1f GB", (float) fileSize / GB);
    }
    if (fileSize >= MB) {
      return String.format("%.1f MB", (float) fileSize / MB);
    }
    if (fileSize >= 1024) {
      return String.format("%.1f KB", (float) fileSize / 1024);
    }
    return String.format("%d B", fileSize);
  }
}
