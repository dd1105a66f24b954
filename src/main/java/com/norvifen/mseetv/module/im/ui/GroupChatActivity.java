/*
 * Runs a group chat screen made of a top message list (anchorListView) plus three tabbed fragments
 * (chat room, contribution, member list), with an input bar for text, voice, pictures, video and
 * gifts. Outgoing messages are built as EMMessage objects and added to the shared EMConversation,
 * then either the top adapter or the chat-room fragment is refreshed, chosen by who sent the
 * message and its type. Incoming SDK events reach onEvent, are filtered by group id, and feed two
 * queues drained by timers: received gifts every 5 s for an entrance animation, and unheard voice
 * messages every 1.5 s for auto-play. Control flows through two Handlers: handler for gift, menu
 * and request results, and chatHandler for sends that fragments ask for. The event listener is
 * registered in onResume and removed in onStop, the proximity sensor is registered in onResume and
 * removed in onPause, and both timers are cancelled in onDestroy.
 */
package com.norvifen.mseetv.module.im.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMEventListener;
import com.easemob.EMGroupChangeListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Direct;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.easemob.util.PathUtil;
import com.easemob.util.VoiceRecorder;
import com.norvifen.mseetv.MseeApplication;
import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseActivity;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.base.HttpArgs;
import com.norvifen.mseetv.db.DatabaseHelper;
import com.norvifen.mseetv.module.beautyhome.interfaces.CallBack;
import com.norvifen.mseetv.module.im.adapter.ChatBarAdapter;
import com.norvifen.mseetv.module.im.adapter.GroupChatTabAdapter;
import com.norvifen.mseetv.module.im.api.HXApi;
import com.norvifen.mseetv.module.im.applib.controller.HXSDKHelper;
import com.norvifen.mseetv.module.im.chatutils.DemoHXSDKHelper;
import com.norvifen.mseetv.module.im.chatutils.VoicePlayClickListener;
import com.norvifen.mseetv.module.im.chatutils.VoicePlayClickListener.AutoPlayListener;
import com.norvifen.mseetv.module.im.chatutils.utils.CommonUtils;
import com.norvifen.mseetv.module.im.db.ConversationManager;
import com.norvifen.mseetv.module.im.entity.Conversation;
import com.norvifen.mseetv.module.im.entity.MemberInfo;
import com.norvifen.mseetv.module.im.entity.MessageData;
import com.norvifen.mseetv.module.im.entity.PresentEntity;
import com.norvifen.mseetv.module.im.entity.VoiceEntity;
import com.norvifen.mseetv.module.im.fragment.ChatRoomFragment;
import com.norvifen.mseetv.module.im.fragment.GroupContributionFragment;
import com.norvifen.mseetv.module.im.fragment.GroupMemberListFragment;
import com.norvifen.mseetv.module.im.utils.HXUtils;
import com.norvifen.mseetv.module.im.utils.PresentUtils;
import com.norvifen.mseetv.module.im.view.AtPopup;
import com.norvifen.mseetv.module.im.view.MorePopWindow;
import com.norvifen.mseetv.module.im.view.PagerSlidingTabStrip;
import com.norvifen.mseetv.module.login.result.LoginResult;
import com.norvifen.mseetv.module.publish.picture.entity.PhotoItem;
import com.norvifen.mseetv.module.publish.picture.ui.PhotoChooseActivity;
import com.norvifen.mseetv.module.user.entity.UserInfo;
import com.norvifen.mseetv.module.user.ui.AccountRechargeActivity;
import com.norvifen.mseetv.module.video.details.api.PresentApi;
import com.norvifen.mseetv.module.video.details.entity.Present;
import com.norvifen.mseetv.module.video.details.view.GivePresentPopup;
import com.norvifen.mseetv.utils.DeviceUtils;
import com.norvifen.mseetv.utils.L;
import com.norvifen.mseetv.utils.NetUtils;
import com.norvifen.mseetv.utils.StringUtils;
import com.norvifen.mseetv.utils.UIUtils;
import com.norvifen.mseetv.utils.Utils;
import com.norvifen.mseetv.view.EmotionManager;
import com.norvifen.mseetv.view.FavorLayout;
import com.norvifen.mseetv.view.PasteEditText;
import com.norvifen.mseetv.view.SmileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the SDK event listener (onEvent) and the proximity sensor listener (onSensorChanged)
 * itself, so it must be registered and unregistered with both services over the lifecycle.
 */
public class GroupChatActivity extends BaseActivity implements
		EMEventListener, SensorEventListener {
	private static final String TAG = "GroupChatActivity";

	private TextView titleName;
	private ImageButton backBtn;
	private ImageButton moreBtn;
	private RelativeLayout topLayout;
	private PagerSlidingTabStrip tabIndicator;
	private ViewPager tabPager;
	private GroupChatTabAdapter tabAdapter;
	private ChatRoomFragment chatRoomFragment;
	private GroupContributionFragment groupContributionFragment;
	private GroupMemberListFragment groupMemberListFragment;
	private List<Fragment> fragments;
	private int currentPage;
	private LinearLayout bottomLayout;

	private View recordingContainer;
	private ImageView micImage;
	private Drawable[] micImages;
	private TextView recordingHint;
	private PasteEditText mEditTextContent;
	private View buttonSetModeKeyboard;
	private RelativeLayout edittext_layout;
	private View buttonSetModeVoice;
	private View buttonSetModePresnt;
	private View buttonSend;
	private View buttonPressToSpeak;
	private ViewPager expressionViewpager;
	private LinearLayout emojiIconContainer;
	private LinearLayout btnContainer;
	private ImageView iv_emoticons_normal;
	private ImageView iv_emoticons_checked;
	private Button btnMore;
	private View more;
	private TextView buttonPressedText;
	private LinearLayout emojPageDotsLayout;

	private GroupListener groupListener;
	private String groupID;
	private String groupIcon;
	private String groupName;
	private String groupOwner;
	private String ownerName;
	private ConversationManager cManager;

	private MorePopWindow morePopupWin;

	private ClipboardManager clipboard;

	private File cameraFile;

	private PowerManager.WakeLock wakeLock;
	private VoiceRecorder voiceRecorder;
	private Conversation myConversation;

	private Dialog dialog;

	/**
	 * Paging state for anchorListView: isloading blocks a second load while one runs, and
	 * haveMoreData turns false once the database returns fewer than pagesize (20) older messages.
	 */
	private boolean isloading;
	private final int pagesize = 20;
	private boolean haveMoreData = true;

	private Animation moreShowAnim;
	private Animation moreDismissAnim;
	private VoiceAutoPlayListener callBack;

	/**
	 * onSensorChanged does nothing while this is null, so the earpiece and speaker switching only
	 * takes effect once it has been set.
	 */
	public String playMsgId;

	private AudioManager audioManager;
	private Sensor mSensor;
	private ImageView presentFlash;
	private ImageView presentAnimPre;
	private RelativeLayout animationLayout;
	private GivePresentPopup presentPop;
	private Present choosedPresent;
	private AlertDialog chargeDialog;
	private ImageView comingPresentAnimPre;
	/**
	 * Gift entrance queue filled by handlePresentMessage and drained one entry per tick by the
	 * timer in initPresentTimer. Each entry is {nick, temp[1], temp[2], temp[3], temp[4]}, and
	 * showComingPresentAnim reads [1] as the image URL, [3] as the gift name and [4] as the price.
	 */
	private List<String[]> allIncomePresents;
	private TextView comingPresentName;
	private TextView comingPresentNick;
	private ImageView comingPresentFlash;
	private LinearLayout presentNameLayout;
	private RelativeLayout presentComeLayout;
	/**
	 * Member uuid of a kick in progress. getDataForView passes it to the member list on success,
	 * and the result paths clear it afterwards.
	 */
	private String kickUuid;
	/**
	 * Set to false just before this user signs out or kicks someone, so onUserRemoved deletes the
	 * conversation without the toast and finish. It goes back to true only when a sign-out result
	 * carries reason "902".
	 */
	private boolean canRemovedByOthers = true;
	private Timer voicePlayerTimer;
	private Timer getPresentTimer;
	private AlertDialog longClickDialog;
	private ChatBarAdapter beautyMessageAdapter;
	private HXApi hxApi;
	private PresentApi presentApi;
	private MemberInfo selectedMember;

	private VoicePlayClickListener listener;
	/**
	 * Auto-play queue of received voice messages. The head is the one being played or played next,
	 * and VoiceAutoPlayListener removes it when playback finishes, fails or is taken over by a
	 * click.
	 */
	private List<EMMessage> voiceMsgs;
	private List<EMMessage> presentMessages;
	/**
	 * shouldAutoPlay goes false only in onDestroy. isPaused is set by pausePlay in onPause and
	 * cleared only by onClickEnd, so auto-play stays stopped after a resume until the user taps a
	 * queued voice message.
	 */
	private boolean shouldAutoPlay = true;
	private boolean isPaused = false;
	private RelativeLayout anchorInfoLayout;
	private ListView anchorListView;
	private ProgressBar anchorPb;
	private EMConversation conversation;
	private SensorManager mSensorManager;

	/**
	 * Reused buffer for photos picked through request code 26. It is cleared and refilled from
	 * PhotoChooseActivity.photoItemsSelected before each batch is sent.
	 */
	List<PhotoItem> pictures = new ArrayList<PhotoItem>();

	/**
	 * Reacts to group membership changes pushed by the SDK. Only removal of this user and
	 * dissolution of the group do anything, and only when the event's group id matches groupID.
	 */
	class GroupListener implements EMGroupChangeListener {

		@Override
		public void onUserRemoved(final String groupId, String groupName) {
			L.v(TAG, "onUserRemoved groupId:" + groupId + ",groupName:"
					+ groupName);
			// The work is posted to the UI thread because it shows a toast and may finish the
			// activity.
			runOnUiThread(new Runnable() {
				// The string is resolved when the Runnable is created, that is, still on the
				// callback's thread.
				private String st13 = getResources().getString(R.string.remove_by_groupmanager);

				@Override
				public void run() {
					if (groupID.equals(groupId)) {
						cManager.deleteConversation(groupID);
						// The local conversation is always deleted, but the toast and finish are
						// skipped while this user's own sign-out or kick request is pending (see
						// signoutGroupNew and kickSomeoneOut).
						if (canRemovedByOthers) {
							Utils.ToastS(st13);
							finish();
						}
					}
				}
			});
		}

		@Override
		public void onGroupDestroy(final String groupId, String groupName) {
			// 群被解散
			runOnUiThread(new Runnable() {
				private String st14 = getResources().getString(R.string.group_dismissed);

				@Override
				public void run() {
					// Unlike removal, a dissolved group always shows the toast and closes the
					// screen, whatever canRemovedByOthers holds.
					if (groupID.equals(groupId)) {
						cManager.deleteConversation(groupID);
						Toast.makeText(GroupChatActivity.this, st14, Toast.LENGTH_LONG)
								.show();
						finish();
					}
				}
			});
		}

		@Override
		public void onInvitationReceived(String groupId, String groupName,
				String inviter, String reason) {

		}

		@Override
		public void onApplicationReceived(String groupId, String groupName,
				String applyer, String reason) {

		}

		@Override
		public void onApplicationAccept(String groupId, String groupName,
				String accepter) {

		}

		@Override
		public void onApplicationDeclined(String groupId, String groupName,
				String decliner, String reason) {

		}

		@Override
		public void onInvitationAccpted(String groupId, String inviter,
				String reason) {

		}

		@Override
		public void onInvitationDeclined(String groupId, String invitee,
				String reason) {

		}

	}

	@Override
	protected void onCreate(Bundle arg0) {
		// The content view, intent extras and handler are prepared before super.onCreate, so the
		// overridden initView, which finds views and reads groupName and groupOwner, has them if
		// the base class calls it from there.
		setContentView(R.layout.group_chat_layout);
		getActionBar().hide();
		getIntentData();
		initHandler();
		super.onCreate(arg0);
		hxApi = new HXApi(mGetDataHandler);
		presentApi = new PresentApi();
		initDialog();
		// initData relies on views assigned in initView (tabPager, anchorListView, anchorPb), so
		// it has to run after them.
		initData();
	}

	/**
	 * Reads the group described by the launching Intent. The same "groupIdExtra" key is compared
	 * again in onNewIntent to decide whether to reuse this screen.
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		groupID = intent.getStringExtra("groupIdExtra");
		groupIcon = intent.getStringExtra("groupIconExtra");
		groupName = intent.getStringExtra("groupNameExtra");
		groupOwner = intent.getStringExtra("groupOwnerExtra");
		ownerName = intent.getStringExtra("groupOwnerNameExtra");
	}

	public Handler getChatHandler() {
		return chatHandler;
	}
	
	public String getGroupOwner(){
		return groupOwner;
	}

	/**
	 * Builds the recharge prompt once. Its two buttons are routed to this activity's onClick as
	 * left_btn (dismiss) and right_btn (open recharge, then dismiss).
	 */
	private void initDialog() {
		View dialogView = LayoutInflater.from(this).inflate(
				R.layout.charge_alertdialog_layout, null);

		dialogView.findViewById(R.id.left_btn).setOnClickListener(this);
		dialogView.findViewById(R.id.right_btn).setOnClickListener(this);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(dialogView);
		builder.setCancelable(true);
		chargeDialog = builder.create();
	}

	/** 是否为更为豪华的礼物 */
	private boolean shouldBigger(Present present) {
		// Gift id "17" never gets the enlarged fly-out. For every other gift, PresentUtils decides
		// from the price string.
		if (TextUtils.equals("17", present.getGiftId())) {
			return false;
		}
		return PresentUtils.isLuxuriousPresent(present.getGiftPrice());
	}

	/** 开始送礼物动画 */
	private void startSendPresentAnimation(Present present) {
		// Translation is a fraction of the parent size and the scale is a multiple of the view's
		// size. A luxurious gift moves 15% left and 20% up and grows from 0 to 2.8×, while a
		// normal one moves 25% left and 33% up and grows only to 1.6×.
		float transWSize;
		float transHSize;
		float scaleSize;

		boolean shouldBigger = shouldBigger(present);
		if (shouldBigger) {
			transWSize = -0.15f;
			transHSize = -0.2f;
			scaleSize = 2.8f;
		} else {
			transWSize = -0.25f;
			transHSize = -0.33f;
			scaleSize = 1.6f;
		}

		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				transWSize, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, transHSize);
		translateAnimation.setFillAfter(false);
		translateAnimation.setDuration(2500);

		//////// 放大
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, scaleSize,
				0.0f, scaleSize, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(2200);// 持续时间
		scaleAnimation.setInterpolator(new AccelerateInterpolator());

		/** 合并两个动画 */
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(translateAnimation);
		animationSet.addAnimation(scaleAnimation);
		// With fillAfter the layout stays at its end position until the delayed handler message
		// 100033 calls hideAnimLayout, which clears the animation and hides it.
		animationSet.setFillAfter(true);

		/** 火花动画从0到1 */
		presentFlash.setVisibility(View.VISIBLE);
		Animation alpha = new AlphaAnimation(0f, 1f);
		// The flash fades in from 0.7 s to 2.2 s, roughly in step with the 2.2 s scale, and stays
		// visible because of fillAfter.
		alpha.setStartOffset(700);
		alpha.setDuration(1500);
		alpha.setFillAfter(true);
		presentFlash.startAnimation(alpha);

		// 动画监听
		animationSet.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				// The layout is hidden 0.5 s after the 2.5 s animation set ends, so the enlarged
				// gift lingers briefly before disappearing.
				handler.sendMessageDelayed(
						handler.obtainMessage(100033),
						500);
			}
		});
		animationLayout.startAnimation(animationSet);// 执行动画
		playPresentSound(false, 1);
	}

	/**
	 * Posts handler messages with what 100032. For cash gifts, times messages go out 2 s apart
	 * starting at 300 ms with arg1 = 1 (times = 3 gives 300, 2300 and 4300 ms). Every other gift
	 * posts one message at 1000 ms with arg1 = 0.
	 */
	private void playPresentSound(boolean isCash, int times) {
		if (isCash) {
			for (int i = 0; i < times; i++) {
				Message msg1 = handler.obtainMessage();
				msg1.what = 100032;
				msg1.arg1 = 1;
				handler.sendMessageDelayed(msg1, (i * 2000) + 300);
			}

			return;
		}
		Message msg = handler.obtainMessage();
		msg.what = 100032;
		msg.arg1 = 0;
		handler.sendMessageDelayed(msg, 1000);
	}

	/** 开始现在金钱动画 */
	private void startCashPresentAnimation(String name) {
		// The gift name picks a drawable from drawables[0..2] and the repeat count given as the
		// last addFavor argument. callBack2 then re-adds the same burst until that count runs out,
		// and any unrecognised name falls back to drawables[2] played once.
		cashAnimLayout.setVisibility(View.VISIBLE);
		cashAnimLayout.setClickable(true);

		int time = 1;
		if ("一沓美金".equals(name)) {
			cashAnimLayout.addFavor(drawables[0], 100, 50, 1500, 10, 1);
			time = 1;
		} else if ("一箱美金".equals(name)) {
			cashAnimLayout.addFavor(drawables[1], 100, 50, 1500, 10, 2);
			time = 2;
		} else if ("一卡车美金".equals(name)) {
			cashAnimLayout.addFavor(drawables[2], 100, 0, 1500, 5, 3);
			time = 3;
		} else {
			cashAnimLayout.addFavor(drawables[2], 100, 0, 1500, 5, 1);
			time = 1;
		}
		playPresentSound(true, time);
	}

	/**
	 * Same falling-cash effect as startCashPresentAnimation, but keyed by the gift ids "25", "26"
	 * and "27" instead of the gift name.
	 */
	private void startCashPresentAnimation2_0(Present present) {
		cashAnimLayout.setVisibility(View.VISIBLE);
		cashAnimLayout.setClickable(true);

		int time = 1;
		if ("25".equals(present.getGiftId())) {
			cashAnimLayout.addFavor(drawables[0], 100, 50, 1500, 10, 1);
			time = 1;
		} else if ("26".equals(present.getGiftId())) {
			cashAnimLayout.addFavor(drawables[1], 100, 50, 1500, 10, 2);
			time = 2;
		} else if ("27".equals(present.getGiftId())) {
			cashAnimLayout.addFavor(drawables[2], 100, 0, 1500, 5, 3);
			time = 3;
		} else {
			cashAnimLayout.addFavor(drawables[2], 100, 0, 1500, 5, 1);
			time = 1;
		}
		playPresentSound(true, time);
	}

	/**
	 * Gift types 0 and 2 use the fly-out animation and type 1 uses the falling-cash effect. Any
	 * other type shows nothing. Before the cash effect, hideAnimLayout clears any fly-out still on
	 * screen.
	 */
	private void showSendPresentAnimation(Present present) {
		if (present.getType() == 0 || present.getType() == 2) {
			showAnimLayout();
			startSendPresentAnimation(present);
		} else if (present.getType() == 1) {
			hideAnimLayout();
			startCashPresentAnimation(present.getGiftName());
		}
	}

	/**
	 * Variant in which only type 0 gets the fly-out, so type 2 shows no animation here.
	 */
	private void showSendPresentAnimation2_X(Present present) {
		if (present.getType() == 0) {
			showAnimLayout();
			startSendPresentAnimation(present);
		} else if (present.getType() == 1) {
			hideAnimLayout();
			startCashPresentAnimation2_0(present);
		}
	}

	/**
	 * Expects objects in addFavor's argument order (drawable, four ints, repeat) and re-adds the
	 * burst with repeat reduced by one. Starting at 3, it re-adds with 2 and then 1, and when the
	 * count reaches 0 the layout is hidden and made unclickable, so three bursts play in all.
	 */
	private CallBack callBack2 = new CallBack() {

		@Override
		public boolean callBack(Object... objects) {
			int repeat = (Integer) objects[5];
			repeat = repeat - 1;
			if (repeat > 0) {
				cashAnimLayout.addFavor((Drawable) objects[0],
						(Integer) objects[1], (Integer) objects[2],
						(Integer) objects[3], (Integer) objects[4], repeat);
			} else {
				cashAnimLayout.setVisibility(View.INVISIBLE);
				cashAnimLayout.setClickable(false);
			}

			return true;
		}
	};
	private FavorLayout cashAnimLayout;
	private Drawable[] drawables = new Drawable[3];
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public void initPresentView(Present presentInfo) {
		if (presentInfo.getType() == 0 || presentInfo.getType() == 2) {
			// The URL is stored as the view's tag and then loaded into the image used by the
			// fly-out animation. Cash gifts (type 1) leave the preview as it was.
			presentAnimPre.setTag(presentInfo.getGiftPhotoUrl());
			imageLoader.displayImage(presentInfo.getGiftPhotoUrl(),
					presentAnimPre, builder.build());
		}
	}

	/** 显示进场动画 */
	public synchronized void showComingPresentAnim(final String[] present) {
		if (PresentUtils.isCashPresent(this, present[3])) {
			startCashPresentAnimation(present[3]);
			return;
		}

		imageLoader.displayImage(present[1], comingPresentAnimPre);
		comingPresentNick.setText(present[0] + " 送出");
		comingPresentName.setText(present[3]);
		presentComeLayout.setVisibility(View.VISIBLE);
		startComingPresentAnimation(present[4]);
	}

	/** 显示进场动画 */
	public synchronized void showComingPresentAnim2_X(final EMMessage message) {
		// Parses the gift JSON out of a 2.x text message body and animates it the same way as
		// showComingPresentAnim, but without filling in the nick and name text views.
		TextMessageBody body = (TextMessageBody) message.getBody();
		String content = body.getMessage();
		PresentEntity entity = PresentUtils.getPresentObj(content);

		if (PresentUtils.isCashPresent2_0(message)) {
			startCashPresentAnimation(entity.present.getGiftName());
		} else {
			imageLoader.displayImage(entity.present.getGiftPhotoUrl(),
					comingPresentAnimPre);
			presentComeLayout.setVisibility(View.VISIBLE);
			startComingPresentAnimation(entity.present.getGiftPrice());
		}
	}

	/** 开始进场动画 */
	private void startComingPresentAnimation(String price) {
		// Worked timeline: the flash rotates 180° over 4 s, and the image grows from 0.3× to 1.3×
		// (1.7× for luxurious gifts) in 1.5 s. From 2.5 s it shrinks to 0 over 1.2 s, and when
		// that ends at 3.7 s the layout is set to GONE. The name fades in over 2 s and fades out
		// from 3 s to 5 s, which matches the 5 s period of the gift timer.
		float scaleSize;
		boolean shouldBigger = PresentUtils.isLuxuriousPresent(price);
		if (shouldBigger) {
			scaleSize = 1.7f;
		} else {
			scaleSize = 1.3f;
		}

		// 火花
		RotateAnimation ra = new RotateAnimation(0.0f, 180.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		ra.setDuration(4000);
		comingPresentFlash.startAnimation(ra);

		// 放大并消失
		AnimationSet aniSet = new AnimationSet(true);
		ScaleAnimation bigger = new ScaleAnimation(0.3f, scaleSize, 0.3f,
				scaleSize, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		bigger.setInterpolator(new AccelerateInterpolator());
		bigger.setDuration(1500);

		ScaleAnimation smaller = new ScaleAnimation(scaleSize, 0.0f, scaleSize,
				0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		smaller.setDuration(1200);
		smaller.setStartOffset(2500);
		smaller.setInterpolator(new AccelerateInterpolator());
		smaller.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				presentComeLayout.setVisibility(View.GONE);
			}
		});

		AlphaAnimation aaCome = new AlphaAnimation(0, 1);
		aaCome.setDuration(2000);
		AlphaAnimation aaGo = new AlphaAnimation(1, 0);
		aaGo.setDuration(2000);
		aaGo.setStartOffset(3000);

		AnimationSet aniAlpha = new AnimationSet(true);
		aniAlpha.addAnimation(aaCome);
		aniAlpha.addAnimation(aaGo);

		aniSet.addAnimation(bigger);
		aniSet.addAnimation(smaller);

		comingPresentAnimPre.startAnimation(aniSet);
		presentNameLayout.startAnimation(aniAlpha);
		playPresentSound(false, 1);
	}

	/** 显示送礼物列表 */
	public void showPresentLayout() {
		// onPlaceTouched closes the keyboard or emoji panel first. The popup receives handler,
		// whose cases 4 and 10 take the chosen Present from msg.obj.
		onPlaceTouched();
		presentPop = new GivePresentPopup(this, handler);
		presentPop.show(anchorInfoLayout);
	}

	// 如果自己有鲜花且鲜花数量大于0，直接能赠送
	private boolean isFlowerAndEnough() {
		// Only gift id "17" can pass. For it, the price string is read as the number the user
		// still holds, so "3" returns true and "0" returns false. A non-numeric price throws
		// NumberFormatException, and choosedPresent must not be null.
		boolean result = false;
		if (choosedPresent.getGiftId().equals("17")) {
			String price = choosedPresent.getGiftPrice();
			Integer value = Integer.valueOf(price);
			if (value > 0) {
				result = true;
			}
		}

		return result;
	}

	/** 刷新到当前该用礼物为普通礼物并且个数减少还是现在减少的金额 */
	private void refreshCoinsOrNumber() {
		// Called only after the server accepts a gift. If the local record has no stock left, and
		// it is not gift "17" with a count above zero, coins are deducted; otherwise one unit of
		// stock is used up.
		if (choosedPresent == null) {
			return;
		}

		Present present = mDatabaseHelper.getPresent(choosedPresent.getGiftId());
		if (present.getGiftNum() <= 0 && !isFlowerAndEnough()) {
			updateUserCoins();
		} else {
			updatePresentCount(present);
		}
	}

	/** 赠送礼物数量减一 */
	private void updatePresentCount(Present present) {
		// For gift "17" the count lives in the price field, and for all other gifts in giftNum. A
		// count of 3 is stored back as 2, and a count below 1 leaves the database unchanged.
		int number;
		if ("17".equals(present.getGiftId())) {
			String price = present.getGiftPrice();
			number = Integer.valueOf(price);
		} else {
			number = present.getGiftNum();
		}

		if (number < 1) {
			return;
		}

		int remain = number - 1;
		mDatabaseHelper.updatePresentCount(present, remain);
	}

	/** 金币值减一 */
	private synchronized void updateUserCoins() {
		// The stock is checked again, so coins are never deducted while the gift is still in
		// stock. With a balance of 100 and a price of 30 the stored balance becomes 70. A price
		// above the balance or an unparseable price leaves the balance untouched.
		Present present = mDatabaseHelper.getPresent(choosedPresent.getGiftId());
		if (present.getGiftNum() > 0) {
			return;
		}
		UserInfo userInfo = mDatabaseHelper.getUserInfo();

		if (choosedPresent != null) {
			try {
				int price = Integer.parseInt(choosedPresent.getGiftPrice());
				int currCoins = userInfo.getBalance() - price;
				if (currCoins >= 0) {
					userInfo.setBalance(currCoins);
					mDatabaseHelper.updateUserinfo(userInfo);
				}
			} catch (Exception e) {
			}
		}
	}

	/** 显示送礼物动画背景 */
	private void showAnimLayout() {
		animationLayout.setVisibility(View.VISIBLE);
	}

	/** 隐藏送礼物动画背景 */
	private void hideAnimLayout() {
		// clearAnimation is needed because the fly-out uses fillAfter; without it the views would
		// keep their transformed state after being hidden.
		presentFlash.clearAnimation();
		animationLayout.clearAnimation();
		presentFlash.setVisibility(View.GONE);
		animationLayout.setVisibility(View.GONE);
	}

	private void hidePresentWindow() {
		if (presentPop != null) {
			presentPop.dismiss();
		}
	}

	/** 是否可以踢人 */
	public boolean canKick(String uuid) {
		// Kicking is allowed only for role 1 (see isSuperManager), only for a non-empty uuid, and
		// never for the current user's own uuid.
		String myUuid = mDatabaseHelper.getUserInfo().getUuid();
		return isSuperManager()
				&& (!TextUtils.isEmpty(uuid))
				&& (!uuid.equals(myUuid));
	}

	private Handler handler;

	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// Messages come from the gift popup (4, 10), the more-menu popup, PresentApi
				// results and this class's own delayed posts. The cases touch views, so this
				// Handler must be created on the main thread, as it is from onCreate.
				switch (msg.what) {
				case 4:
					hidePresentWindow();
					// choosedPresent is set before the request because the REQUEST_SUCCESS branch
					// later reads it through refreshCoinsOrNumber and sentPresentMessage.
					choosedPresent = (Present) msg.obj;
					initPresentView(choosedPresent);
					givePresent(choosedPresent);
					sendGivePresentStatistic(choosedPresent);
					break;
				case 10:
					hidePresentWindow();
					choosedPresent = (Present) msg.obj;
					initPresentView(choosedPresent);
					sendFlowers(choosedPresent);
					sendGivePresentStatistic(choosedPresent);
					break;
				case 2:
					showBottomLayout();
					break;


				// msg.arg1 carries the request code passed to presentApi.sendPresent (4 for gifts,
				// 10 for flowers), so a failure toast can name the right action.
				case BaseAPI.REQUEST_FAILED:
					switch (msg.arg1) {
					case 4:
						String present_str = getHttpReturnMsg(msg.obj,
								getString(R.string.send_present_failed));
						Utils.ToastS(present_str);
						break;
					case 10:
						String flower_str = getHttpReturnMsg(msg.obj,
								getString(R.string.send_flower_failed));
						Utils.ToastS(flower_str);
						break;
					case 9:
						Utils.ToastS(R.string.get_present_failed);
						break;
					}
					dismissProgressDialog();
					break;
				case BaseAPI.REQUEST_SUCCESS:
					switch (msg.arg1) {
					case 4:
						refreshCoinsOrNumber();
						sentPresentMessage(); // 发送礼物消息
						break;
					case 10:
						// The flower send time is recorded in the application object before the
						// local count is updated and the gift message is added to the
						// conversation.
						MseeApplication.getInstance().setLastSendFlowerTime(
								System.currentTimeMillis());
						refreshCoinsOrNumber();
						sentPresentMessage(); // 发送鲜花消息
						break;
					}
					break;
				case 100029:
					// Shows a progress dialog for one second and then posts 500010, which
					// dismisses it and calls reportGroup.
					showProgressDialog();
					handler.sendEmptyMessageDelayed(500010, 1000);
					break;
				case 500010:
					dismissProgressDialog();
					reportGroup();
					break;
				case 100031:
					signoutGroupNew();
					break;
				case 100032:
					// 礼物音效
					break;
				case 100033:
					hideAnimLayout();
					break;
				case 100034:
					// Posted by the gift timer on its own thread. Handling it here runs the
					// entrance animation on the main thread.
					String[] presentAnim = (String[]) msg.obj;
					showComingPresentAnim(presentAnim);
					break;
				case 100001:
					toBeautyHome();
					break;
				case 100026:
					getMessageRecords();
					break;
				case 100024:
					finish();
					break;
				case 100028:
					// 对本次直播群添加或取消黑名单
					blockGroupLocal();
					break;
				case 100027:
					onPrivateChatClick();
					break;
				case 100035:
					String uuid = (String) msg.obj;
					showMemberLongClickDialog(uuid);
					break;
				case 500011:
					dismissMoreBtn();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	private void onPrivateChatClick() {
		// Private chat opens for fans above level 2 or for users whose beauty role
		// Utils.isSelfBeautyRole confirms. Everyone else gets the recharge dialog.
		if (isLevelEnoughForPrivateChat() || Utils.isSelfBeautyRole()) {
			toPrivateChat();
		} else {
			showAlertDialog();
		}
	}

	// 是否为等级3以上的老板
	private boolean isLevelEnoughForPrivateChat() {
		UserInfo userInfo = mDatabaseHelper.getUserInfo();
		int level = userInfo.getFansLevel();
		return level > 2;
	}

	private void showAlertDialog() {

		// Reuses the nickname-edit layout with its input row hidden, so only the centred tip text
		// stays visible. The positive button closes the dialog and opens recharge with type
		// 100021.
		View dialogView = inflater
				.inflate(R.layout.edit_nick_name_dialog, null);
		dialogView.findViewById(R.id.input_layout).setVisibility(View.GONE);

		String tipTxt = getString(R.string.recharge_tip);
		TextView tip = (TextView) dialogView.findViewById(R.id.edit_nick_tip);
		tip.setText(tipTxt);
		tip.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tip.getLayoutParams();
		layoutParams.topMargin = DeviceUtils.dipToPX(this, 20f);
		tip.setLayoutParams(layoutParams);
		tip.setVisibility(View.VISIBLE);

		OnClickListener positveOnclick = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
				rechargeClick();
			}
		};
		String title = getString(R.string.recharge_title);
		dialog = Utils.newRechargeDialog(this, title, dialogView, positveOnclick);

	}

	private void rechargeClick() {
		Intent intent = new Intent(this, AccountRechargeActivity.class);
		intent.putExtra("type", 100021);
		startActivity(intent);
	}

	private void sendGivePresentStatistic(Present present) {
		Map<String, String> data = new HashMap<String, String>();
		// Gift "17" is always reported with price "0". Every event reports a count of "1" because
		// one gift is sent per tap.
		if (present.getGiftId().equals("17")) {
			data.put("price", "0");
			data.put("num", "1");
		} else {
			data.put("price", present.getGiftPrice());
			data.put("num", "1");
		}
		MobclickAgent.onEvent(this, "group_chat_give_present", data);
	}

	private void toBeautyHome() {
		UIUtils.startPersonalPageActivity(this, groupOwner, 2);
	}

	private void startEditGroupInfoActivity() {
		Intent intent = new Intent(this, GroupInfoEditActivity.class);
		startActivity(intent);
	}

	/**
	 * Static, so the value is shared by every instance of this activity. resendMessage reads it as
	 * the position of the message to resend in the list chosen by isFromTopList.
	 */
	static int resendPos;

	private void resendMessage(boolean isFromTopList) {
		EMMessage msg = null;
		if (isFromTopList) {
			msg = beautyMessageAdapter.getItem(resendPos);
		} else {
			msg = chatRoomFragment.getItem(resendPos);
		}
		// Resetting the status to CREATE marks the message as new again. Non-owner text refreshes
		// the chat room, and everything else refreshes the top list, each seeking to resendPos.
		msg.status = EMMessage.Status.CREATE;
		if (!isGroupOwner() && msg.getType() == Type.TXT) {
			refreshRoomSeekTo(resendPos);
		} else {
			beautyMessageAdapter.refreshSeekTo(resendPos);
		}
	}

	private void showBottomLayout() {
		bottomLayout.setVisibility(View.VISIBLE);
	}

	private UserInfo getMyInfo() {
		return mDatabaseHelper.getUserInfo();
	}

	// 送完礼物，发送礼物消息，旧版
	private void sentPresentMessage() {
		String name = choosedPresent.getGiftName();
		String url = choosedPresent.getGiftPhotoUrl();
		String price = choosedPresent.getGiftPrice();

		// 专为鲜花而来
		if (TextUtils.equals(name, "玫瑰花")) {
			price = "0";
		}

		String content = "*gift#" + url + "#" + 1 + "#"
				+ name + "#" + price;
		EMMessage message = EMMessage.createSendMessage(Type.TXT);
		HXUtils.setGroupAttribute(this, message, myConversation);
		message.setAttribute("message_attr_type", 2);
		message.setChatType(ChatType.GroupChat);
		TextMessageBody txtBody = new TextMessageBody(content);
		message.addBody(txtBody);
		message.setReceipt(groupID);
		conversation.addMessage(message);
		refreshRoomSelectLast();
	}

	// 送完礼物，发送礼物消息，2.x版
	private void sentPresentMessage2_X() {
		// 2.x format: the gift, count 1, donor and receiver ids and nicknames are serialised as
		// JSON. Null nicknames become "", and if serialisation returns empty, no message is added.
		PresentEntity value = new PresentEntity();
		value.present = choosedPresent;
		value.count = 1;
		value.donatorId = getMyInfo().getUuid();
		value.donatorNick = getMyInfo().getNicename() == null ? ""
				: getMyInfo().getNicename();
		value.receiverId = groupOwner;
		value.receiverNick = ownerName == null ? "" : ownerName;

		String content = PresentUtils.getPresentJson(value);
		if (TextUtils.isEmpty(content)) {
			return;
		}

		EMMessage message = EMMessage.createSendMessage(Type.TXT);
		HXUtils.setGroupAttribute(this, message, myConversation);
		message.setChatType(ChatType.GroupChat);
		message.setAttribute("message_attr_type", 2);
		TextMessageBody txtBody = new TextMessageBody(content);
		message.addBody(txtBody);
		message.setReceipt(groupID);
		conversation.addMessage(message);
		refreshRoomSelectLast();
	}

	/**
	 * Only group messages addressed to this group are shown. Text from anyone but the owner goes
	 * to the chat room tab, and owner messages or non-text messages go to the top list. The
	 * refresh runs on the UI thread because SDK events arrive on another thread.
	 */
	private void handleNewMsg(final EMMessage message) {
		if (message.getChatType() == ChatType.GroupChat) {
			final String username = message.getTo();
			if (username.equals(groupID)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if ((!message.getFrom().equals(groupOwner))
								&& message.getType() == Type.TXT) {
							refreshRoomSelectLast();
						} else {
							beautyMessageAdapter.refresh();
						}
					}
				});
			}
		}
	}

	/** 新消息如果是2.x版礼物消息，那么记录下来，准备赠送 */
	private void handlePresentMessage2_0(EMMessage message) {
		if (HXUtils.isPresentMessage(message)) {
			TextMessageBody txtBody = (TextMessageBody) message.getBody();
			String content = txtBody.getMessage();
			if (PresentUtils.isPresent2_0(message)) {
				PresentEntity entity = PresentUtils.getPresentObj(content);
				if (entity.present != null && !"17".equals(entity.present.getGiftId())) {
				presentMessages.add(message);
				}
			}
		}
	}

	/** 新消息如果是旧版礼物消息，那么记录下来，准备赠送 */
	private void handlePresentMessage(EMMessage message) {
		// The sender's display nick comes from the "msgAttrNick" attribute and falls back to the
		// sender id when the attribute is missing.
		String nick;
		try {
			nick = message.getStringAttribute("msgAttrNick");
		} catch (EaseMobException e) {
			e.printStackTrace();
			nick = message.getFrom();
		}

		if (message.getType() == Type.TXT) {
			TextMessageBody txtBody = (TextMessageBody) message.getBody();
			String contentStr = txtBody.getMessage();

			if (PresentUtils.isPresent(contentStr)) {
				String[] temp = PresentUtils.getPresentArray(contentStr);

				boolean fromHistory;
				try {
					fromHistory = message
							.getBooleanAttribute("first_in_from_history");
				} catch (EaseMobException e) {
					e.printStackTrace();
					fromHistory = false;
				}
				// Messages imported from history carry "first_in_from_history" and are skipped, so
				// old gifts do not replay. Gifts priced "0" are skipped too, and everything else
				// is queued for the timer.
				if (!fromHistory && !TextUtils.equals(temp[4], "0")) {
					String[] present = {nick, temp[1], temp[2], temp[3], temp[4]};
					allIncomePresents.add(present);
				}
			}
		}
	}

	/** 赠送礼物 */
	private void givePresent(Present presentInfo) {
		// An unparseable price becomes Integer.MAX_VALUE, so only local stock can allow the send.
		// With stock 0, balance 50 and price 80, the charge dialog opens and no request is made.
		// Otherwise the animation starts immediately and the result arrives in handler as request
		// code 4.
		UserInfo userInfo = mDatabaseHelper.getUserInfo();
		int balance = userInfo.getBalance();
		int price;
		try {
			price = Integer.parseInt(presentInfo.getGiftPrice());
		} catch (Exception e) {
			e.printStackTrace();
			price = Integer.MAX_VALUE;
		}
		Present present = mDatabaseHelper.getPresent(presentInfo.getGiftId());
		if (present.getGiftNum() > 0 || price <= balance) {
			showSendPresentAnimation(presentInfo);
			presentApi.sendPresent(handler, 4, presentInfo.getGiftId(), null, -1, groupOwner, "1");
		} else {
			showChargeDialog();
			dismissProgressDialog();
		}
	}

	/** 送花 */
	public void sendFlowers(Present flowerInfo) {
		// The flower count is read from the local record's price field, and an unparseable value
		// stays 0. Zero or less shows the not-enough toast; otherwise the animation starts and the
		// request goes out with code 10.
		Present present = mDatabaseHelper.getPresent(flowerInfo.getGiftId());
		int price = 0;
		try {
			price = Integer.parseInt(present.getGiftPrice());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (price <= 0) {
			Utils.ToastS(getString(R.string.flower_not_enough));
		} else {
			showSendPresentAnimation(flowerInfo);
			presentApi.sendPresent(handler, 10, "" + flowerInfo.getGiftId(), null, -1, groupOwner, "1");
		}
	}

	/** 增加消息记录 */
	private void addMsgRecords(final List<MessageData.MessageInfo> msgList) {
		// Sorting and importing run off the main thread. onPostExecute then refreshes both lists
		// and starts the voice player, which onConversationInit skipped when the conversation was
		// empty.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				sortMessageByTime(msgList);
				int msgCount = msgList.size();

				for (int i = 0; i < msgCount; ++i) {
					MessageData.MessageInfo msgInfo = msgList.get(i);
					if (msgInfo.stype != null) {
						if (msgInfo.stype.equals("txt")) {
							createReceivedTextMsg(msgInfo);
						} else if (msgInfo.stype.equals("audio")) {
							createReceivedVoiceMsg(msgInfo);
						}
					}
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				beautyMessageAdapter.refreshSelectLast();
				refreshRoomSelectLast();
				onVoicePlayerInit();
			}
		}.execute();
	}

	/** 创建接收到的文本消息 */
	private void createReceivedTextMsg(MessageData.MessageInfo msgInfo) {
		// Builds an incoming text message from the server record and the group attributes, and
		// hands it to EMChatManager.importMessage.
		EMMessage createTxtMessage = HXUtils.createTxtMessage(msgInfo, myConversation, true);
		EMChatManager.getInstance().importMessage(createTxtMessage, true);
	}

	/** 创建接收到的语音消息 */
	private void createReceivedVoiceMsg(MessageData.MessageInfo msgInfo) {
		EMMessage createTxtMessage = HXUtils.createVoiceMessage(msgInfo, myConversation, true);
		EMChatManager.getInstance().importMessage(createTxtMessage, true);
	}

	private void dismissMoreBtn() {
		// Only starts the closing animation; no listener is attached to moreDismissAnim.
		moreBtn.startAnimation(moreDismissAnim);
	}

	private void showMoreBtn() {
		// A new popup is created on every call. The listener added in initAnim shows it when
		// moreShowAnim ends, so morePopupWin must be assigned before the animation starts.
		morePopupWin = new MorePopWindow(this, handler, groupID);
		if (!morePopupWin.isShowing()) {
			moreBtn.startAnimation(moreShowAnim);
		}
	}

	private AtPopup atPopup;

	public void showAtPop(int offset) {
		// The popup only offers an @mention of the group owner. A click forwards ownerName to the
		// chat room's input through setAtText.
		atPopup = new AtPopup(this, ownerName);
		atPopup.setOnclickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setAtText(ownerName);
			}
		});
		atPopup.show(chatRoomFragment.getView(), offset);
	}

	public void setAtText(String name) {
		chatRoomFragment.setAtText(name);
	}

	public void atGroupManager() {
		if (chatRoomFragment != null) {
			chatRoomFragment.atGroupOwner(ownerName);
		}
	}

	@SuppressWarnings("unused")
	private void atGroupOwner() {
		Editable editable = mEditTextContent.getEditableText();
		int length = mEditTextContent.getText().length();
		String atText = " 回复@" + ownerName + ":";
		editable.replace(length - 1, length, atText);
		mEditTextContent.setSelection(mEditTextContent.getText().length());
	}

	public String getOwnerName() {
		return ownerName;
	}

	@Override
	public void initView() {
		titleName = (TextView) findViewById(R.id.groupchat_title_name);
		// The title is computed before the null check and is set only when the intent supplied a
		// group name.
		String title = StringUtils.getUseableNickWithPhoneNumber(groupName);
		if (groupName != null) {
			titleName.setText(title);
		}

		backBtn = (ImageButton) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(this);
		moreBtn = (ImageButton) findViewById(R.id.more_btn);
		moreBtn.setOnClickListener(this);
		// The group owner's more button opens the group editor, and other members get the options
		// popup (see onMoreBtnClick).
		if (isSelfGroupOwner()) {
			moreBtn.setImageResource(R.drawable.fans_edit_info);
		} else {
			moreBtn.setImageResource(R.drawable.group_option_bg);
		}

		topLayout = (RelativeLayout) findViewById(R.id.top_layout);

		tabIndicator = (PagerSlidingTabStrip) findViewById(R.id.tab_indicator);
		tabIndicator.setOnClickListener(this);
		tabPager = (ViewPager) findViewById(R.id.tab_pager);

		anchorInfoLayout = (RelativeLayout) findViewById(R.id.group_chat_rootlayout);
		anchorListView = (ListView) findViewById(R.id.anchor_msglist);
		anchorPb = (ProgressBar) findViewById(R.id.anchor_pb);

		animationLayout = (RelativeLayout) findViewById(R.id.chatpresent_anim_layout);
		presentAnimPre = (ImageView) findViewById(R.id.chatpresentanim_preview);
		presentFlash = (ImageView) findViewById(R.id.chatpresent_flash);
		presentComeLayout = (RelativeLayout) findViewById(R.id.present_come_animlayout);
		presentNameLayout = (LinearLayout) findViewById(R.id.present_name_layout);
		comingPresentAnimPre = (ImageView) findViewById(R.id.present_com_img);
		comingPresentFlash = (ImageView) findViewById(R.id.present_com_flash);
		comingPresentName = (TextView) findViewById(R.id.present_com_name);
		comingPresentNick = (TextView) findViewById(R.id.present_com_nick);
		cashAnimLayout = (FavorLayout) findViewById(R.id.cash_anim_layout);

		// The order matters: the cash animations pick drawables[0], [1] and [2] for the small,
		// medium and large gifts, and callBack2 is attached here so that repeats and hiding work.
		drawables[0] = getResources().getDrawable(R.drawable.present_dollar_icon);
		drawables[1] = getResources().getDrawable(R.drawable.present_dollars_icon);
		drawables[2] = getResources().getDrawable(R.drawable.present_dollarss_icon);
		cashAnimLayout.setCallBack(callBack2);
		super.initView();
	}

	/** 处理键盘把键盘顶上去，留白处理 */
	private void handleTopLayoutHeight() {
		// Reflection reads InputMethodManager's private field mCurId to find the active input
		// method id. If any field access throws, inputId stays "" and the default height is used.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		String inputId = "";
		try {
			Field[] fields = InputMethodManager.class.getDeclaredFields();
			for (Field field : fields) {
				if (field == null) {
					continue;
				}
				field.setAccessible(true);
				Object object = field.get(imm);
				if (field.getName().equals("mCurId")) {
					inputId = object.toString();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// One specific input method on one device model gets a 210 dp top area; all others get 235
		// dp. The LayoutParams object is changed in place, and the method runs in onResume.
		if (inputId.equals("com.baidu.input/.ImeService")
				&& Build.MODEL.equalsIgnoreCase("SHV-E210S")) {
			int height = Utils.dip2px(210f);
			ViewGroup.LayoutParams layoutParams = topLayout.getLayoutParams();
			layoutParams.height = height;
		} else {
			int height = Utils.dip2px(235f);
			ViewGroup.LayoutParams layoutParams = topLayout.getLayoutParams();
			layoutParams.height = height;
		}
	}

	public void setGroupMemberCount(String count) {
		if (count != null) {
			String title = String.format(getString(R.string.members), count);
			// Index 2 is the member list tab, matching the order in which initFragments adds the
			// fragments.
			tabAdapter.updateTitles(2, title);
			tabIndicator.notifyDataSetChanged();
		}
	}

	@SuppressLint("NewApi")
	private void initFragments() {
		chatRoomFragment = ChatRoomFragment.newInstance(groupID);
		groupContributionFragment = GroupContributionFragment
				.newInstance(groupID);
		groupMemberListFragment = GroupMemberListFragment.newInstance(groupID);

		// List order fixes the tab indexes: 0 chat room, 1 contribution, 2 member list.
		// currentPage, stopRecord and setGroupMemberCount depend on them.
		fragments = new ArrayList<Fragment>();
		fragments.add(chatRoomFragment);
		fragments.add(groupContributionFragment);
		fragments.add(groupMemberListFragment);

		tabAdapter = new GroupChatTabAdapter(getSupportFragmentManager(), this,
				fragments);
		tabPager.setAdapter(tabAdapter);
		// A limit of 2 keeps all three fragments alive, so the chat room keeps its state while
		// another tab is shown.
		tabPager.setOffscreenPageLimit(2);
		tabIndicator.setViewPager(tabPager);
		tabIndicator.notifyDataSetChanged();

		tabIndicator.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentPage = position;
				onPlaceTouched();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Any swipe stops a recording in progress and sends it, so a voice note is not
				// left running after the chat room tab scrolls away.
				stopRecord();
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	protected void stopRecord() {
		// Recording exists only in the chat room tab (page 0).
		if (currentPage == 0) {
			if (chatRoomFragment.isRecording() && chatRoomFragment != null) {
				chatRoomFragment.stopRecordAndSendVoiceMsg();
			}
		}
	}

	private void initBottomView() {
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
		recordingContainer = findViewById(R.id.recording_container);
		micImage = (ImageView) findViewById(R.id.mic_image);
		recordingHint = (TextView) findViewById(R.id.recording_hint);

		mEditTextContent = (PasteEditText) findViewById(R.id.et_sendmessage);

		buttonSetModeKeyboard = findViewById(R.id.btn_set_mode_keyboard);
		edittext_layout = (RelativeLayout) findViewById(R.id.edittext_layout);
		buttonSetModeVoice = findViewById(R.id.btn_set_mode_voice);
		buttonSetModePresnt = findViewById(R.id.btn_set_mode_present);
		buttonSend = findViewById(R.id.btn_send);
		buttonPressToSpeak = findViewById(R.id.btn_press_to_speak);
		buttonPressedText = (TextView) findViewById(R.id.btn_press_to_speak_text);
		expressionViewpager = (ViewPager) findViewById(R.id.vPager);
		emojiIconContainer = (LinearLayout) findViewById(R.id.ll_face_container);
		emojPageDotsLayout = (LinearLayout) findViewById(R.id.emoj_page_dots);

		btnContainer = (LinearLayout) findViewById(R.id.ll_btn_container);
		iv_emoticons_normal = (ImageView) findViewById(R.id.iv_emoticons_normal);
		iv_emoticons_checked = (ImageView) findViewById(R.id.iv_emoticons_checked);
		btnMore = (Button) findViewById(R.id.btn_more);
		iv_emoticons_normal.setVisibility(View.VISIBLE);
		iv_emoticons_checked.setVisibility(View.INVISIBLE);
		more = findViewById(R.id.more);

		iv_emoticons_normal.setOnClickListener(this);
		iv_emoticons_checked.setOnClickListener(this);

		if (!isSelfGroupOwner()) {
			buttonSetModeVoice.setVisibility(View.GONE);
			btnMore.setVisibility(View.GONE);
			buttonSetModePresnt.setVisibility(View.VISIBLE);
		}

		EmotionManager eManager = new EmotionManager(this);
		eManager.initEmotion(mEditTextContent, expressionViewpager, emojPageDotsLayout);
		eManager.setLengthAndAtFilter();

		// Indexed by the level that VoiceRecorder posts to micImageHandler as msg.what, 0 to 13.
		// Three levels share each of the first four frames and the last two share frame 05, so a
		// value of 14 or more would be out of range.
		micImages = new Drawable[] {
				getResources().getDrawable(R.drawable.record_animate_01),
				getResources().getDrawable(R.drawable.record_animate_01),
				getResources().getDrawable(R.drawable.record_animate_01),
				getResources().getDrawable(R.drawable.record_animate_02),
				getResources().getDrawable(R.drawable.record_animate_02),
				getResources().getDrawable(R.drawable.record_animate_02),
				getResources().getDrawable(R.drawable.record_animate_03),
				getResources().getDrawable(R.drawable.record_animate_03),
				getResources().getDrawable(R.drawable.record_animate_03),
				getResources().getDrawable(R.drawable.record_animate_04),
				getResources().getDrawable(R.drawable.record_animate_04),
				getResources().getDrawable(R.drawable.record_animate_04),
				getResources().getDrawable(R.drawable.record_animate_05),
				getResources().getDrawable(R.drawable.record_animate_05) };

		edittext_layout.requestFocus();
		voiceRecorder = new VoiceRecorder(micImageHandler);
		buttonPressToSpeak.setOnTouchListener(new PressToSpeakListen());
		mEditTextContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				more.setVisibility(View.GONE);
				iv_emoticons_normal.setVisibility(View.VISIBLE);
				iv_emoticons_checked.setVisibility(View.INVISIBLE);
				emojiIconContainer.setVisibility(View.GONE);
				btnContainer.setVisibility(View.GONE);
			}
		});

		mEditTextContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The owner's bar swaps between the more button and send, and a member's bar swaps
				// between the gift button and send. Send is visible only while the text is
				// non-empty.
				if (isSelfGroupOwner()) {
					if (!TextUtils.isEmpty(s)) {
						btnMore.setVisibility(View.GONE);
						buttonSend.setVisibility(View.VISIBLE);
					} else {
						btnMore.setVisibility(View.VISIBLE);
						buttonSend.setVisibility(View.GONE);
					}
				} else {
					if (!TextUtils.isEmpty(s)) {
						buttonSetModePresnt.setVisibility(View.GONE);
						buttonSend.setVisibility(View.VISIBLE);
					} else {
						buttonSetModePresnt.setVisibility(View.VISIBLE);
						buttonSend.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	public boolean isSelfGroupOwner() {
		// Null-safe on groupOwner, unlike isGroupOwner, which calls equals on the stored uuid.
		UserInfo userInfo = mDatabaseHelper.getUserInfo();
		return groupOwner != null && groupOwner.equals(userInfo.getUuid());
	}

	public void setModePresent(View view) {
		showPresentLayout();
	}

	public void setModeVoice(View view) {
		// Switches to hold-to-talk: the keyboard closes, the text field and extra panel are
		// hidden, and the press-to-speak button is shown.
		Utils.closeKeyboard(mEditTextContent);
		edittext_layout.setVisibility(View.GONE);
		more.setVisibility(View.GONE);
		view.setVisibility(View.GONE);
		buttonSetModeKeyboard.setVisibility(View.VISIBLE);
		buttonSend.setVisibility(View.GONE);
		btnMore.setVisibility(View.VISIBLE);
		buttonPressToSpeak.setVisibility(View.VISIBLE);
		iv_emoticons_normal.setVisibility(View.VISIBLE);
		iv_emoticons_checked.setVisibility(View.INVISIBLE);
		btnContainer.setVisibility(View.VISIBLE);
		emojiIconContainer.setVisibility(View.GONE);
	}

	public void setModeKeyboard(View view) {
		edittext_layout.setVisibility(View.VISIBLE);
		more.setVisibility(View.GONE);
		view.setVisibility(View.GONE);
		buttonSetModeVoice.setVisibility(View.VISIBLE);
		mEditTextContent.requestFocus();
		buttonPressToSpeak.setVisibility(View.GONE);
		// The more and send buttons are restored from the current text, the same rule the
		// TextWatcher applies.
		if (TextUtils.isEmpty(mEditTextContent.getText())) {
			btnMore.setVisibility(View.VISIBLE);
			buttonSend.setVisibility(View.GONE);
		} else {
			btnMore.setVisibility(View.GONE);
			buttonSend.setVisibility(View.VISIBLE);
		}
	}

	public void toggleMore(View view) {
		// First tap closes the keyboard and opens the action grid. When the panel is open on
		// emoji, a tap switches to the action grid; otherwise it closes the panel.
		if (more.getVisibility() == View.GONE) {
			Utils.closeKeyboard(mEditTextContent);
			more.setVisibility(View.VISIBLE);
			btnContainer.setVisibility(View.VISIBLE);
			emojiIconContainer.setVisibility(View.GONE);
		} else {
			if (emojiIconContainer.getVisibility() == View.VISIBLE) {
				emojiIconContainer.setVisibility(View.GONE);
				btnContainer.setVisibility(View.VISIBLE);
				iv_emoticons_normal.setVisibility(View.VISIBLE);
				iv_emoticons_checked.setVisibility(View.INVISIBLE);
			} else {
				more.setVisibility(View.GONE);
			}
		}
	}

	public void editClick(View v) {
		if (more.getVisibility() == View.VISIBLE) {
			more.setVisibility(View.GONE);
			iv_emoticons_normal.setVisibility(View.VISIBLE);
			iv_emoticons_checked.setVisibility(View.INVISIBLE);
		}
	}

	private boolean isSuperManager() {
		UserInfo userInfo = mDatabaseHelper.getUserInfo();
		int role = userInfo.getRole();
		return role == 1;
	}

	private void showMemberLongClickDialog(final String uuid) {
		String[] items = { "踢人", "取消" };
		longClickDialog = new AlertDialog.Builder(GroupChatActivity.this).setItems(items,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int item) {
						// Item 0 sends a kick request through kickSomeoneOut; any other item only
						// dismisses the dialog.
						if (item == 0) {
							kickSomeoneOut(uuid);
						} else {
							longClickDialog.dismiss();
						}
					}
				}).create();
		longClickDialog.show();
	}

	private void initData() {
		DatabaseHelper.getHelper(this);
		cManager = ConversationManager.getInstance(this);

		allIncomePresents = new ArrayList<String[]>();

        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// A screen-dim wake lock is held only while a voice note is recorded (see
		// PressToSpeakListen). The proximity sensor drives earpiece switching in onSensorChanged.
		wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
				.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// The order matters: fragments must exist before onConversationInit can refresh the room,
		// and onListViewCreation must create beautyMessageAdapter before onConversationInit may
		// start the voice player, which uses it.
		initAnim();
		initFragments();
		initPresentTimer();
		onListViewCreation();
		onConversationInit();
	}

	/** 定时取出一个收到的礼物并播放进场动画 */
	private void initPresentTimer() {
		// First run after 0.5 s, then every 5 s. The timer thread takes the head of
		// allIncomePresents and posts it as 100034, so at most one entrance animation starts per 5
		// s.
		getPresentTimer = new Timer();
		TimerTask tt = new TimerTask() {

			@Override
			public void run() {
				if (allIncomePresents != null && allIncomePresents.size() > 0) {
					String[] present = allIncomePresents.remove(0);
					Message message = handler.obtainMessage();
					message.obj = present;
					message.what = 100034;
					handler.sendMessage(message);
				}
			}
		};
		getPresentTimer.schedule(tt, 500, 5000);
	}
	
	private void onVoicePlayerInit() {
		// Any earlier auto-play is stopped and the queue rebuilt, because this can run a second
		// time after server history is imported.
		if (VoicePlayClickListener.currentPlayListener != null) {
			VoicePlayClickListener.currentPlayListener.stopAutoPlay();
		}
		voiceMsgs = new ArrayList<EMMessage>();
		linkAllVoiceMessage();
		listener = new VoicePlayClickListener(this, beautyMessageAdapter);
		callBack = new VoiceAutoPlayListener();
		
		VoicePlayClickListener.canPlayNext = true;
		VoicePlayClickListener.setAutoPlayListener(callBack);
		voicePlayerTimer = new Timer();
		TimerTask tt = new TimerTask() {

			@Override
			public void run() {
				// canPlayNext is set to false before the head plays, so later ticks wait until
				// VoiceAutoPlayListener sets it back to true. The head stays in voiceMsgs until
				// onFinish, onFailed or a click removes it.
				if (shouldAutoPlay && voiceMsgs != null && !isPaused && VoicePlayClickListener.canPlayNext) {
					synchronized (voiceMsgs) {
						if (voiceMsgs.size() > 0) {
							VoicePlayClickListener.canPlayNext = false;
							EMMessage msg = voiceMsgs.get(0);
							listener.autoPlayVoice(msg);
						}
					}
				}
			}
		};
		voicePlayerTimer.schedule(tt, 1500, 1500);
	}
	
	private void pausePlay() {
		// When auto-play is on the queued head, the head is dropped so it does not replay.
		// isPaused then stops the timer until onClickEnd clears it.
		if (!isPaused && VoicePlayClickListener.isAutoPlaying && voiceMsgs != null && voiceMsgs.size() > 0 && voiceMsgs.contains(VoicePlayClickListener.currentMessage)) {
			voiceMsgs.remove(0);
		}
		isPaused = true;
	}
	
	private void linkAllVoiceMessage() {
		List<EMMessage> messages = conversation.getAllMessages();
		for (EMMessage msg : messages) {
			// Only received voice messages not yet listened to are queued, in the order the
			// conversation holds them.
			if (msg.getType() == Type.VOICE && !msg.isListened() && msg.direct == Direct.RECEIVE) {
				voiceMsgs.add(msg);
			}
		}
	}

	private void onPlaceTouched() {
		// On the chat room tab the fragment closes its emoji panel; on other tabs the activity's
		// soft keyboard is hidden.
		if (currentPage == 0 && chatRoomFragment != null) {
			chatRoomFragment.hideEmoj();
		} else {
			hideSoftInput();
		}
	}
	
	private void hideSoftInput() {
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
    	}
	}
	
	private void onListViewCreation() {
		beautyMessageAdapter = new ChatBarAdapter(this, groupID, ChatType.GroupChat);
        anchorListView.setAdapter(beautyMessageAdapter);
		anchorListView.setOnScrollListener(new ListScrollListener());
        anchorListView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				onPlaceTouched();
				// Returning false lets the list still handle the touch and scroll.
				return false;
			}
		});
	}
	
	private void onConversationInit() {
        groupListener = new GroupListener();
		// Registered here and removed in onDestroy, so group removal or dissolution is seen for
		// the activity's whole life.
		EMGroupManager.getInstance().addGroupChangeListener(groupListener);
		conversation = EMChatManager.getInstance().getConversation(groupID);
		myConversation = new Conversation();
		myConversation.groupIcon = groupIcon;
		myConversation.groupName = groupName;
		myConversation.groupOwner = groupOwner;
		myConversation.ownerName = ownerName;
		myConversation.username = groupID;
        Conversation con = cManager.getConversation(groupID);
        // A missing local record is created with defaults (not pinned, not blocked, first entry,
        // member count "0") so cManager can later delete or block this group.
        if (con == null) {
            Conversation con1 = new Conversation();
            String loginUserId = cManager.getUserId();
            con1.username = groupID;
            con1.isGroup = true;
            con1.isTop = false;
            con1.isBlocked = false;
            con1.loginUserId = loginUserId;
            con1.topPosition = -1;
            con1.isFirstIn = true;
            con1.groupIcon = groupIcon;
            con1.groupName = groupName;
            con1.groupOwner = groupOwner;
            con1.ownerName = ownerName;
            con1.memberCount = "0";
            cManager.addConversation(con1);
        }

        conversation.markAllMessagesAsRead();
        List<EMMessage> msgs = conversation.getAllMessages();
        int msgCount = msgs != null ? msgs.size() : 0;
        // Older messages are loaded from the database only when memory holds fewer than the stored
        // total and fewer than 20. For example, with 3 in memory and 50 stored, up to 20 more
        // before the first message are loaded.
        if (msgCount < conversation.getAllMsgCount() && msgCount < pagesize) {
            String msgId = null;
            if (msgs != null && msgs.size() > 0) {
                msgId = msgs.get(0).getMsgId();
            }
            conversation.loadMoreGroupMsgFromDB(msgId, pagesize);
        }
        
        List<EMMessage> list = conversation.getAllMessages();
        int count = list != null ? list.size() : 0;
        // An empty conversation fetches history from the server, and the voice player then starts
        // from addMsgRecords. Otherwise the player starts now.
        if (count == 0) {
			getMessageRecords();
		} else {
			onVoicePlayerInit();
		}
	}

	public void refreshRoom() {
		if (chatRoomFragment != null) {
			chatRoomFragment.refresh();
		}
	}

	public void refreshRoomSeekTo(int position) {
		if (chatRoomFragment != null) {
			chatRoomFragment.refreshSeekTo(position);
		}
	}

	public void refreshRoomSelectLast() {
		if (chatRoomFragment != null) {
			chatRoomFragment.refreshSelectLast();
		}
	}

	private void getMessageRecords() {
		hxApi.getMessageRecords(groupID);
	}

	private void initAnim() {
		moreShowAnim = AnimationUtils.loadAnimation(this, R.anim.more_btn_show_anim);
		moreShowAnim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				morePopupWin.show(moreBtn);
			}
		});
		moreDismissAnim = AnimationUtils.loadAnimation(this, R.anim.more_btn_dismiss_anim);
	}

	private void sortMessageByTime(List<MessageData.MessageInfo> msgs) {
		Collections.sort(msgs, new Comparator<MessageData.MessageInfo>() {

			@Override
			public int compare(MessageData.MessageInfo lhs,
					MessageData.MessageInfo rhs) {
				// Timestamps are strings compared as longs, so "12" sorts after "5", which a
				// string comparison would not do. A non-numeric timestamp throws
				// NumberFormatException inside the background task.
				long lhst = Long.valueOf(lhs.timestamp);
				long rhst = Long.valueOf(rhs.timestamp);
				return lhst < rhst ? -1 : (lhst > rhst ? 1 : 0);
			}
		});
	}

	private void onMoreBtnClick() {
		// The group owner opens GroupInfoEditActivity, and other members get the animated options
		// popup.
		if (isSelfGroupOwner()) {
			startEditGroupInfoActivity();
		} else {
			showMoreBtn();
		}
	}

	private void handleKickoutResult() {
		if (kickUuid != null && groupMemberListFragment != null) {
			groupMemberListFragment.handleKickResult(kickUuid);
		}
	}

	@Override
	public void getDataForView(Message msg) {
		dismissProgressDialog();
		switch (msg.arg1) {
		case HttpArgs.SIGN_OUT_GROUP:
			// Sign-out and kick results share this code. Reason "902" means a kick succeeded: the
			// flag is reset, the member list is told, and kickUuid is cleared. Reason "903" closes
			// the screen. Any other reason only shows the server message.
			String tip = ((BaseResult)msg.obj).msg;
			Utils.ToastS(tip);
			LoginResult result = (LoginResult) ((BaseResult) msg.obj).result;
			String reason = result == null ? "" : result.getReason();
			if (!TextUtils.isEmpty(reason) && "902".equals(reason)) {
				canRemovedByOthers = true;
				handleKickoutResult();
				kickUuid = null;
				break;
			}
			if (!TextUtils.isEmpty(reason) && "903".equals(reason)) {
				finish();
			}
			break;
		case HttpArgs.GET_MESSAGE_RECORDS:
			MessageData data = (MessageData) ((BaseResult) msg.obj).result;
			List<MessageData.MessageInfo> msgs = data.list_content;
			// An empty or missing record list leaves the conversation empty, and the voice player
			// is not started.
			if (msgs != null && msgs.size() > 0) {
				addMsgRecords(msgs);
			}
			break;
		case 4006:
			String blackTip = ((BaseResult) msg.obj).msg;
			Utils.ToastS(blackTip);
			break;
		case HttpArgs.ARG_ADD_INTO_BLACK_LIST:
			Utils.ToastS("禁言成功");
			// selectedMember was stored by addInfoBlackList or removeFromBlackList before the
			// request, so it names the member this result is about.
			addBlackList(selectedMember.getMemberUuid());
			break;
		case HttpArgs.ARG_REMOVE_FROM_BLACK_LIST:
			Utils.ToastS("取消禁言成功");
			removeBlackList(selectedMember.getMemberUuid());
			break;
		}
		super.getDataForView(msg);
	}

	@Override
	public void getDataError(Message msg) {
		super.getDataError(msg);
		dismissProgressDialog();
		switch (msg.arg1) {
		case HttpArgs.SIGN_OUT_GROUP:
			String tip = getHttpReturnMsg(msg.obj, "操作失败！");
			Utils.ToastS(tip);
			// A failed kick clears kickUuid so a later "902" result cannot refer to it.
			kickUuid = null;
			break;
		case HttpArgs.ARG_ADD_INTO_BLACK_LIST:
			Utils.ToastS("禁言失败");
			break;
		case HttpArgs.ARG_REMOVE_FROM_BLACK_LIST:
			Utils.ToastS("取消禁言失败");
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.iv_emoticons_normal:
			emoticonsClicked(true);
			break;
		case R.id.iv_emoticons_checked:
			emoticonsClicked(false);
			break;
		case R.id.btn_send:
			sendMessage();
			break;
		case R.id.btn_video:
			toVideoRecordActivity();
			break;
		case R.id.btn_take_picture:
			selectPicFromCamera();
			break;
		case R.id.btn_picture:
			selectPicFromLocalNew();
			break;
		case R.id.more_btn:
			onPlaceTouched();
			onMoreBtnClick();
			break;
		case R.id.left_btn:
			dismissChargeDialog();
			break;
		case R.id.right_btn:
			goToCharge();
			dismissChargeDialog();
			break;
		case R.id.tab_indicator:
			onPlaceTouched();
			break;
		}
		// The base class also receives every click, after the cases here.
		super.onClick(v);
	}

	/**
	 * 按住说话录音的触摸监听
	 */
	class PressToSpeakListen implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Recording is refused without external storage. The wake lock keeps the screen
				// on, and any voice playing is stopped so it is not recorded.
				if (!CommonUtils.isExitsSdcard()) {
					Utils.ToastS(R.string.send_voice_need_sdcard_support);
					return false;
				}

				try {
					v.setPressed(true);
					wakeLock.acquire();
					if (VoicePlayClickListener.isPlaying)
						VoicePlayClickListener.currentPlayListener.stopPlayVoice();

					buttonPressedText.setText(R.string.release_to_send);
					recordingContainer.setVisibility(View.VISIBLE);
					recordingHint.setText(R.string.move_up_to_cancel);
					recordingHint.setBackgroundColor(Color.TRANSPARENT);
					voiceRecorder.startRecording(null, groupID,
							getApplicationContext());
				} catch (Exception e) {
					// On failure the button, wake lock, recorder and hint are all reset so the
					// next press starts clean.
					e.printStackTrace();
					v.setPressed(false);
					if (wakeLock.isHeld())
						wakeLock.release();
					if (voiceRecorder != null)
						voiceRecorder.discardRecording();
					buttonPressedText.setText(R.string.press_to_speak);
					recordingContainer.setVisibility(View.INVISIBLE);
					Utils.ToastS(R.string.recoding_fail);
					return false;
				}

				return true;
			case MotionEvent.ACTION_MOVE: {
				// A negative y means the finger has moved above the button, and the hint switches
				// to release-to-cancel.
				if (event.getY() < 0) {
					buttonPressedText.setText(R.string.release_to_cancel);
					recordingHint.setText(R.string.release_to_cancel);
					recordingHint.setBackgroundResource(R.drawable.recording_text_hint_bg);
				} else {
					buttonPressedText.setText(R.string.release_to_send);
					recordingHint.setText(R.string.move_up_to_cancel);
					recordingHint.setBackgroundColor(Color.TRANSPARENT);
				}
				return true;
			}
			case MotionEvent.ACTION_UP:
				v.setPressed(false);
				buttonPressedText.setText(R.string.press_to_speak);
				recordingContainer.setVisibility(View.INVISIBLE);
				if (wakeLock.isHeld())
					wakeLock.release();
				// Releasing above the button discards the recording. Otherwise a positive length
				// is sent, -1011 means the microphone permission was missing, and any other value
				// (0 or less) counts as too short.
				if (event.getY() < 0) {
					// discard the recorded audio.
					voiceRecorder.discardRecording();

				} else {
					// stop recording and send voice file
					try {
						int length = voiceRecorder.stopRecoding();
						if (length > 0) {
							sendVoice(voiceRecorder.getVoiceFilePath(),
									voiceRecorder.getVoiceFileName(groupID),
									Integer.toString(length), false);
						} else if (length == -1011) {
							Utils.ToastS(R.string.recording_without_permission);
						} else {
							Utils.ToastS(R.string.the_recording_time_is_too_short);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Utils.ToastS(R.string.send_failure_please);
					}

				}
				return true;
			// Other actions, such as a cancelled gesture, discard the recording and release the
			// wake lock.
			default:
				recordingContainer.setVisibility(View.INVISIBLE);
				if (wakeLock.isHeld())
					wakeLock.release();
				if (voiceRecorder != null)
					voiceRecorder.discardRecording();
				return false;
			}
		}
	}

	/**
	 * Receives level updates from VoiceRecorder and shows the matching frame from micImages (see
	 * its indexing).
	 */
	private Handler micImageHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// 切换msg切换图片
			micImage.setImageDrawable(micImages[msg.what]);
		}
	};

	/**
	 * Exposed through getChatHandler so fragments can ask the activity to send. 100009 sends text,
	 * 100010 sends a VoiceEntity, 100015 opens the gift popup, and 100022 sends a notice marked as
	 * a robot message.
	 */
	private Handler chatHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100009:
				String content = (String) msg.obj;
				sendText(content, false);
				break;
			case 100010:
				VoiceEntity ve = (VoiceEntity) msg.obj;
				sendVoice(ve.filePath, ve.fileName, ve.length, ve.isResend);
				break;
			case 100015:
				showPresentLayout();
				break;
			case 100022:
				// 群主通知消息
				String robotMsg = (String) msg.obj;
				sendText(robotMsg, true);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 启动视频录制
	 */
	private void toVideoRecordActivity() {
		// Opens the local video picker with request 23. onActivityResult builds a thumbnail and
		// calls sendVideo.
		Intent intent = new Intent(this, ImageGridActivity.class);
		startActivityForResult(intent, 23);
	}

	/**
	 * 直接拍摄视频
	 */
	private void goToVideoRecord() {
		Intent intent = new Intent();
		intent.setAction("android.media.action.VIDEO_CAPTURE");
		intent.addCategory("android.intent.category.DEFAULT");
		// 指定开启系统相机的Action

		videoFile = new File(PathUtil.getInstance().getVideoPath(),
				System.currentTimeMillis() + ".mp4");
		// The parent directory is created first and any same-named file removed, so the camera
		// writes to a fresh file.
		videoFile.getParentFile().mkdirs();
		if (videoFile.exists()) {
			videoFile.delete();
		}
		Uri uri = Uri.fromFile(videoFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, 27);
	}

	private File videoFile;

	/**
	 * 照相获取图片
	 */
	public void selectPicFromCamera() {
		if (!CommonUtils.isExitsSdcard()) {
			Utils.ToastS(R.string.sd_card_does_not_exist);
			return;
		}

		// The file name uses the current time. onActivityResult (request 18) sends it only if the
		// camera really wrote the file.
		cameraFile = new File(PathUtil.getInstance().getImagePath(),
				System.currentTimeMillis() + ".jpg");
		cameraFile.getParentFile().mkdirs();
		startActivityForResult(
				new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
						MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
				18);
	}

	/**
	 * 选择图片
	 */
	public void selectPicFromLocal() {
		Intent intent;
		// Below API 19 a generic content picker is used; from 19 on, the gallery is queried
		// directly. Both return to request 19.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");

		} else {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, 19);
	}

	public void selectPicFromLocalNew() {
		Intent intent = new Intent(this, PhotoChooseActivity.class);
		// PhotoChooseActivity leaves its choice in the static photoItemsSelected, which request 26
		// reads back.
		intent.putExtra("picType", 1);
		startActivityForResult(intent, 26);
	}

	/**
	 * 点击表情图标
	 * 
	 * @param isNormalBefore
	 */
	private void emoticonsClicked(boolean isNormalBefore) {
		// true opens the emoji page of the panel and closes the keyboard; false goes back to the
		// action grid and closes the panel.
		if (isNormalBefore) {
			more.setVisibility(View.VISIBLE);
			iv_emoticons_normal.setVisibility(View.INVISIBLE);
			iv_emoticons_checked.setVisibility(View.VISIBLE);
			btnContainer.setVisibility(View.GONE);
			emojiIconContainer.setVisibility(View.VISIBLE);
			Utils.closeKeyboard(mEditTextContent);
		} else {
			iv_emoticons_normal.setVisibility(View.VISIBLE);
			iv_emoticons_checked.setVisibility(View.INVISIBLE);
			btnContainer.setVisibility(View.VISIBLE);
			emojiIconContainer.setVisibility(View.GONE);
			more.setVisibility(View.GONE);
		}
	}

	private void sendMessage() {
		// The text is trimmed before the checks, so whitespace alone counts as empty. SmileUtils
		// measures the length, and anything over 60 is refused without clearing the field.
		String content = mEditTextContent.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			Utils.ToastS(getString(R.string.msg_cannt_null));
		} else {
			int msgLength = countMsgLength(content);
			if (msgLength > 60) {
				Utils.ToastS(getString(R.string.msg_length_to_long));
				return;
			}
			if (emojiIconContainer.getVisibility() == View.VISIBLE) {
				hideEmoj();
			}
			sendText(content, false);
			mEditTextContent.setText("");
			Utils.closeKeyboard(mEditTextContent);
		}
	}

	private int countMsgLength(String content) {
		int contentLength = SmileUtils.getContentLength(content);
		return contentLength;
	}
	
	private void hideEmoj() {
		Utils.closeKeyboard(mEditTextContent);
		more.setVisibility(View.GONE);
		iv_emoticons_normal.setVisibility(View.VISIBLE);
		iv_emoticons_checked.setVisibility(View.INVISIBLE);
		emojiIconContainer.setVisibility(View.GONE);
		btnContainer.setVisibility(View.GONE);
	}
	
	@SuppressWarnings("unused")
	private void showEmoj() {
		more.setVisibility(View.GONE);
		iv_emoticons_normal.setVisibility(View.VISIBLE);
		iv_emoticons_checked.setVisibility(View.INVISIBLE);
		emojiIconContainer.setVisibility(View.GONE);
		btnContainer.setVisibility(View.GONE);
	}

	/**
	 * send text message
	 * 
	 * @param content
	 */
	public void sendText(String content, boolean isRobot) {
		EMMessage message = EMMessage.createSendMessage(Type.TXT);
		HXUtils.setGroupAttribute(this, message, myConversation);
		message.setChatType(ChatType.GroupChat);
		TextMessageBody txtBody = new TextMessageBody(content);
		message.addBody(txtBody);
		message.setReceipt(groupID);
		// Robot notices carry message_attr_type 1. The owner's messages show in the top list and
		// everyone else's in the chat room.
		if (isRobot) {
			message.setAttribute("message_attr_type", 1);
		}
		conversation.addMessage(message);
		if (isGroupOwner()) {
			beautyMessageAdapter.refreshSelectLast();
		} else {
			refreshRoomSelectLast();
		}
	}

	private boolean isGroupOwner() {
		String uuid =  mDatabaseHelper.getUserInfo().getUuid();
		return uuid.equals(groupOwner);
	}

	/**
	 * send voice
	 * 
	 * @param filePath
	 * @param fileName
	 * @param length
	 * @param isResend
	 */
	public void sendVoice(String filePath, String fileName, String length,
			boolean isResend) {
		// A missing file sends nothing. A non-numeric length throws inside the try, which only
		// prints the stack trace.
		if (!(new File(filePath).exists())) {
			return;
		}
		try {
			EMMessage message = EMMessage.createSendMessage(Type.VOICE);
			HXUtils.setGroupAttribute(this, message, myConversation);
			message.setChatType(ChatType.GroupChat);
			message.setReceipt(groupID);
			int len = Integer.parseInt(length);
			VoiceMessageBody body = new VoiceMessageBody(new File(filePath),
					len);
			message.addBody(body);
			conversation.addMessage(message);
			beautyMessageAdapter.refreshSelectLast();
			setResult(RESULT_OK);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送多张图片
	 * 
	 * @param pictures
	 */
	private void sendPictures(List<PhotoItem> pictures) {
		// Each photo becomes its own image message, in the order they were picked.
		for (PhotoItem photoItem : pictures) {
			sendPicture(photoItem.getPath());
		}
	}

	/**
	 * send image
	 * 
	 * @param filePath
	 */
	private void sendPicture(final String filePath) {
		String to = groupID;
		EMMessage message = EMMessage.createSendMessage(Type.IMAGE);
		HXUtils.setGroupAttribute(this, message, myConversation);
		message.setChatType(ChatType.GroupChat);
		message.setReceipt(to);
		// Images, voice and video always refresh the top list, whoever sends them.
		ImageMessageBody body = new ImageMessageBody(new File(filePath));

		message.addBody(body);
		conversation.addMessage(message);
		beautyMessageAdapter.refreshSelectLast();
		setResult(RESULT_OK);
	}

	/**
	 * 发送视屏消息
	 * 
	 * @param filePath
	 * @param thumbPath
	 * @param videoLength
	 */
	private void sendVideo(final String filePath, final String thumbPath,
			final int videoLength) {
		File videoFile = new File(filePath);
		if (!videoFile.exists()) {
			return;
		}
		try {
			EMMessage message = EMMessage.createSendMessage(Type.VIDEO);
			HXUtils.setGroupAttribute(this, message, myConversation);
			message.setChatType(ChatType.GroupChat);
			String to = groupID;
			message.setReceipt(to);
			VideoMessageBody body = new VideoMessageBody(videoFile, thumbPath,
					videoLength, videoFile.length());
			message.addBody(body);
			conversation.addMessage(message);
			beautyMessageAdapter.refreshSelectLast();
			setResult(RESULT_OK);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * send image
	 * 
	 * @param selectedImage
	 */
	private void sendPicByUri(Uri selectedImage) {
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(selectedImage,
				filePathColumn, null, null, null);
		if (cursor != null) {
			boolean hasRow = cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			// The path is read from the DATA column. No row, no column, null or the text "null"
			// counts as not found. When the query returns no cursor, the URI's own path is tried
			// as a file.
			String picturePath = (hasRow && columnIndex >= 0) ? cursor.getString(columnIndex) : null;
			cursor.close();

			if (picturePath == null || picturePath.equals("null")) {
				Utils.ToastS(R.string.cant_find_pictures);
				return;
			}
			sendPicture(picturePath);
		} else {
			File file = new File(selectedImage.getPath());
			if (!file.exists()) {
				Utils.ToastS(R.string.cant_find_pictures);
				return;
			}
			sendPicture(file.getAbsolutePath());
		}
	}

	public ListView getAnchorListView() {
		return anchorListView;
	}

	private void goToCharge() {
		Intent intent = new Intent(this, AccountRechargeActivity.class);
		startActivity(intent);
	}

	
	private void showChargeDialog() {
		if (chargeDialog != null && !chargeDialog.isShowing()) {
			chargeDialog.show();
		}
	}
	
	private void dismissChargeDialog() {
		if (chargeDialog != null && chargeDialog.isShowing()) {
			chargeDialog.dismiss();
		}
	}

	private void refreshGroupData() {
		// Only for the group owner: every resume reloads the group's icon, name, owner and
		// nickname from the stored user info and copies them into myConversation, so later
		// messages carry current values.
		if (isSelfGroupOwner()) {
			UserInfo info = mDatabaseHelper.getUserInfo();
			groupIcon = info.getGroupHeader();
			groupName = info.getGroupName();
			groupOwner = info.getGroupOwner();
			ownerName = info.getNicename();

			myConversation.groupIcon = groupIcon;
			myConversation.groupName = groupName;
			myConversation.groupOwner = groupOwner;
			myConversation.ownerName = ownerName;

			if (groupName != null) {
				titleName.setText(groupName);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshGroupData();
		if (beautyMessageAdapter != null) {
			beautyMessageAdapter.refreshSelectLast();
		}
		refreshRoomSelectLast();

		// The sensor listener added here is removed in onPause. The activity is pushed to the SDK
		// helper and registered for events, and onStop undoes both, so no events reach this screen
		// while it is stopped.
		mSensorManager.registerListener(this, mSensor,
				SensorManager.SENSOR_DELAY_NORMAL);
		DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper
				.getInstance();
		sdkHelper.pushActivity(this);

		EMChatManager.getInstance().registerEventListener(
				this,
				new EMNotifierEvent.Event[] {
						EMNotifierEvent.Event.EventNewMessage,
						EMNotifierEvent.Event.EventOfflineMessage,
						EMNotifierEvent.Event.EventDeliveryAck,
						EMNotifierEvent.Event.EventReadAck,
						EMNotifierEvent.Event.EventNewCMDMessage });
		handleTopLayoutHeight();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Auto-play is paused first. Then manual playback stops and currentVoicePath is cleared,
		// so onSensorChanged has nothing to restart.
		pausePlay();
		mSensorManager.unregisterListener(this);
		if (VoicePlayClickListener.isPlaying
				&& VoicePlayClickListener.currentPlayListener != null) {
			// 停止语音播放
			VoicePlayClickListener.currentPlayListener.stopPlayVoice();
			VoicePlayClickListener.currentPlayListener.currentVoicePath = null;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();

		DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper
				.getInstance();
		sdkHelper.popActivity(this);

		EMChatManager.getInstance().unregisterEventListener(this);
	}

	@Override
	protected void onDestroy() {
		L.v(TAG, "onDestroy");
		super.onDestroy();
		if (groupListener != null) {
			EMGroupManager.getInstance().removeGroupChangeListener(
					groupListener);
		}
		if (presentMessages != null) {
			presentMessages.clear();
		}
		if (getPresentTimer != null) {
			getPresentTimer.cancel();
			getPresentTimer = null;
		}
		if (voiceMsgs != null) {
			voiceMsgs.clear();
		}
		if (voicePlayerTimer != null) {
			L.v(TAG, "voicePlayerTimer cancel");
			// shouldAutoPlay and canPlayNext are turned off before the timer is cancelled, so a
			// tick already running cannot start another voice note.
			shouldAutoPlay = false;
			VoicePlayClickListener.canPlayNext = false;
			voicePlayerTimer.cancel();
			voicePlayerTimer = null;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String groupId = intent.getStringExtra("groupIdExtra");
		// The same group keeps this screen. A different group closes it and starts a new one from
		// the new intent.
		if (groupID.equals(groupId)) {
			super.onNewIntent(intent);
		} else {
			finish();
			startActivity(intent);
		}

	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		switch (event.getEvent()) {
		case EventNewMessage:
			EMMessage message = (EMMessage) event.getData();
			onNewMsgCome(message);
			break;
		case EventNewCMDMessage:
			message = (EMMessage) event.getData();
			onNewCmdMsgCome(message);
			break;
		case EventReadAck:
			message = (EMMessage) event.getData();
			// Read and delivery receipts only set flags on the message object; no list is
			// refreshed here.
			message.setAcked(true);
			break;
		case EventDeliveryAck:
			message = (EMMessage) event.getData();
			message.setDelivered(true);
			break;
		case EventOfflineMessage:
			refreshUI();
			break;
		default:
			break;
		}
	}

	private void onNewMsgCome(EMMessage message) {
		String username;
		// Group messages are matched by recipient and single chats by sender. A match is shown,
		// queued as a gift, and queued for voice auto-play; blocked groups stay silent; everything
		// else goes to the notifier.
		if (message.getChatType() == ChatType.GroupChat) {
			username = message.getTo();
		} else {
			username = message.getFrom();
		}
		if (username.equals(groupID)) {

			handleNewMsg(message);
			handlePresentMessage(message);
			handleVoiceMessage(message);

		} else if (message.getChatType() == ChatType.GroupChat
				&& cManager.hasConversation(username)
				&& cManager.isBlocked(username)) {
			// do nothing
		} else {
			// notify new message
			HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
		}
	}

	private void onNewCmdMsgCome(EMMessage message) {
		if (message.getFrom().equals(groupOwner)) {
			message.getTo().equals(mDatabaseHelper.getUserInfo().getUuid());
		}
	}

	private void handleVoiceMessage(EMMessage message) {
		if (voiceMsgs != null) {
			if (message.direct == Direct.RECEIVE
					&& message.getType() == Type.VOICE) {
				// New received voice messages join the end of the auto-play queue.
				voiceMsgs.add(message);
			}
		}
	}

	private void refreshUI() {
		if (beautyMessageAdapter != null && chatRoomFragment != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					beautyMessageAdapter.refresh();
					refreshRoom();
				}
			});
		}
	}

	private void blockGroupLocal() {
		// Flips the local block flag for this group. While blocked, onNewMsgCome drops this
		// group's notifications when the user is elsewhere.
		boolean isBlocked = cManager.isBlocked(groupID);
		if (isBlocked) {
			Utils.ToastS(getString(R.string.unblock_msg_success));
			isBlocked = false;
		} else {
			Utils.ToastS(getString(R.string.block_msg_success));
			isBlocked = true;
		}
		cManager.updateBlockStatus(groupID, isBlocked);
	}

	private void signoutGroupNew() {
		showProgressDialog();
		canRemovedByOthers = false;
		// A null uuid signs out the current user, and kickSomeoneOut passes a member uuid instead.
		// Both answer in getDataForView under SIGN_OUT_GROUP.
		hxApi.signOutGroup(groupID, null);
	}
	
	private void kickSomeoneOut(String uuid) {
		showProgressDialog();
		canRemovedByOthers = false;
		hxApi.signOutGroup(groupID, uuid);
	}
	
	private void signoutGroup() {
		showProgressDialog();
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					EMGroupManager.getInstance().exitFromGroup(groupID);
					cManager.deleteConversation(groupID);
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				dismissProgressDialog();
				Utils.ToastS(getString(R.string.signout_group_success));
				finish();
			}
		}.execute();
	}

	private void reportGroup() {
		// The toast depends only on network connectivity; no report request is made here.
		if (NetUtils.isNetworkConnected(this)) {
			Utils.ToastS(getString(R.string.report_success));
		} else {
			Utils.ToastS(getString(R.string.report_failed));
		}
	}

	private void toPrivateChat() {
		HXUtils.startPrivateChatActivity(this, groupOwner, groupIcon, ownerName, "2");
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float range = event.values[0];
		AudioManager localAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		boolean isHeadSetOn = localAudioManager.isWiredHeadsetOn();
		// Only manual playback of the current voice note is affected: auto-play, a wired headset,
		// or the absence of a playing path stops here.
		if (VoicePlayClickListener.currentPlayListener == null
				|| VoicePlayClickListener.currentPlayListener.currentVoicePath == null
				|| playMsgId == null || !VoicePlayClickListener.isPlaying
				|| VoicePlayClickListener.isAutoPlaying || isHeadSetOn)
			return;
		int tip;
		// A reading equal to the sensor's maximum range means nothing is near, so audio plays in
		// normal mode; anything closer switches to in-call mode. The note is then restarted so the
		// new mode takes effect.
		if (range == mSensor.getMaximumRange()) {
			tip = R.string.normal_mode;
			audioManager.setMode(AudioManager.MODE_NORMAL);
		} else {
			tip = R.string.headphone_mode;
			audioManager.setMode(AudioManager.MODE_IN_CALL);
		}
		if (VoicePlayClickListener.isPlaying)
			Utils.ToastS(getString(tip));
		if (VoicePlayClickListener.isPlaying
				&& VoicePlayClickListener.currentPlayListener != null)
			VoicePlayClickListener.currentPlayListener.stopPlayVoice();
		VoicePlayClickListener.currentPlayListener
				.playVoice(VoicePlayClickListener.currentPlayListener.currentVoicePath);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode 7 closes this screen whatever request it answers, and the other branches are
		// skipped.
		if (resultCode == 7) {
			setResult(RESULT_OK);
			finish();
			return;
		}

		if (requestCode == 3) { // 下面是长按后复制或删除消息的处理
			switch (resultCode) {
			// Request 3 handles actions on a long-pressed top-list message. 1 copies its text, 2
			// deletes it and seeks to the position before it, 8 toggles mute, and 9 kicks a
			// member.
			case 1: // 复制消息
				EMMessage copyMsg = beautyMessageAdapter.getItem(data
						.getIntExtra("position", -1));
				TextMessageBody textBody = (TextMessageBody) copyMsg.getBody();
				clipboard.setText(textBody.getMessage());
				break;
			case 2: // 删除消息
				EMMessage deleteMsg = beautyMessageAdapter.getItem(data
						.getIntExtra("position", -1));
				conversation.removeMessage(deleteMsg.getMsgId());
				beautyMessageAdapter.refreshSeekTo(data.getIntExtra("position",
						beautyMessageAdapter.getCount()) - 1);
				break;
			case 8:// 加入或移出黑名单
				String bUid = data.getStringExtra("uuid");
				String name = data.getStringExtra("name");
				boolean isBlock = data.getBooleanExtra("flag", false);

				MemberInfo info = new MemberInfo();
				info.setFansNickname(name);
				info.setMemberUuid(bUid);
				
				// The flag means the member is already muted, so true removes them from the black
				// list and false adds them.
				if (isBlock) {
					removeFromBlackList(info);
				} else {
					addInfoBlackList(info);
				}
				break;
			case 9://踢人
				String rUid = data.getStringExtra("uuid");
				kickUuid = rUid;
				handleRemoveUser(rUid);
				break;
			default:
				break;
			}
		}
		if (resultCode == RESULT_OK) {
			if (requestCode == 2) { // 清空消息
				EMChatManager.getInstance().clearConversation(groupID);
				beautyMessageAdapter.refresh();
				refreshRoom();
			} else if (requestCode == 18) { // 发送照片
				if (cameraFile != null && cameraFile.exists())
					sendPicture(cameraFile.getAbsolutePath());
			} else if (requestCode == 23) {
				int duration = data.getIntExtra("dur", 0);
				String videoPath = data.getStringExtra("path");
				File file = new File(PathUtil.getInstance().getImagePath(),
						"thvideo" + System.currentTimeMillis());
				Bitmap bitmap = null;
				FileOutputStream fos = null;
				try {
					if (!file.getParentFile().exists()) {
						file.getParentFile().mkdirs();
					}
					// Kind 3 asks for the small micro-size thumbnail. If it cannot be made, an app
					// icon is used, written as JPEG at quality 100 and then recycled.
					bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 3);
					if (bitmap == null) {
						EMLog.d("groupchatactivity",
								"problem load video thumbnail bitmap,use default icon");
						bitmap = BitmapFactory.decodeResource(getResources(),
								R.drawable.app_panel_video_icon);
					}
					fos = new FileOutputStream(file);

					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (fos != null) {
							fos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (bitmap != null) {
						bitmap.recycle();
					}
				}
				// The picker returns the duration in milliseconds, and the message stores whole
				// seconds, so 12500 becomes 12.
				sendVideo(videoPath, file.getAbsolutePath(), duration / 1000);
			} else if (requestCode == 19) { // 发送本地图片
				if (data != null) {
					Uri selectedImage = data.getData();
					if (selectedImage != null) {
						sendPicByUri(selectedImage);
					}
				}
			} else if (requestCode == 5 || requestCode == 6
					|| requestCode == 7 || requestCode == 8
					|| requestCode == 14 || requestCode == 10) { // 重发消息
				if (data != null) {
					boolean isFromTopList = data.getBooleanExtra(
							"isFromTopList", false);
					resendMessage(isFromTopList);
				}
			} else if (requestCode == 11) {
				// 粘贴，不做处理
			} else if (requestCode == 25) { // 移入黑名单
				String useraname = data.getStringExtra("user_id");
				addUserToBlacklist(useraname);
			} else if (requestCode == 21) {
				beautyMessageAdapter.refresh();
			} else if (requestCode == 26) {
				if (PhotoChooseActivity.photoItemsSelected != null) {
					pictures.clear();
					// 结果集
					if (PhotoChooseActivity.photoItemsSelected != null) {
						pictures.addAll(PhotoChooseActivity.photoItemsSelected);
						sendPictures(pictures);
					}
				}
			} else {
				if (conversation.getMsgCount() > 0) {
					beautyMessageAdapter.refresh();
					setResult(RESULT_OK);
				}
			}
		}
	}

	/**
	 * The notice goes through chatHandler as 100022, so it is sent as a robot text message naming
	 * the member.
	 */
	private void sendBlackMessage(MemberInfo info, boolean flag) {
		String s = flag ? "已被群主禁言。" : "已被群主取消禁言。";
		String content = "通知： " + '"'
				+ StringUtils.getUseableNickName(info.getUsername(), info.getFansNickname()) + '"' + " " + s;
		
		Message msg = chatHandler.obtainMessage();
		msg.what = 100022;
		msg.obj = content;
		chatHandler.sendMessage(msg);
	}

	private void handleRemoveUser(String rUid) {
		hxApi.signOutGroup(groupID, rUid);
	}
	
	private void addInfoBlackList(MemberInfo info) {
		// selectedMember is saved before the request because the success branch in getDataForView
		// reads it.
		selectedMember = info;
		sendBlackMessage(selectedMember, true);
		hxApi.addIntoBlackList(groupID, info.getMemberUuid());
	}
	
	private void removeFromBlackList(MemberInfo info) {
		selectedMember = info;
		sendBlackMessage(selectedMember, false);
		hxApi.removeFromBlackList(groupID, info.getMemberUuid());
	}
	
	/**
	 * The SDK mute call runs off the main thread. The member list is refreshed afterwards even if
	 * the call threw.
	 */
	private void addBlackList(final String username) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					EMGroupManager.getInstance().blockUser(groupID, username);
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				refreshMemberList();
			}
			
		}.execute();
	}
	
	private void removeBlackList(final String username) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					EMGroupManager.getInstance().unblockUser(groupID, username);
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				refreshMemberList();
			}
			
		}.execute();
	}
	
	private void refreshMemberList() {
		if (groupMemberListFragment != null) {
			groupMemberListFragment.getInitData();
		}
	}

	private void addUserToBlacklist(final String username) {
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(getString(R.string.is_moving_into_blacklist));
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		// The contact black-list call runs on a plain thread. Both outcomes dismiss the progress
		// dialog on the UI thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					EMContactManager.getInstance().addUserToBlackList(username,
							false);
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Utils.ToastS(R.string.moving_into_blacklist_success);
						}
					});
				} catch (EaseMobException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Utils.ToastS(R.string.moving_into_blacklist_failed);
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * Keeps the auto-play queue in step with playback. The head leaves the queue on finish,
	 * failure or a click on a queued message, and canPlayNext lets the timer in onVoicePlayerInit
	 * start the next one.
	 */
	class VoiceAutoPlayListener implements AutoPlayListener {

		@Override
		public void onFailed() {
			if (voiceMsgs != null && voiceMsgs.size() > 0) {
				voiceMsgs.remove(0);
				VoicePlayClickListener.canPlayNext = true;
			}
		}

		@Override
		public void onFinish() {
			if (voiceMsgs != null && voiceMsgs.size() > 0) {
				voiceMsgs.remove(0);
				VoicePlayClickListener.canPlayNext = true;
			}
		}

		@Override
		public void inProgress() {
			VoicePlayClickListener.canPlayNext = true;
		}

		@Override
		public void onClick(EMMessage msg) {
			// Drops queued messages ahead of the clicked one. With queue [A, B, C] and a click on
			// B, A is removed, leaving [B, C].
			if (voiceMsgs.contains(msg)) {
				while (voiceMsgs.size() > 0) {
					EMMessage emg = voiceMsgs.get(0);
					if (emg.getMsgId().equals(msg.getMsgId())) {
						break;
					} else {
						voiceMsgs.remove(0);
					}
				}
			}
		}

		@Override
		public boolean onClickEnd(EMMessage msg) {
			boolean result = false;
			// After a click on a queued message the head is dropped and isPaused cleared.
			// Continuing the example, [B, C] becomes [C], and auto-play goes on with C.
			if (voiceMsgs.contains(msg)) {
				voiceMsgs.remove(0);
				isPaused = false;
				result = true;
			}
			return result;
		}
	}
	
	private class ListScrollListener implements OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE:
				// A load starts only when the list rests at the top, none is running, more may
				// exist and the conversation is not empty. Up to 20 older messages are loaded from
				// the database before the current first one.
				if (view.getFirstVisiblePosition() == 0 && !isloading && haveMoreData && conversation.getAllMessages().size() != 0) {
					isloading = true;
					anchorPb.setVisibility(View.VISIBLE);
					List<EMMessage> messages;
					try {
						EMMessage firstMsg = conversation.getAllMessages().get(0);
						messages = conversation.loadMoreGroupMsgFromDB(firstMsg.getMsgId(), pagesize);
					} catch (Exception e1) {
						anchorPb.setVisibility(View.GONE);
						return;
					}
					try {
						// Sleeps 300 ms on the UI thread before the refresh.
						Thread.sleep(300);
					} catch (InterruptedException e) {
					}
					
					if (messages.size() != 0) {
						if (messages.size() > 0) {
						// Seeking to the last newly loaded index keeps the old first message in
						// view. With 20 loaded it seeks to 19, and fewer than 20 means the
						// database has no older messages.
						beautyMessageAdapter.refreshSeekTo(messages.size() - 1);
						refreshRoom();
						}
						if (messages.size() != pagesize) {
							haveMoreData = false;
						}
					} else {
						haveMoreData = false;
					}

					anchorPb.setVisibility(View.GONE);
					isloading = false;
				}
				break;
			default:
				break;
			}
		}
	}
}
