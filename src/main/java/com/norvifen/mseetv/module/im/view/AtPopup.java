/*
 * Wraps a PopupWindow that shows the given owner name in a small tappable bubble beside an anchor
 * view. The constructor inflates the layout and builds the popup once. show fills in the name and
 * places the bubble. A tap anywhere on the bubble closes it, then hands the click to whatever
 * listener setOnclickListener stored. isShowing and dismiss both tolerate a missing popup.
 */
package com.norvifen.mseetv.module.im.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.module.im.db.ConversationManager;
import com.norvifen.mseetv.utils.L;

public class AtPopup {
	private static final String TAG = "MorePopWindow";

	private Context context = null;
	private PopupWindow morePupopWin;
	private View contentView;
	private Handler mHandler;
	private ConversationManager manager;
	private TextView atText;
	
	private View.OnClickListener listener;
	private String ownerName;
	public AtPopup(Context context,String ownerName) {
		this.context = context;
		this.ownerName=ownerName;
		// 得到contentView
		contentView = LayoutInflater.from(context).inflate(R.layout.at_popup_layout, null);
		atText=(TextView)contentView.findViewById(R.id.at_text);

		morePupopWin = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is what lets the focusable, outside-touchable popup close on
		// outside touches and back presses on older platform versions.
		morePupopWin.setBackgroundDrawable(new BitmapDrawable());
		morePupopWin.setFocusable(true);
		morePupopWin.setOutsideTouchable(true);
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				morePupopWin.dismiss();
				// The popup is dismissed first, so the listener runs with the bubble already gone;
				// with no listener set, the tap only closes it.
				if(listener!=null){
					listener.onClick(v);
				}
			}
		});
	}
	
	public void setOnclickListener(View.OnClickListener listener){
		this.listener=listener;
	}
	
	

	public boolean isShowing(){
		return (morePupopWin != null) && morePupopWin.isShowing();
	}

	
	public void show( View view ,int offsetX) {
		if (morePupopWin != null && context != null) {
			// The name is set on every show, so it is always the ownerName captured at
			// construction.
			atText.setText(ownerName);
			// Gravity.LEFT measures offsetX from the left edge of the window holding view; the y
			// offset of -40 moves the bubble 40 px up from where gravity alone would put it.
			morePupopWin.showAtLocation(view,Gravity.LEFT,
					offsetX, -40);
		}
	}

	public void dismiss() {
		L.i(TAG, "dismiss()......");
		if (morePupopWin != null && morePupopWin.isShowing()) {
			morePupopWin.dismiss();
		}
	}

	
}
