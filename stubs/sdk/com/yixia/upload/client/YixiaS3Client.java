// Stand-in for the Yixia upload SDK storage client: the OS name it is given is not needed.
package com.yixia.upload.client;

public class YixiaS3Client {

    public static void setOs(String value) {
    }
}
