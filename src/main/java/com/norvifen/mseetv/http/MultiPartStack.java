package com.norvifen.mseetv.http;

import com.android.volley.toolbox.HurlStack;

/**
 * The HTTP stack of the upload queue. MultiPartStringRequest writes its own multipart body, so the
 * plain HttpURLConnection stack sends it as it is.
 */
public class MultiPartStack extends HurlStack {
}
