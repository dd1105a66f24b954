/*
 * Process-wide holder for the IM context, model and notifier. Constructing a helper registers it
 * as the instance, and onInit then initialises the SDK and creates the model.
 */
package com.norvifen.mseetv.module.im.applib.controller;

import android.content.Context;

import com.easemob.chat.EMChat;
import com.norvifen.mseetv.module.im.applib.model.HXNotifier;
import com.norvifen.mseetv.module.im.applib.model.HXSDKModel;

/**
 * Holds the IM SDK's app-wide objects. The last helper constructed becomes the instance
 * getInstance returns; MseeApplication builds one and calls onInit at start-up.
 */
public class HXSDKHelper {

	private static HXSDKHelper me;

	protected Context appContext;
	protected HXSDKModel hxModel;
	protected HXNotifier notifier;

	public HXSDKHelper() {
		me = this;
	}

	public static HXSDKHelper getInstance() {
		// Null until a helper has been constructed.
		return me;
	}

	public synchronized void onInit(Context context) {
		appContext = context;
		EMChat.getInstance().init(context);
		hxModel = new HXSDKModel();
	}

	public HXNotifier getNotifier() {
		// Null in this class; a subclass must assign it during onInit.
		return notifier;
	}

	public HXSDKModel getModel() {
		return hxModel;
	}
}
