/*
 * Calls initView from onCreate, so a subclass must call setContentView before super.onCreate for
 * its findViewById calls to work. One non-cancelable ProgressDialog is made on first use and
 * reused afterwards.
 */
package com.yixia.camera.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

/**
 * Base of the recording screens: onCreate calls initView() once the subclass has set its content
 * view; a progress dialog is shown while a request runs.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public abstract void initView();

    @Override
    public void onClick(View v) {
    }

    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // Dismissing only a showing dialog makes a call with no dialog up do nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
