/*
 * Asks whether to leave the publish screen, in a dialog three quarters of the screen wide that
 * outside taps cannot close. The continue button only cancels the dialog. By default the exit
 * button cancels it and finishes the context as an Activity. A listener passed to
 * setOnClickListenerForExit before the first show replaces that exit behaviour.
 */
package com.norvifen.mseetv.module.publish.picture.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.norvifen.mseetv.R;

/**
 *  class: 是否退出对话框
 */
public class PublishExitDialog extends Dialog implements View.OnClickListener{

	private Context context;

	private TextView publish_go;

	private TextView publish_exit;

	/**
	 * Read only in onCreate, which runs when the dialog is first shown; setting it afterwards
	 * leaves the exit button wired as it was.
	 */
	private View.OnClickListener onClickListenerForExit;//onclick事件需外传进来


	public PublishExitDialog(Context context){
		super( context, R.style.DialogStyle);
		this.context=context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		//指定布局文件
		setContentView(R.layout.dialog_publish_exit);
		//点击其他区域是否支持自动关闭,不支持
		setCanceledOnTouchOutside(false);
		//设置属性
		Window window=getWindow();
		WindowManager wm=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm=new DisplayMetrics();//取得窗口属性
		wm.getDefaultDisplay().getMetrics(dm);

		//宽度设为屏幕宽度的3/4
		WindowManager.LayoutParams windowParams=window.getAttributes();
		windowParams.width = dm.widthPixels*3/4;
		window.setAttributes(windowParams);

		//初始化控件
		publish_go= (TextView) findViewById(R.id.publish_go);
		publish_exit=(TextView) findViewById(R.id.publish_exit);

		//绑定事件
		publish_go.setOnClickListener(this);
		if(onClickListenerForExit!=null){
			publish_exit.setOnClickListener(onClickListenerForExit);
		}else{
			publish_exit.setOnClickListener(this);
		}
	}

	public void  setOnClickListenerForExit(View.OnClickListener onClickListenerForExit){
		this.onClickListenerForExit=onClickListenerForExit;
	}


	@Override
	public void onClick(View v){
		switch (v.getId()){
			case R.id.publish_go :
				cancel();
				break;
			case R.id.publish_exit:
				// Casts the constructor's context, so with the default exit handling the dialog
				// must be built from an Activity or this throws ClassCastException.
				cancel();
				((Activity)context).finish();
		}


	}

}
