// Stand-in for the Umeng update SDK: the update check result handed to UmengUpdateListener.
package com.umeng.update;

public class UpdateResponse {
}
