/*
 * Collects file parts and string parts by parameter name for a multipart POST request.
 */
package com.norvifen.mseetv.http;

import java.io.File;
import java.util.Map;

/**多部分POST请求
 */
public interface MultiPartRequest {
    void addFileUpload(String param, File file);
    Map<String,File> getFileUploads();
    void addStringUpload(String param, String content);
    Map<String,String> getStringUploads();
}
