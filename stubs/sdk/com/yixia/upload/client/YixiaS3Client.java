// Stand-in for the Yixia upload SDK storage client: keeps the OS name it is given.
package com.yixia.upload.client;

public class YixiaS3Client {

    private static String os;

    public static void setOs(String value) {
        os = value;
    }
}
