/*
 * Shows a one-time guide screen before opening a target screen, chosen by the integer "guide_type"
 * extra. onCreate first runs getIntentData, which stores the matching "guided" flag through
 * Utils.setBooleanData and keeps the target's extras in fields. It then runs initView, which picks
 * the first background image for that type. onClick handles each tap on the next button. The group
 * guide steps through three images before opening group chat, while the work, beauty-home and byb
 * guides forward their stored extras to their target activity on the first tap and finish;
 * GUIDE_MY sets no image and ignores taps.
 */
package com.norvifen.mseetv.module.helpmap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.module.beautyhome.ui.BeautyBybActivity;
import com.norvifen.mseetv.module.beautyhome.ui.BeautyPageActivity;
import com.norvifen.mseetv.module.im.utils.HXUtils;
import com.norvifen.mseetv.module.video.details.ui.VideoDetailsActivity;
import com.norvifen.mseetv.utils.Utils;

/**
 * 用户引导页
 */
public class GuidingActivity extends Activity implements OnClickListener {
	private ImageView guideBg;
	private ImageButton nextBtn;
	public static final int GUIDE_GROUP = 2001;
	public static final int GUIDE_MY = 2002;
	public static final int GUIDE_BEAUTYHOME= 2003;
	public static final int GUIDE_BYB= 2004;
	public static final int GUIDE_WORK = 2005;
	/**
	 * 1-based index of the group guide image on screen; only the GUIDE_GROUP branch of onClick
	 * advances it, from 1 up to 3.
	 */
	private int currentPage = 1;
	private int guideType;
	/**
	 * Preference keys written as true when the matching guide opens; IS_MY_GUIDED is not written
	 * by this class.
	 */
	public static final String IS_GROUP_GUIDED = "is_group_guided";
	public static final String IS_MY_GUIDED = "is_my_guided";
	public static final String IS_BYB_GUIDED = "is_byb_guided";
	public static final String IS_BEAUTYHOME_GUIDED = "is_beautyhome_guided";
	public static final String IS_WORK_GUIDED = "is_work_guided";
	public static final String GUIDE_TYPE = "guide_type";
	//群组头互动
	private String groupId;
	private String groupIcon;
	private String groupName;
	private String groupOwner;
	private String ownerName;
	//美人头
	private String uuid;
	//作品
	private String nvid,did;
	private int dtype,category;
	private boolean isfromHi;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, otherwise Android
		// throws, so this call stays above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		// Must run before initView, because initView switches on the guideType set here.
		getIntentData();
		initView();
	}

	private void initView() {
		guideBg = (ImageView)findViewById(R.id.guide_bg);
		nextBtn = (ImageButton)findViewById(R.id.next_btn);
		nextBtn.setOnClickListener(this);
		switch(guideType){
			case GUIDE_GROUP:
				guideBg.setImageResource(R.drawable.guide_groupchat1);
				break;
			case GUIDE_WORK:
				guideBg.setImageResource(R.drawable.guide_work);
				break;
			case GUIDE_BEAUTYHOME:
				guideBg.setImageResource(R.drawable.guide_beautyhome);
				break;
			case GUIDE_BYB:
				guideBg.setImageResource(R.drawable.guide_byb);
				break;
		}
	}

	private void getIntentData() {
		Intent intent = getIntent();
		// A missing extra yields -1, which matches no case and reaches the default branch that
		// finishes the activity.
		guideType= intent.getIntExtra(GUIDE_TYPE, -1);
		switch(guideType){
			case GUIDE_GROUP:
				// The flag is stored on arrival, not on completion, so leaving the guide early
				// still marks it as seen.
				Utils.setBooleanData(IS_GROUP_GUIDED, true);
				groupId = intent.getStringExtra("groupIdExtra");
				groupIcon = intent.getStringExtra("groupIconExtra");
				groupName = intent.getStringExtra("groupNameExtra");
				groupOwner = intent.getStringExtra("groupOwnerExtra");
				ownerName = intent.getStringExtra("groupOwnerNameExtra");
				break;
			case GUIDE_MY:
				break;
			case GUIDE_WORK:
				Utils.setBooleanData(IS_WORK_GUIDED, true);
				nvid = intent.getStringExtra("nvid");
				did = intent.getStringExtra("did");
				// When these extras are absent, dtype and category default to 1 and isfromHi to
				// false; onClick forwards the values unchanged to VideoDetailsActivity.
				dtype = intent.getIntExtra("dtype", 1);
				category = getIntent().getIntExtra("category", 1);
				isfromHi = getIntent().getBooleanExtra("isfromHi", false);
				break;
			case GUIDE_BEAUTYHOME:
				Utils.setBooleanData(IS_BEAUTYHOME_GUIDED, true);
				uuid = intent.getStringExtra("uuid");
				break;
			case GUIDE_BYB:
				Utils.setBooleanData(IS_BYB_GUIDED, true);
				uuid = intent.getStringExtra("uuid");
				break;
			default:
				// finish() only schedules closing; onCreate still goes on into initView, which
				// sets no image for an unmatched type.
				finish();
				break;
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.next_btn){
			switch(guideType){
				case GUIDE_GROUP:
					// Example: the first tap moves currentPage from 1 to 2 and shows image 2, and
					// the second tap moves it to 3 and shows image 3. The third tap opens group
					// chat with the stored group extras and finishes, leaving currentPage at 3.
					if(currentPage == 1){
						currentPage ++;
						guideBg.setImageResource(R.drawable.guide_groupchat2);
					}else if(currentPage == 2){
						currentPage ++;
						guideBg.setImageResource(R.drawable.guide_groupchat3);
					}else if(currentPage == 3){
						HXUtils.startGroupChatActivity(GuidingActivity.this, groupId, groupIcon, groupName, groupOwner, ownerName);
						finish();
					}
					break;
				case GUIDE_MY:
					break;
				case GUIDE_WORK:
					// Extras go out under the same keys they were read from, so the details screen
					// gets exactly what the caller passed to this guide.
					Intent intentW = new Intent(GuidingActivity.this,VideoDetailsActivity.class);
					intentW.putExtra("nvid", nvid);
					intentW.putExtra("did", did);
					intentW.putExtra("dtype", dtype);
					intentW.putExtra("category", category);
					intentW.putExtra("isfromHi", isfromHi);
					startActivity(intentW);
					finish();
					break;
				case GUIDE_BEAUTYHOME:
					Intent intentBH = new Intent(GuidingActivity.this,BeautyPageActivity.class);
					intentBH.putExtra("uuid", uuid);
					startActivity(intentBH);
					finish();
					break;
				case GUIDE_BYB:
					Intent intentByB = new Intent(GuidingActivity.this,BeautyBybActivity.class);
					intentByB.putExtra("uuid", uuid);
					startActivity(intentByB);
					finish();
					break;
			}
		}
	}
	
}
