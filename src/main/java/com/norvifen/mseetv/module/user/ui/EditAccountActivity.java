/*
 * Lets the signed-in user view and edit their profile in one of two modes, chosen by
 * Utils.isSelfBeautyRole(). The beauty-role mode covers tags, phone, height, weight, measurements,
 * shoe size and experience; the ordinary mode covers sex and hometown. On each resume the profile
 * is fetched from the server, and getDataForView stores the answer (the local database row with id
 * 1, or the Meimei object) before setView copies it into the TextViews. Each edit dialog writes
 * the new value into its view at once and sends it through UserApi; success triggers a fresh fetch
 * and failure redraws from the stored data. Changing the avatar runs pick or capture, then
 * ClipPictureActivity, then an upload-token request, then UploaderService, with the last two
 * answered on the local handler.
 */
package com.norvifen.mseetv.module.user.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gghl.view.wheelcity.AddressData;
import com.gghl.view.wheelcity.OnWheelChangedListener;
import com.gghl.view.wheelcity.WheelView;
import com.gghl.view.wheelcity.adapters.AbstractWheelTextAdapter;
import com.gghl.view.wheelcity.adapters.ArrayWheelAdapter;
import com.gghl.view.wheelview.ScreenInfo;
import com.gghl.view.wheelview.WheelMain;
import com.google.gson.Gson;
import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseActivity;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.base.HttpArgs;
import com.norvifen.mseetv.common.Common;
import com.norvifen.mseetv.module.publish.entity.Upload;
import com.norvifen.mseetv.module.publish.entity.UptokenListResult;
import com.norvifen.mseetv.module.publish.service.UploaderService;
import com.norvifen.mseetv.module.publish.video.api.PublishApi;
import com.norvifen.mseetv.module.user.api.UserApi;
import com.norvifen.mseetv.module.user.entity.UserInfo;
import com.norvifen.mseetv.module.user.entity.UserInfoResult;
import com.norvifen.mseetv.module.video.details.entity.Meimei;
import com.norvifen.mseetv.utils.L;
import com.norvifen.mseetv.utils.StringUtils;
import com.norvifen.mseetv.utils.Utils;
import com.norvifen.mseetv.view.FlowLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 编辑个人资料
 */
public class EditAccountActivity extends BaseActivity {

	/**
	 * Used as the Umeng page name in onResume and onPause, and as the log tag in updateMesurement.
	 */
	private static final String TAG = "EditAccountActivity";
	private View dialogView;
	/**
	 * Request code for EditTagsActivity; onActivityResult has no branch for it, so the new tags
	 * reach the screen through the reload in onResume.
	 */
	public static final int CODE_EDIT_TAGS = 3;
	private DisplayImageOptions option1;
	private WheelMain wheelMain;
	/**
	 * Kept in a field so that the item listener built inside selectSex can dismiss the very dialog
	 * it belongs to.
	 */
	private AlertDialog sexDialog;
	public static final int ARG_GET_BEAUTY_INFO = 1;
	public static final int ARG_GET_USER_INFO = 2;
	// 头像图片
	private ImageView userIcon;
	private TextView nickName;
	private TextView sex;
	private TextView birthday;
	private TextView phone;
	private TextView location;
	private TextView hometown;
	private TextView editPhone;
	// 头像选择布局
	private LinearLayout userIconLayout;
	// 昵称编辑布局
	private LinearLayout nickNameLayout;
	// @本地绑定
	private RelativeLayout phoneLayout;
	// @编辑标签
	private LinearLayout tagsLayout;
	// @所在地----城市选择
	private LinearLayout locationLayout;
	// @选择性别
	private LinearLayout sexLayout;
	// 选择生日
	private LinearLayout birthdayLayout;
	// 家乡----城市选择
	private LinearLayout hometownLayout;
	/**
	 * Shared by every picker dialog here; each opener replaces it, so a positive listener
	 * dismisses whichever dialog the field holds at the moment of the click.
	 */
	private Dialog dialog;
	/**
	 * Province and city joined by two spaces. dialogm's wheels write it, setLocation and
	 * setHometown read it, and updateBeautyLocation splits on that same two-space separator.
	 */
	private String cityTxt;
	/**
	 * Snapshot of the stored user taken in setView; isNickNameOk compares a new name against its
	 * nicename.
	 */
	private UserInfo userInfo;
	/**
	 * Reused for every beauty-profile edit and cleared before each one, so a request carries only
	 * the keys of the field being changed.
	 */
	private HashMap<String, String> paramsData;
	// 上传相关
	private File headerFile;
	/**
	 * Read once in onCreate from the stored user; used both to fetch the beauty profile and as the
	 * uuid of the avatar upload.
	 */
	private String uuid;
	private LinearLayout beautyInfoLayout;
	private TextView height;
	private TextView weight;
	private TextView shoeSize;
	private TextView measurements;
	private TextView experience;
	private FlowLayout tagContainer;
	/**
	 * Set only by the LOAD_BEAUTY_PROFILE answer; while it is null, setBeautyInfoForView draws
	 * nothing.
	 */
	private Meimei meimei;
	private UserApi userApi;
	private PublishApi publishApi;

	/**
	 * Makes setView attach the click listeners on the first load only, not on every reload.
	 */
	private boolean hasInitEvent = false;

	/**
	 * Receives the upload-token answer started in onActivityResult. The progress dialog is closed
	 * first for every message, whatever its outcome.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case BaseAPI.REQUEST_SUCCESS:
				// 91: 获取上传凭证
				if (msg.arg1 == PublishApi.GET_UPLOADTOKEN) {
					UptokenListResult result = (UptokenListResult) ((BaseResult) msg.obj).result;
					if (result != null) {
						// Builds the upload: oper 2, role "2" for the beauty role and "1"
						// otherwise, the temporary header file as the local path, and the user's
						// uuid.
						Upload upload = new Upload();
						upload.setUtoken(result.getToken().getUpToken());
						upload.setOper(2);
						if (Utils.isSelfBeautyRole()) {
							upload.setRole("2");
						} else {
							upload.setRole("1");
						}
						upload.setRpath(headerFile.getPath());
						upload.setUuid(uuid);
						UploaderService uploaderService = new UploaderService(EditAccountActivity.this);
						uploaderService.start(upload, new UploaderService.OnInfoListener() {
							@Override
							public boolean onInfo(int type, Object... values) {
								// For listener type 103, values[0] is cast to a String and used as
								// the new header URL. It is shown, announced, and written into
								// stored row id 1, so anything reading the database sees the new
								// avatar.
								if (type == 103) {
									String header = (String) values[0];
									displayImage(header, userIcon);
									dismissProgressDialog();
									Utils.ToastS("头像上传成功！");
									UserInfo info = mDatabaseHelper.getUserInfo();
									info.setId(1);
									info.setHeaderSmall(header);
									mDatabaseHelper.updateUserinfo(info);
								}
								return true;
							}
						}, new UploaderService.OnErrorListener() {
							@Override
							public boolean onError(int type, Object... values) {
								// Every error type gets the same toast and closes the progress
								// dialog.
								Utils.ToastS("头像上传失败！");
								dismissProgressDialog();
								return false;
							}
						});
					}
				}
				break;
			case BaseAPI.REQUEST_FAILED:
				// Only the token request is reported here; other failed requests on this handler
				// pass silently.
				if (msg.arg1 == PublishApi.GET_UPLOADTOKEN) {
					Utils.ToastS("获取上传凭证失败！");
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.edit_account_main);
		super.onCreate(savedInstanceState);
		initImageLoader();
		// One fixed temporary path: the camera writes the photo here, request 2 crops from it, and
		// the upload reads its path from here too.
		headerFile = new File(Common.TEMPORARYIMAGE);
		uuid = mDatabaseHelper.getUserInfo().getUuid();
		paramsData = new HashMap<String, String>();
		userApi = new UserApi(mGetDataHandler, this, handler);
		// Its token request is answered on this class's handler, not through getDataForView.
		publishApi = new PublishApi();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the phone editor, the tag editor or the crop
		// screen refreshes the whole profile.
		loadUserInfo();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	/**
	 * Beauty-role users fetch their profile by uuid; all others fetch their own user info, which
	 * needs no argument.
	 */
	private void loadUserInfo() {
		if (Utils.isSelfBeautyRole()) {
			userApi.getUserProfile(uuid);
		} else {
			userApi.sendGetUserInfo();
		}
	}

	@Override
	public void initView() {
		setTitleName("编辑档案");
		settingBtn.setVisibility(View.GONE);
		userIcon = (ImageView) findViewById(R.id.user_icon);
		nickName = (TextView) findViewById(R.id.nick_name);
		birthday = (TextView) findViewById(R.id.birthday);
		location = (TextView) findViewById(R.id.location);
		userIconLayout = (LinearLayout) findViewById(R.id.user_icon_layout);
		nickNameLayout = (LinearLayout) findViewById(R.id.nick_name_layout);
		locationLayout = (LinearLayout) findViewById(R.id.location_layout);
		birthdayLayout = (LinearLayout) findViewById(R.id.birthday_layout);
		beautyInfoLayout = (LinearLayout) findViewById(R.id.beauty_layout);
		phoneLayout = (RelativeLayout) findViewById(R.id.phone_layout);
		tagsLayout = (LinearLayout) findViewById(R.id.tags_layout);
		sexLayout = (LinearLayout) findViewById(R.id.sex_layout);
		hometownLayout = (LinearLayout) findViewById(R.id.hometown_layout);
		phone = (TextView) findViewById(R.id.phone_text);
		editPhone = (TextView) findViewById(R.id.edit_phone);
		height = (TextView) findViewById(R.id.height);
		weight = (TextView) findViewById(R.id.weight);
		measurements = (TextView) findViewById(R.id.measurement);
		shoeSize = (TextView) findViewById(R.id.shoesize);
		experience = (TextView) findViewById(R.id.experience);
		tagContainer = (FlowLayout) findViewById(R.id.tags);
		sex = (TextView) findViewById(R.id.sex);
		hometown = (TextView) findViewById(R.id.hometown);
		// 美美用户
		if (Utils.isSelfBeautyRole()) {
			// The beauty role shows tags, phone and the body-data block and hides sex and
			// hometown; the ordinary role hides phone and the body-data block and leaves the rest
			// as the layout defines them.
			tagsLayout.setVisibility(View.VISIBLE);
			phoneLayout.setVisibility(View.VISIBLE);
			beautyInfoLayout.setVisibility(View.VISIBLE);
			sexLayout.setVisibility(View.GONE);
			hometownLayout.setVisibility(View.GONE);
		} else {
			phoneLayout.setVisibility(View.GONE);
			beautyInfoLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Called from setView only after the first successful load, so taps made before any data has
	 * arrived do nothing.
	 */
	private void initEvent() {
		userIconLayout.setOnClickListener(this);
		nickNameLayout.setOnClickListener(this);
		birthdayLayout.setOnClickListener(this);
		locationLayout.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		tagsLayout.setOnClickListener(this);
		editPhone.setOnClickListener(this);
		findViewById(R.id.height_layout).setOnClickListener(this);
		findViewById(R.id.weight_layout).setOnClickListener(this);
		findViewById(R.id.measurements_layout).setOnClickListener(this);
		findViewById(R.id.shoesize_layout).setOnClickListener(this);
		findViewById(R.id.experience_layout).setOnClickListener(this);
		findViewById(R.id.sex_layout).setOnClickListener(this);
		findViewById(R.id.hometown_layout).setOnClickListener(this);
	}

	private void initImageLoader() {
		// Avatars are cached in memory and on disk, downsampled by powers of two, decoded as
		// RGB_565 and drawn with rounded corners of radius 90; the default header icon stands in
		// when the URL is empty or the load fails.
		option1 = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.header_icon_default)
				.showImageForEmptyUri(R.drawable.header_icon_default)
				.displayer(new RoundedBitmapDisplayer(90)).build();
	}

	private void displayImage(String url, ImageView imageView) {
		imageLoader.displayImage(url, imageView, option1);
	}

	private void setView() {
		// Re-reads the stored user on each call, so the snapshot reflects whatever getDataForView
		// just wrote.
		userInfo = mDatabaseHelper.getUserInfo();
		if (Utils.isSelfBeautyRole()) {// 美美
			setBeautyInfoForView();
		} else {// 普通用户
			setUserInfoForView();
		}
		if (!hasInitEvent) {
			initEvent();
			hasInitEvent = true;
		}
	}

	private void setUserInfoForView() {
		String name = "";
		// Falls back to the username when no nickname is set.
		if (TextUtils.isEmpty(userInfo.getNicename())) {
			name = userInfo.getUsername();
		} else {
			name = userInfo.getNicename();
		}
		checkAndSet(nickName, name);
		String bday = userInfo.getBirthday();
		// The birthday is stored as seconds in a string; empty or "0" shows nothing, and any other
		// value is multiplied by 1000 to get milliseconds for getBirthday.
		if (!TextUtils.isEmpty(bday) && !bday.equals("0")) {
			bday = getBirthday(1000 * Long.parseLong(bday) + "");
		} else {
			bday = "";
		}
		displayImage(userInfo.getHeaderSmall(), userIcon);
		checkAndSet(birthday, bday);
		checkAndSet(location, userInfo.getNowCity());
		checkAndSet(sex, userInfo.getSex());
		checkAndSet(hometown, userInfo.getHomeCity());
	}

	private void setBeautyTagsData(String content) {
		// Empty content leaves the existing tag views in place; only non-empty content clears and
		// rebuilds them.
		if (!TextUtils.isEmpty(content)) {
			tagContainer.removeAllViews();
			// Comma-separated input skips blank entries, so "a,,b" gives two tags; text without a
			// comma becomes a single tag.
			if (content.contains(",")) {
				String[] tags = content.split(",");
				LayoutInflater inflater = LayoutInflater.from(this);
				for (int i = 0; i < tags.length; i++) {
					if (!"".equals(tags[i].trim())) {
						TextView textView = (TextView) inflater.inflate(
								R.layout.professional_tag_tv, tagContainer,
								false);
						textView.setText(tags[i]);
						tagContainer.addView(textView);
					}
				}
			} else {
				TextView textView = (TextView) inflater.inflate(
						R.layout.professional_tag_tv, tagContainer, false);
				textView.setText(content);
				tagContainer.addView(textView);
			}

		}
	}

	private void setBeautyInfoForView() {
		if (meimei != null) {
			// For the beauty role the nickname view shows the Meimei username, and the phone comes
			// from the profile rather than the database.
			displayImage(meimei.getHeaderSmall(), userIcon);
			String bday = meimei.getBirthday();
			if (!TextUtils.isEmpty(bday) && !bday.equals("0")) {
				bday = getBirthday(1000 * Long.parseLong(bday) + "");
			} else {
				bday = "";
			}
			checkAndSet(birthday, bday);
			setBeautyTagsData(meimei.getTags());
			checkAndSet(phone, meimei.getMobile());
			checkAndSet(nickName, meimei.getUsername());
			checkAndSet(location, meimei.getNowCity());
			checkAndSet(height, meimei.getHeight());
			checkAndSet(weight, meimei.getWeight());
			checkAndSet(measurements, meimei.getMeasurements());
			checkAndSet(shoeSize, meimei.getShoescode());
			checkAndSet(experience, meimei.getExperience());
		}
	}

	private void checkAndSet(TextView tv, String content) {
		// Null or empty content leaves the view's current text unchanged rather than blanking it.
		if (!TextUtils.isEmpty(content)) {
			tv.setText(content);
		}
	}

	/**
	 * Takes milliseconds as a string and shows month and day in Asia/Shanghai time; for example
	 * "86400000" is 1970-01-02 08:00 there and gives "01-02". The year is dropped.
	 */
	private String getBirthday(String timeMillis) {
		long temp = Long.parseLong(timeMillis);
		TimeZone zone = TimeZone.getTimeZone("Asia/Shanghai");
		Locale locale = new Locale("zh", "CN");
		Date date = new Date(temp);
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd", locale);
		sdf.setTimeZone(zone);
		return sdf.format(date);
	}

	@Override
	public void onClick(View v) {
		// The base class sees the click first; the id then selects the editor to open.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.user_icon_layout:
			takePhoto();
			break;
		case R.id.edit_phone:
			editPhoneNumber();
			break;
		case R.id.nick_name_layout:
			setUserName();
			break;
		case R.id.location_layout: {// @选择地点
			setLocation();
			break;
		}
		case R.id.tags_layout: {
			setTags();
			break;
		}
		case R.id.sex_layout: {
			selectSex();
			break;
		}
		case R.id.birthday_layout:
			setBirthday();
			break;
		case R.id.hometown_layout:
			setHometown();
			break;
		case R.id.height_layout:
			setHeight();
			break;
		case R.id.weight_layout:
			setWeight();
			break;
		case R.id.measurements_layout:
			setMeasurement();
			break;
		case R.id.shoesize_layout:
			setShowSize();
			break;
		case R.id.experience_layout:
			setExperience();
			break;
		default:
			break;
		}
	}

	private void editPhoneNumber() {
		// No result is requested; the new number appears through the reload in onResume.
		Intent intent = new Intent(this, EditMobileNumberActivity.class);
		startActivity(intent);
	}

	@Override
	public void getDataForView(Message msg) {
		super.getDataForView(msg);
		dismissProgressDialog();
		switch (msg.arg1) {
		// The fetched user is forced to id 1 before storing, so the write always lands on the same
		// row that the rest of this class reads.
		case HttpArgs.LOAD_GETUSERINFO: {// 获取用户信息
			UserInfoResult userInfoResult = (UserInfoResult) ((BaseResult) msg.obj).result;
			UserInfo userInfo = userInfoResult.getUserInfo();
			userInfo.setId(1);
			mDatabaseHelper.updateUserinfo(userInfo);
			setView();
			break;
		}
		case HttpArgs.LOAD_EDITUSERINFO:// 修改用户信息
			// A successful edit triggers a fresh fetch, so the views end up showing the server's
			// values.
			loadUserInfo();
			Utils.ToastS("修改成功！");
			break;
		case HttpArgs.LOAD_EDIT_BEAUTY_INFO:// 修改美美信息
			loadUserInfo();
			Utils.ToastS("修改成功！");
			break;
		case HttpArgs.LOAD_BEAUTY_PROFILE: {// 获取美美资料
			// The beauty profile is kept in memory, and its name and small header are also copied
			// into stored row id 1 for other readers of the database.
			meimei = (Meimei) ((BaseResult) msg.obj).result;
			UserInfo userInfo = mDatabaseHelper.getUserInfo();
			userInfo.setId(1);
			userInfo.setNicename(meimei.getUsername());
			userInfo.setHeaderSmall(meimei.getHeaderSmall());
			mDatabaseHelper.updateUserinfo(userInfo);
			setView();
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void getDataError(Message msg) {
		super.getDataError(msg);
		dismissProgressDialog();
		switch (msg.arg1) {
		// Uses the server's message when there is one and a fixed fallback otherwise.
		case 201: {
			String tip = getHttpReturnMsg(msg.obj, "请求失败！");
			Utils.ToastS(tip);
			break;
		}
		case HttpArgs.LOAD_GETUSERINFO:
		case HttpArgs.LOAD_BEAUTY_PROFILE: {
			String message = getHttpReturnMsg(msg.obj, "获取信息失败！");
			Utils.ToastS(message);
			break;
		}
		case HttpArgs.LOAD_EDITUSERINFO:
		case HttpArgs.LOAD_EDIT_BEAUTY_INFO:
			String editInfo = getHttpReturnMsg(msg.obj, "修改失败，网络好像开小差了");
			Utils.ToastS(editInfo);
			// The dialogs have already put the new value into the view; redrawing from stored data
			// replaces it after a failed edit.
			setView();
			break;
		default:
			break;
		}
	}

	// ========美美相关=========

	// 美美用户名
	private void updateBeautyName(String nickname) {
		paramsData.clear();
		// The beauty API takes the nickname under the key "nicename".
		paramsData.put("nicename", nickname);
		userApi.editBeautyInfo(paramsData);
	}

	// 设置昵称
	private void setUserName() {
		// The dialog closes before validation, so a rejected name is lost and the dialog must be
		// reopened. A valid name goes to editBeautyInfo for the beauty role and to editUserInfo's
		// first argument otherwise.
		dialogView = inflater.inflate(R.layout.edit_nick_name_dialog, null);
		final EditText editText = (EditText) dialogView.findViewById(R.id.editText1);
		dialogView.findViewById(R.id.del_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (editText != null) {
							editText.setText("");
						}
					}
				});
		String name = nickName.getText().toString();
		name = StringUtils.getRealString(name);
		editText.setText(name);
		View.OnClickListener positveOnclick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null)
					dialog.dismiss();
				String nickname = editText.getText().toString();
				if (isNickNameOk(nickname)) {
					nickName.setText(nickname);
					if (Utils.isSelfBeautyRole()) {
						updateBeautyName(nickname);
					} else {
						userApi.editUserInfo(nickname, null, null, null, null);
					}
				}
			}
		};
		dialog = Utils.newDialog(this, "设置昵称", dialogView, positveOnclick);
	}

	private void setNickName() {
		// Same flow as setUserName, except that the field is prefilled from the stored user and
		// the name is always sent through editUserInfo.
		dialogView = inflater.inflate(R.layout.edit_nick_name_dialog, null);
		final EditText editText = (EditText) dialogView.findViewById(R.id.editText1);
		dialogView.findViewById(R.id.del_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (editText != null) {
							editText.setText("");
						}
					}
				});
		editText.setText(StringUtils.getRealString(TextUtils.isEmpty(userInfo.getNicename()) ? userInfo
				.getUsername() : userInfo.getNicename()));
		View.OnClickListener positveOnclick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null)
					dialog.dismiss();
				String nickname = editText.getText().toString();
				if (isNickNameOk(nickname)) {
					nickName.setText(nickname);
					userApi.editUserInfo(nickname, null, null, null, null);
				}
			}
		};
		dialog = Utils.newDialog(this, "设置昵称", dialogView, positveOnclick);
	}

	/**
	 * Returns true only for a changed, acceptable name. Empty input shows a toast; a name equal to
	 * the current nicename returns false silently; an official word or a length outside 2 to 12
	 * shows a toast. For example "A" fails on length, while "Lily" passes if it is new and
	 * contains no listed word.
	 */
	private boolean isNickNameOk(String nickName) {
		boolean b = false;
		if (TextUtils.isEmpty(nickName)) {
			Toast.makeText(this, R.string.nick_not_empty, Toast.LENGTH_SHORT)
					.show();
		} else if (!nickName.equals(userInfo.getNicename())) {
			if (isNickOfficial(nickName)) {
				Toast.makeText(this, R.string.nick_exists, Toast.LENGTH_SHORT)
						.show();
			} else {
				if (!isNickLengthNotOk(nickName)) {
					b = true;
				}
			}
		}
		return b;
	}

	/**
	 * 昵称长度判断
	 */
	private boolean isNickLengthNotOk(String nickName) {
		boolean b = false;
		// Length counts UTF-16 units, so 2 to 12 inclusive is accepted.
		if ((nickName.length() < 2) || (nickName.length() > 12)) {
			Toast.makeText(this, R.string.nick_length, Toast.LENGTH_SHORT)
					.show();
			b = true;
		}
		return b;
	}

	/**
	 * 官方昵称判断
	 */
	private boolean isNickOfficial(String nickName) {
		boolean b;
		// Substring match: any nickname containing one of R.array.official_words counts as
		// official.
		String[] array = getResources().getStringArray(R.array.official_words);
		List<String> list = Arrays.asList(array);
		for (String word : list) {
			if (nickName.contains(word)) {
				b = true;
				return b;
			}
		}
		b = false;
		return b;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Tested on the result code, not the request code, before the RESULT_OK branch; it opens
		// the progress dialog and starts the token request that the handler completes.
		if (resultCode == 30001) {
			showProgressDialog();
			publishApi.getUploadToken(handler, 91, 0);
		}
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request 1 is the gallery pick, whose content URI is resolved to a path; request 2 is
			// the camera, whose picture is already at headerFile.
			case 1:
				if (data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						sendPicByUri(uri);
					}
				}
				break;

			case 2:
				startPhotoZoom(headerFile.getPath());
				break;
			default:
				break;
			}
		}
	}

	// 更改地址
	private void updateBeautyLocation() {
		paramsData.clear();
		// Needs exactly two parts, so "A  B" sends now_province A and now_city B; any other shape
		// sends nothing.
		String[] split = cityTxt.split("  ");
		if (split != null && split.length == 2) {
			paramsData.put("now_province", split[0]);
			paramsData.put("now_city", split[1]);
			userApi.editBeautyInfo(paramsData);
		}
	}

	// ======公共=======
	private void setLocation() {
		// The beauty role sends province and city separately, while others send the whole text as
		// editUserInfo's last argument. cityTxt is cleared after each confirmation.
		dialogView = dialogm();
		View.OnClickListener positiveOnclick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.checkString(cityTxt)) {
					location.setText(cityTxt);
					if (Utils.isSelfBeautyRole()) {
						updateBeautyLocation();
					} else {
						userApi.editUserInfo(null, null, null, null, cityTxt);
					}
				}
				cityTxt = "";
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		};
		dialog = Utils.newDialog(this, "选择所在地", dialogView, positiveOnclick);
	}

	/**
	 * Same wheel dialog as setLocation; the text goes as editUserInfo's fourth argument and there
	 * is no beauty-role branch.
	 */
	private void setHometown() {
		dialogView = dialogm();
		View.OnClickListener positiveOnclick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.checkString(cityTxt)) {
					hometown.setText(cityTxt);
					userApi.editUserInfo(null, null, null, cityTxt, null);
				}
				cityTxt = "";
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		};
		dialog = Utils.newDialog(this, "选择家乡", dialogView, positiveOnclick);
	}

	private void updateBeautyBirthday(String birth) {
		paramsData.clear();
		// No time zone is set, so the date is parsed as midnight in the device's default zone; for
		// example "1970-01-02" under UTC gives 86400000 ms, sent as "86400" seconds.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = simpleDateFormat.parse(birth);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		System.out.print("Format To times:" + date.getTime());
		paramsData.put("birthday", date.getTime() / 1000 + "");
		userApi.editBeautyInfo(paramsData);
	}

	private void setBirthday() {
		dialogView = inflater.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(dialogView);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// The wheel ends at the current year and starts on today's date.
		WheelMain.setEND_YEAR(year);
		wheelMain.initDateTimePicker(year, month, day);
		View.OnClickListener positiveOnclick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String birthdayString = wheelMain.getTime();
				// The dialog closes only when the value is accepted. The beauty role sends seconds
				// through updateBeautyBirthday, and others send the wheel's string unchanged.
				if (!Utils.checkString(birthdayString)) {
					birthday.setText(formatDate(birthdayString));
					if (Utils.isSelfBeautyRole()) {
						updateBeautyBirthday(birthdayString);
					} else {
						userApi.editUserInfo(null, null, birthdayString, null,
								null);
					}
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			}
		};
		dialog = Utils.newDialog(this, "选择生日", dialogView, positiveOnclick);
	}

	private String formatDate(String date) {
		// Keeps the second and third dash-separated parts, so "1990-05-17" shows as "05-17", the
		// same form getBirthday produces.
		String[] args = date.split("-");
		return args[1] + "-" + args[2];
	}

	// 城市选择--(通用)
	private View dialogm() {
		// Builds the province/city wheels and keeps cityTxt in step with them, defaulting to the
		// first province and its first city so that confirming without scrolling still sends a
		// value.
		View contentView = inflater.inflate(R.layout.wheelcity_cities_layout,
				null);
		final WheelView country = (WheelView) contentView.findViewById(R.id.wheelcity_country);
		country.setVisibleItems(2);
		country.setViewAdapter(new CountryAdapter(this));
		final String cities[][] = AddressData.CITIES;
		final WheelView city = (WheelView) contentView.findViewById(R.id.wheelcity_city);
		updateCities(city, cities, 0);
		cityTxt = AddressData.PROVINCES[0] + "  " + AddressData.CITIES[0][0];
		country.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// updateCities resets the city wheel to 0 before cityTxt is rebuilt, so switching
				// province pairs it with its first city.
				updateCities(city, cities, newValue);
				cityTxt = AddressData.PROVINCES[country.getCurrentItem()]
						+ "  "
						+ AddressData.CITIES[country.getCurrentItem()][city
								.getCurrentItem()];
			}
		});
		city.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				cityTxt = AddressData.PROVINCES[country.getCurrentItem()]
						+ "  "
						+ AddressData.CITIES[country.getCurrentItem()][city
								.getCurrentItem()];
			}
		});
		country.setCurrentItem(0);
		city.setCurrentItem(0);
		return contentView;
	}

	private void setTags() {
		Intent intent = new Intent(this, EditTagsActivity.class);
		startActivityForResult(intent, CODE_EDIT_TAGS);
	}

	/**
	 * One key per request, since the shared map is cleared first.
	 */
	private void updateBeautyWithParams(String key, String value) {
		paramsData.clear();
		paramsData.put(key, value);
		userApi.editBeautyInfo(paramsData);
	}

	private boolean isNumber(String number) {
		boolean result;
		// Needs one or more ASCII digits: "170" passes, while "" and "170.5" fail with a toast.
		if (!number.matches("\\d+")) {
			Utils.ToastS("请输入纯数字");
			result = false;
		} else {
			result = true;
		}
		return result;
	}

	// 身高
	private void setHeight() {
		dialogView = inflater.inflate(R.layout.edit_nick_name_dialog, null);
		final EditText editText = (EditText) dialogView.findViewById(R.id.editText1);
		editText.setHint("");
		TextView tip = (TextView) dialogView.findViewById(R.id.edit_nick_tip);
		tip.setText("单位:cm");
		tip.setVisibility(View.VISIBLE);
		dialogView.findViewById(R.id.del_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (editText != null) {
							editText.setText("");
						}
					}
				});
		// Prefills the current value and puts the cursor at its end.
		String heightStr = height.getText().toString();
		editText.setText(heightStr);
		editText.setSelection(heightStr.length());
		View.OnClickListener positveOnclick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
				String h = editText.getText().toString();
				if (isNumber(h)) {
					height.setText(h);
					updateBeautyWithParams("height", h);
				}
			}
		};
		dialog = Utils.newDialog(this, "设置身高", dialogView, positveOnclick);
	}

	// 体重
	private void setWeight() {
		dialogView = inflater.inflate(R.layout.edit_nick_name_dialog, null);
		final EditText editText = (EditText) dialogView.findViewById(R.id.editText1);
		editText.setHint("");
		TextView tip = (TextView) dialogView.findViewById(R.id.edit_nick_tip);
		tip.setText("单位:kg");
		tip.setVisibility(View.VISIBLE);
		dialogView.findViewById(R.id.del_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (editText != null) {
							editText.setText("");
						}
					}
				});
		String weightStr = weight.getText().toString();
		editText.setText(weightStr);
		editText.setSelection(weightStr.length());
		View.OnClickListener positveOnclick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
				String w = editText.getText().toString();
				if (isNumber(w)) {
					weight.setText(w);
					updateBeautyWithParams("weight", w);
				}
			}
		};
		dialog = Utils.newDialog(this, "设置体重", dialogView, positveOnclick);
	}

	private void updateMesurement(String boob, String waist, String hip) {
		paramsData.clear();
		Gson gson = new Gson();
		Measurement measurement = new Measurement(boob, waist, hip);
		// Gson uses the field names of Measurement as JSON keys, so the request carries an object
		// with keys t, m and b.
		String json = gson.toJson(measurement);
		L.v(TAG, "json:" + json);
		paramsData.put("measurements", json);
		userApi.editBeautyInfo(paramsData);
	}

	private boolean isMesurementRight(String boob, String waist, String hip) {
		boolean result;
		// Checks only that all three fields are filled; their content is not checked.
		if (TextUtils.isEmpty(boob) || TextUtils.isEmpty(waist)
				|| TextUtils.isEmpty(hip)) {
			Utils.ToastS("请将信息填写完整！");
			result = false;
		} else {
			result = true;
		}
		return result;
	}

	// 三围
	private void setMeasurement() {
		dialogView = inflater.inflate(R.layout.edit_measurement_layout, null);
		final EditText boob = (EditText) dialogView.findViewById(R.id.boob_size);
		final EditText waist = (EditText) dialogView.findViewById(R.id.waist_size);
		final EditText hip = (EditText) dialogView.findViewById(R.id.hip_size);
		// Prefills only when the shown text splits into exactly three parts, such as "88,60,90";
		// otherwise all three fields start empty.
		String[] split = measurements.getText().toString().split(",");
		if (split != null && split.length == 3) {
			boob.setText(split[0]);
			waist.setText(split[1]);
			hip.setText(split[2]);
		}
		View.OnClickListener positiveOnclick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
				String boobText = boob.getText().toString();
				String waistText = waist.getText().toString();
				String hipText = hip.getText().toString();
				if (isMesurementRight(boobText, waistText, hipText)) {
					updateMesurement(boobText, waistText, hipText);
				}
			}
		};
		dialog = Utils.newDialog(this, "设置三围", dialogView, positiveOnclick);
	}

	// 鞋码
	private void setShowSize() {
		dialogView = inflater.inflate(R.layout.edit_nick_name_dialog, null);
		final EditText editText = (EditText) dialogView.findViewById(R.id.editText1);
		editText.setHint("");
		TextView tip = (TextView) dialogView.findViewById(R.id.edit_nick_tip);
		tip.setText("单位:码");
		tip.setVisibility(View.VISIBLE);
		dialogView.findViewById(R.id.del_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (editText != null) {
							editText.setText("");
						}
					}
				});
		String shoe = shoeSize.getText().toString();
		editText.setText(shoe);
		editText.setSelection(shoe.length());
		View.OnClickListener positveOnclick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
				String ss = editText.getText().toString();
				if (isNumber(ss)) {
					shoeSize.setText(ss);
					// Sent under the key "shoessize".
					updateBeautyWithParams("shoessize", ss);
				}
			}
		};
		dialog = Utils.newDialog(this, "设置鞋码", dialogView, positveOnclick);
	}

	// 经历
	private void setExperience() {
		dialogView = inflater
				.inflate(R.layout.edit_experience_layout, null);
		final EditText editText = (EditText) dialogView.findViewById(R.id.experience_edit);
		TextView tip = (TextView) dialogView.findViewById(R.id.edit_ex_tip);
		tip.setText("最多80个字");
		tip.setVisibility(View.VISIBLE);
		String ex = experience.getText().toString();
		editText.setText(ex);
		editText.setSelection(ex.length());
		View.OnClickListener positveOnclick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
				String ex = editText.getText().toString();
				// Sent as typed, empty text included.
				experience.setText(ex);
				updateBeautyWithParams("experience", ex);
			}
		};
		dialog = Utils.newDialog(this, "设置经历", dialogView, positveOnclick);

	}

	// 选择性别
	public void selectSex() {
		final String[] items = { "男", "女", "取消" };
		sexDialog = new AlertDialog.Builder(this).setItems(items,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						String gender = items[item];
						// Index 0 sends "2" and index 1 sends "1" as editUserInfo's second
						// argument; index 2 only dismisses.
						if (item == 0) {
							sex.setText(gender);
							userApi.editUserInfo(null, "2", null, null, null);
						} else if (item == 1) {
							sex.setText(gender);
							userApi.editUserInfo(null, "1", null, null, null);
						} else {
							sexDialog.dismiss();
						}
					}
				}).create();
		sexDialog.show();
	}

	public void takePhoto() {
		String[] items = new String[] { "手机相册", "相机拍摄", "取消" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (item == 0) {
					Intent intent;
					// Below API 19 any image content is requested with GET_CONTENT; from 19 on the
					// picker runs on external media images.
					if (Build.VERSION.SDK_INT < 19) {
						intent = new Intent(Intent.ACTION_GET_CONTENT);
						intent.setType("image/*");
					} else {
						intent = new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					}
					startActivityForResult(intent, 1);
				} else if (item == 1) {
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes straight to headerFile, which is where request 2 expects
					// the picture.
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(headerFile));
					startActivityForResult(intent, 2);
				} else {
					dialog.dismiss();
				}
			}
		});
		// Stored in the shared dialog field, replacing whatever it held before.
		dialog = builder.show();
	}

	public void startPhotoZoom(String uri) {
		Intent intent = new Intent();
		intent.setClass(this, ClipPictureActivity.class);
		// The file path goes in the "uri" extra; request code 30001 starts the crop step.
		intent.putExtra("uri", uri.toString());
		startActivityForResult(intent, 30001);
	}

	private void sendPicByUri(Uri selectedImage) {
		// A content URI is resolved through its "_data" column; a missing row, a missing column,
		// or the text "null" gives a toast. A null cursor means the URI's own path is treated as a
		// file.
		Cursor cursor = getContentResolver().query(selectedImage, null, null,
				null, null);
		if (cursor != null) {
			boolean hasRow = cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex("_data");
			String picturePath = (hasRow && columnIndex >= 0) ? cursor.getString(columnIndex) : null;
			cursor.close();

			if (picturePath == null || picturePath.equals("null")) {
				Utils.ToastS("加载图片失败");
				return;
			}
			startPhotoZoom(picturePath);
		} else {
			File file = new File(selectedImage.getPath());
			if (!file.exists()) {
				Utils.ToastS("加载图片失败");
				return;
			}
			startPhotoZoom(file.getAbsolutePath());
		}
	}

	// 更新表盘的城市
	private void updateCities(WheelView city, String cities[][], int index) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this,
				cities[index]);
		// Each rebuild uses text size 18 and resets the selection to the first city.
		adapter.setTextSize(18);
		city.setViewAdapter(adapter);
		city.setCurrentItem(0);
	}

	// 字段名即 JSON 键名
	@SuppressWarnings("unused")
	private class Measurement {
		/**
		 * Gson writes these field names as JSON keys, so renaming them changes what the server
		 * receives.
		 */
		private String t;
		private String m;
		private String b;

		public Measurement(String boob, String waist, String hip) {
			this.t = boob;
			this.m = waist;
			this.b = hip;
		}

	}

	// 省份
	@SuppressWarnings("unused")
	private class CountryAdapter extends AbstractWheelTextAdapter {
		// Countries names
		private String countries[] = AddressData.PROVINCES;

		/**
		 * Constructor
		 */
		protected CountryAdapter(Context context) {
			// Rows are inflated from the country layout, and their text goes into the
			// wheelcity_country_name view.
			super(context, R.layout.wheelcity_country_layout, 0);
			setItemTextResource(R.id.wheelcity_country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			// Sized from AddressData.PROVINCES, so wheel indices line up with the rows of
			// AddressData.CITIES that dialogm reads.
			return countries.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return countries[index];
		}
	}

}
