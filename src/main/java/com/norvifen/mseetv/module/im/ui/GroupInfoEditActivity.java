/*
 * Lets the user change the group's avatar and name, and opens the group blacklist. The group id,
 * icon, name and the user's nickname all come from the locally stored user record. A name edit is
 * validated, shown at once, sent through HXApi, and saved to the local record when the server
 * confirms. An avatar goes from a gallery or camera choice to a crop screen, then to an
 * upload-token request on this class's own handler, then to an UploaderService upload of
 * headerFile, after which the returned URL is shown and stored. The dialog field is shared by the
 * source chooser and the name editor.
 */
package com.norvifen.mseetv.module.im.ui;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseActivity;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.base.HttpArgs;
import com.norvifen.mseetv.common.Common;
import com.norvifen.mseetv.module.im.api.HXApi;
import com.norvifen.mseetv.module.publish.entity.Upload;
import com.norvifen.mseetv.module.publish.entity.UptokenListResult;
import com.norvifen.mseetv.module.publish.service.UploaderService;
import com.norvifen.mseetv.module.publish.video.api.PublishApi;
import com.norvifen.mseetv.module.user.api.UserApi;
import com.norvifen.mseetv.module.user.entity.UserInfo;
import com.norvifen.mseetv.module.user.entity.UserInfoResult;
import com.norvifen.mseetv.module.user.ui.ClipPictureActivity;
import com.norvifen.mseetv.utils.StringUtils;
import com.norvifen.mseetv.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;

public class GroupInfoEditActivity extends BaseActivity {

	private RelativeLayout avatarLayout, nickNameLayout, blackListLayout;
	private ImageView avatar;
	private TextView nickName;
	private HXApi hxApi;
	private UserInfo userInfo;

	private Dialog dialog;
	private View dialogView;
	private String ownerName;
	private String groupId;
	private String groupIcon, groupName;
	private UserApi userApi;
	private PublishApi publishApi;
	private File headerFile;
	private DisplayImageOptions options;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    setContentView(R.layout.activity_edit_group_info);
	    super.onCreate(savedInstanceState);
	    // The local user record supplies the group fields that getGroupData reads below.
	    userInfo = mDatabaseHelper.getUserInfo();
	    hxApi = new HXApi(mGetDataHandler);
	    userApi = new UserApi(mGetDataHandler);
	    
	    // options must exist before initData calls displayImage, and getGroupData must fill the
	    // fields that initData shows.
	    initOptions();
	    getGroupData();
	    initData();
	    
	    // 上传图片 头像相关
    	publishApi = new PublishApi();
    	// This one file is the camera's output target and the upload's source path.
    	headerFile = new File(Common.TEMPORARYIMAGE); 
    }

	private void initOptions() {
		// Images are cached in memory and on disk, rotated by EXIF, downsampled by powers of two,
		// decoded as RGB_565, shown with rounded corners of radius 90, and replaced by the default
		// header icon when missing or failing.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.header_icon_default)
				.showImageForEmptyUri(R.drawable.header_icon_default)
				.displayer(new RoundedBitmapDisplayer(90))
				// 设置设为圆角图片
				.build();
	}

	private void displayImage(String url, ImageView view) {
	    imageLoader.displayImage(url, view, options);
	}
	
	private void getGroupData() {
    	groupId = userInfo.getGroupId();
    	groupIcon = userInfo.getGroupHeader();
    	groupName = userInfo.getGroupName();
    	ownerName = userInfo.getNicename();
    }
	
	@Override
	public void initView() {
		super.initView();
		setTitleName(getString(R.string.edit_title));
		settingBtn.setVisibility(View.GONE);
		avatarLayout = (RelativeLayout) findViewById(R.id.edit_group_info_avatar);
		// The activity is the listener, and onClick dispatches on the view id.
		avatarLayout.setOnClickListener(this);
		avatar = (ImageView) findViewById(R.id.group_avatar);

		nickNameLayout = (RelativeLayout) findViewById(R.id.edit_group_info_nickname);
		nickNameLayout.setOnClickListener(this);
		nickName = (TextView) findViewById(R.id.group_nick);

		blackListLayout = (RelativeLayout) findViewById(R.id.edit_group_blacklist);
		blackListLayout.setOnClickListener(this);
	}

	private void initData() {
		// An empty or failing icon URL falls back to the default header drawable set in options.
		displayImage(groupIcon, avatar);
		if (!TextUtils.isEmpty(groupName)) {
			nickName.setText(groupName);
		}
    }

	/**
	 * 选择头像来源方式
	 */
	public void takePhoto(){
		// The chosen index picks the action: 0 gallery, 1 camera, anything else dismisses.
		String[] items = {"手机相册", "相机拍摄", "取消"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);  

		builder.setItems(items, new DialogInterface.OnClickListener() {  
		  @Override
		  public void onClick(DialogInterface dialog, int item) {
			  if(item == 0){
				  Intent intent = null;
			        // Below API 19 a generic image GET_CONTENT is used; from 19 on, a pick from
			        // external media images is used; both return under request code 1.
			        if (Build.VERSION.SDK_INT < 19) {
			        	intent = new Intent(); 
				        intent.setType("image/*");
				        intent.setAction(Intent.ACTION_GET_CONTENT);
			        } else {
				        intent = new Intent(Intent.ACTION_PICK,
				                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			        }
			        startActivityForResult(intent, 1);
			  }else if(item == 1){
				  Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
				  // The camera writes the full-size photo to headerFile and returns under request
				  // code 2 without image data.
				  intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(headerFile));
			      startActivityForResult(intent, 2);
			  }else{
				  //隐藏对话框
				  dialog.dismiss();
			  }
		  }  
		});

		// The shown dialog is kept so the cancel item can dismiss it.
		dialog = builder.show();
	}
    
	/**
	 * 相册获取/选取头像
	 * @param selectedImage
	 */
	private void sendPicByUri(Uri selectedImage) {
		// A content URI is resolved to a file path through the media DATA column; when the query
		// gives no cursor, the URI's own path is treated as a file path.
		Cursor cursor = getContentResolver().query(selectedImage, null, null,
				null, null);
		if (cursor != null) {
			int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			String pathimg = null;
			if (cursor.moveToFirst() && columnIndex >= 0) {
				pathimg = cursor.getString(columnIndex);
			}
			cursor.close();
			// The literal text "null" is rejected as well as a real null.
			if (pathimg != null && !pathimg.equals("null")) {
				startPhotoZoom(pathimg);
			} else {
				Utils.ToastS("加载图片失败");
			}
		} else {
			File file = new File(selectedImage.getPath());
			if (!file.exists()) {
				Utils.ToastS("加载图片失败");
			} else {
				startPhotoZoom(file.getAbsolutePath());
			}

		}
	}

    /** 
     * 裁剪选取的照片
     * @param uri 
     *            
     */
    public void startPhotoZoom(String uri) {
        Intent intent = new Intent();
        intent.setClass(this, ClipPictureActivity.class);
        intent.putExtra("uri", uri.toString());
        // The crop screen takes the file path in the "uri" extra and returns under request code
        // 30001.
        startActivityForResult(intent, 30001);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	//裁剪生成的图片返回，请求裁剪生成图片，裁剪完成
		if (resultCode == 30001) {
  		  // 上传图片
			showProgressDialog();
  		  // Crop completion is signalled by result code 30001, not request code, and the token
  		  // reply goes to this class's handler rather than getDataForView.
  		  publishApi.getUploadToken(handler, 91, 0);
		}
        
        // 30001 differs from RESULT_OK, so a crop result never also enters the gallery and camera
        // cases below.
        if (resultCode == RESULT_OK) {
    		switch (requestCode) {
    		//图库获取照片返回，挑选图片，请求裁剪头像
    		case 1:
    			if (null != data) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        sendPicByUri(selectedImage);
                    }
                }
                break;
    		//相机获取照片返回
    		case 2:
    			// The camera already wrote to headerFile, so its path goes straight to cropping.
    			startPhotoZoom(headerFile.getPath());
    			break;
    		}
        }
    }
	
	/**
	 * Builds the name editor, prefilled with the current name and the cursor placed at its end;
	 * the delete button clears the field.
	 */
	private void setGroupNick() {
		dialogView = inflater.inflate(R.layout.edit_nick_name_dialog, null);
		final EditText editText = (EditText) dialogView
		        .findViewById(R.id.editText1);
		editText.setHint("");

		TextView tip = (TextView) dialogView.findViewById(R.id.edit_nick_tip);
		tip.setText("聊吧名称最好包含您的昵称哦~");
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
		String name = StringUtils.getRealString(groupName);
		editText.setText(name);
		editText.setSelection(name.length());
		// 确定的button事件
		View.OnClickListener positveOnclick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
				String nickname = editText.getText().toString();
				if (isNickNameOk(nickname)) {
					// The new name is shown before the server answers; on success it is read back
					// from this TextView, and on failure initData restores groupName.
					nickName.setText(nickname);
					// 修改群名称
					hxApi.updateGroupInfo(groupId, nickname);
				}
			}
		};
		dialog = Utils.newDialog(this, "编辑聊吧名称", dialogView, positveOnclick);
	}
	

	/**
	 * Checks run in order and stop at the first failure, so only one toast appears; an unchanged
	 * name fails with no toast at all.
	 */
	private boolean isNickNameOk(String nickName) {
		boolean isOk = true;
		if (TextUtils.isEmpty(nickName)) {
			Toast.makeText(this, R.string.nick_not_empty, Toast.LENGTH_SHORT)
			        .show();
			isOk = false;
		} else if (nickName.equals(groupName) || ifNameNotContainsNick(nickName)
		        || ifNickLengthNotOk(nickName)) {
			isOk = false;
		}
		return isOk;
	}


	private boolean ifNickLengthNotOk(String nickName) {
		// The length is counted in Java chars; for example, a 1-char or 8-char name is rejected,
		// while 2 to 7 pass.
		if(nickName.length() < 2 || nickName.length() > 7){
			Utils.ToastS("聊吧名称长度为2~7个字符");
			return true;
		}
		return false;
	}


	private boolean ifNameNotContainsNick(String nickName) {
		// The owner's nickname must appear somewhere in the name; for example, with nickname "Li",
		// "Li's bar" passes and "Fan club" fails.
		if (!nickName.contains(ownerName)) {
			Utils.ToastS("聊吧名称最好包含您的昵称哦~");
			return true;
		}
		return false;
	}

	@Override
	public void getDataForView(Message msg) {
		super.getDataForView(msg);
		switch (msg.arg1) {
		// 用户信息
		case HttpArgs.LOAD_GETUSERINFO:
			// The user reply replaces both the in-memory record and the stored one, which is
			// always written with id 1.
			UserInfoResult userInfoResult = (UserInfoResult) ((BaseResult) msg.obj).result;
			userInfo = userInfoResult.getUserInfo();
			userInfo.setId(1);
			mDatabaseHelper.updateUserinfo(userInfo);
			break;
		// 群信息修改
		case HttpArgs.ARG_UPDATE_GROUP_INFO:
			String tip = getHttpReturnMsg(msg.obj, "群信息修改成功");
			Utils.ToastS(tip);
			// 群信息修改成功，更新本地群名信息
			String nick = nickName.getText().toString();
			groupName = nick;
			userInfo = mDatabaseHelper.getUserInfo();
			userInfo.setId(1);
			userInfo.setGroupName(nick);
			mDatabaseHelper.updateUserinfo(userInfo);
			break;
		}
	}

	@Override
	public void getDataError(Message msg) {
		super.getDataError(msg);
		switch (msg.arg1) {
		case BaseAPI.REQUEST_NET_ERROR:
			// initData redraws the avatar and name from the fields, undoing a name that was shown
			// before the server accepted it.
			initData();
			break;
		// 群信息获取
		case HttpArgs.GET_GROUP_INFO:
			String tip = getHttpReturnMsg(msg.obj, "群信息获取失败");
			Utils.ToastS(tip);
			// 群信息获取失败,重新从本地获取加载
			initData();
			break;
		// 群信息修改
		case HttpArgs.ARG_UPDATE_GROUP_INFO:
			String tip2 = getHttpReturnMsg(msg.obj, "群信息修改失败");
			Utils.ToastS(tip2);
			// 群信息修改失败,重新从本地获取加载
			initData();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.edit_group_info_avatar:
			takePhoto();
			break;
		case R.id.edit_group_info_nickname:
			setGroupNick();
			break;
		case R.id.edit_group_blacklist:
			goToBlackListEditor();
			break;
		}
	}

	private void goToBlackListEditor() {
		Intent intent = new Intent(this, GroupBlackListActivity.class);
		// GroupBlackListActivity reads this "groupId" extra in its onCreate.
		intent.putExtra("groupId", groupId);
		startActivity(intent);
	}
	
	// 上传头像
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Replies to the upload-token request made in onActivityResult arrive here, split
			// first by success or failure and then by arg1.
			switch (msg.what) {
			// 请求成功
			case BaseAPI.REQUEST_SUCCESS:
				switch (msg.arg1) {
				// 上传凭证
				case PublishApi.GET_UPLOADTOKEN:
					UptokenListResult result = (UptokenListResult) ((BaseResult) msg.obj).result;
					// 上传头像
					Upload upload = null;
					// Nothing uploads when the token result is null.
					if(result != null){
						upload = new Upload();
						// The upload carries the token, operation 3, role "2", the local
						// headerFile path, the stored "X-Auth-Token" value as uuid, and the group
						// id.
						upload.setUtoken(result.getToken().getUpToken());
						upload.setOper(3);
						upload.setRole("2");
						upload.setRpath(headerFile.getPath());
						upload.setUuid(Utils.getData("X-Auth-Token"));
						upload.setGroupId(groupId);
						UploaderService uploaderService = new UploaderService(GroupInfoEditActivity.this);
						uploaderService.start(upload, new UploaderService.OnInfoListener() {

							@Override
							public boolean onInfo(int what, Object... args) {
								// 图片上传成功
								if(what == 103){
									// On event 103 the first argument is the uploaded avatar's
									// URL.
									String header = (String) args[0];
										displayImage(header, avatar);
										dismissProgressDialog();
										Utils.ToastS("头像上传成功！");
										
										// 更新本地群信息
					            		groupIcon = header;
										// groupIcon is updated so later initData calls show the
										// new avatar, and the reloaded record is saved with the
										// new header.
										userInfo = mDatabaseHelper.getUserInfo();
										userInfo.setId(1);
										userInfo.setGroupHeader(header);
										mDatabaseHelper.updateUserinfo(userInfo);
								}
								return true;
							}
						}, new UploaderService.OnErrorListener() {
							
							@Override
							public boolean onError(int what, Object... args) {
							     // An upload error only toasts and hides progress; the local
							     // record and avatar stay unchanged.
							     Utils.ToastS("头像上传失败！");
							     dismissProgressDialog();
							     return false;
							}
						});
					}
				    super.handleMessage(msg);
				    break;
				    
				    default:
					    super.handleMessage(msg);
						break;
				}
				break;
			// 请求失败
			case BaseAPI.REQUEST_FAILED:
				// Any request failure hides the progress dialog before the arg1-specific handling.
				dismissProgressDialog();
				switch (msg.arg1) {
				case PublishApi.GET_UPLOADTOKEN:
				    Utils.ToastS("获取上传凭证失败！");
				    super.handleMessage(msg);
				    break;
				    
				    default:
					    super.handleMessage(msg);
						break;
				}
				break;
			default:
				super.handleMessage(msg);
			}
		}

	};
}
