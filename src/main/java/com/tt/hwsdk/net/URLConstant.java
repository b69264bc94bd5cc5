/*
 * Holds the primary, standby and base server addresses as mutable static strings.
 */
package com.tt.hwsdk.net;

public class URLConstant {

    public static String BASE_URL = "https://sdk.primary.example/";
    public static String MAIN_URL = "https://sdk.primary.example/";
    public static String STANDBY_URL = "https://sdk.standby.example/";

}
