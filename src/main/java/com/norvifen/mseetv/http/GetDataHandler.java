/*
 * Sends request results posted to this Handler to the screen it was built for. REQUEST_SUCCESS
 * messages go to getDataForView and REQUEST_FAILED messages go to getDataError, on the fragment or
 * activity passed to the constructor. Any other what code is ignored. ResponseListener builds
 * these messages and copies arg1 from the caller's template message, so receivers can read it from
 * msg.
 */
package com.norvifen.mseetv.http;

import android.os.Handler;
import android.os.Message;

import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseActivity;
import com.norvifen.mseetv.base.BaseFragment;

public class GetDataHandler extends Handler{

	
	private BaseActivity baseActivity;
	private BaseFragment baseFrgment;
	
	public GetDataHandler(BaseFragment baseFrgment){
		this.baseFrgment = baseFrgment;
	}
	
	public GetDataHandler(BaseActivity baseActivity){
		this.baseActivity = baseActivity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case BaseAPI.REQUEST_SUCCESS:
			if(null != baseFrgment){
				baseFrgment.getDataForView(msg);
			}
			
			if(null != baseActivity){
				baseActivity.getDataForView(msg);
			}
			break;
			
		case BaseAPI.REQUEST_FAILED:
			if(null != baseFrgment){
				baseFrgment.getDataError(msg);
			}
			
			if(null != baseActivity){
				baseActivity.getDataError(msg);
			}
			break;

		default:
			break;
		}
		super.handleMessage(msg);
	}

}
