package com.dalberen.hospital.qrcode.wifi;

/** Represents the type of network cipher suite used in a WIFI configuration barcode. */
enum NetworkType {
  WEP,
  WPA,
  NO_PASSWORD;

  /**
   * A null value and "nopass" both give NO_PASSWORD; any other string, including lowercase "wpa",
   * throws IllegalArgumentException.
   */
  static NetworkType forIntentValue(String networkTypeString) {
    NetworkType type;
    if (networkTypeString == null) {
      type = NO_PASSWORD;
    } else if ("WPA".equals(networkTypeString)) {
      type = WPA;
    } else if ("WEP".equals(networkTypeString)) {
      type = WEP;
    } else if ("nopass".equals(networkTypeString)) {
      type = NO_PASSWORD;
    } else {
      throw new IllegalArgumentException(networkTypeString);
    }
    return type;
  }
}
