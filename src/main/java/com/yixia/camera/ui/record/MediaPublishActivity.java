/*
 * Lets the user give a title to a recorded or imported video and hand it to the background
 * uploader. The intent supplies the video path, the cover image path and optional gift or match
 * extras. Tapping next checks the title, the stored phone and the network, possibly through a
 * non-wifi confirmation dialog, and then asks YiXiaApi for a token. The reply arrives on the
 * handler, which stores token and suid in VUpload, opens HomeActivity and broadcasts the upload
 * job with the collected fields. The gift can be changed through ChoosePresentActivity, whose
 * result overwrites the present fields.
 */
package com.yixia.camera.ui.record;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.module.beautyheart.ui.ChoosePresentActivity;
import com.norvifen.mseetv.module.home.ui.HomeActivity;
import com.norvifen.mseetv.module.home.ui.UploaderHelp;
import com.norvifen.mseetv.utils.DeviceUtils;
import com.norvifen.mseetv.utils.Utils;
import com.norvifen.mseetv.view.PasteEditText;
import com.yixia.camera.api.YiXiaApi;
import com.yixia.camera.ui.BaseActivity;
import com.yixia.upload.VUpload;
import com.yixia.upload.provider.UploaderProvider;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布生成的视频
 */
public class MediaPublishActivity extends BaseActivity {

    private PasteEditText v_publish_edit;

    /**
     * capture is the cover image file path and path is the video file path, both read from intent
     * extras; the handler requires both files to exist before it broadcasts anything.
     */
    private String capture, path;
    // 上传
    public static final int INF_PREPAREING = 99;

    /**
     * Request code passed to registerForToken and read back from msg.arg1 in the handler to
     * recognise the token reply.
     */
    private static final int GET_YIXIA_TOKEN = 9001;
    private YiXiaApi yixiaApi = new YiXiaApi();
    private String token = null;
    private String suid = null;
    private JSONObject JSONObject;
    /**
     * Static, so every instance shares one helper; initDB creates it only once.
     */
    private static UploaderProvider.DatabaseHelper mDB;

    private boolean isImportVideo; // 是否是导入视频
    private String importSourcePath;
    /**
     * Filled from extras or from the gift picker result; a non-null presentId shows the gift row,
     * and only presentId is forwarded in the broadcast.
     */
    private String presentId;
    private String presentIcon;
    private String presentName;
    /**
     * Stays 0 when the extra is missing; only a positive value selects the match branch in
     * onCreate.
     */
    private long matchId;
    private String matchName;
    private AlertDialog netDialog;
    private LinearLayout v_publish_gift_ll;
    private ImageView v_publish_gift_iv;
    private TextView v_publish_gname_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before the base onCreate, so capture and the other values are
        // already set when that call runs.
        setContentView(R.layout.activity_media_publish);
        path = getIntent().getStringExtra("path");
        capture = getIntent().getStringExtra("capture");
        isImportVideo = getIntent().getBooleanExtra("extra_media_import_video", false);
        importSourcePath = getIntent().getStringExtra("importSourcePath");
        super.onCreate(savedInstanceState);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        initDB(getApplicationContext());
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	presentId = extras.getString("present", null);
        	presentIcon = extras.getString("presentIcon", null);
        	presentName = extras.getString("presentName", null);
        	matchId = extras.getLong("matchId", 0);
        	matchName = extras.getString("matchName", null);
        }
        // The gift views and the edit box are used from here on, so initView must have bound them
        // by this point.
        if(presentId != null){
        	v_publish_gift_ll.setVisibility(View.VISIBLE);
        	v_publish_gname_tv.setText("当前礼物 :"+ presentName);
        } else if(matchId > 0){
        	v_publish_gift_ll.setVisibility(View.GONE);
        	if(matchName != null){
				// For example, matchName "Dance" makes the title "#Dance#", and the selection
				// below puts the cursor at offset 7, after the closing mark.
				v_publish_edit.setText("#"+matchName+"#");
				v_publish_edit.setSelection(v_publish_edit.getText().toString().length());
        	}
        } else {
        	v_publish_gift_ll.setVisibility(View.GONE);
        }
        Utils.ToastN("视频已保存在手机相册中");
    }

    @Override
    public void initView() {
        v_publish_edit = (PasteEditText) findViewById(R.id.v_publish_edit);
        ImageView v_publish_black_btn = (ImageView) findViewById(R.id.v_publish_black_btn);
        ImageView v_publish_cover = (ImageView) findViewById(R.id.v_publish_cover);
        TextView v_publish_next = (TextView) findViewById(R.id.v_publish_next);

        v_publish_cover.setOnClickListener(this);
        v_publish_black_btn.setOnClickListener(this);
        v_publish_next.setOnClickListener(this);
        v_publish_cover.setImageURI(Uri.parse("file:///" + capture));
        
        v_publish_gift_ll = (LinearLayout)findViewById(R.id.v_publish_gift_ll);
        v_publish_gift_iv = (ImageView)findViewById(R.id.v_publish_gift_iv);
        v_publish_gname_tv = (TextView)findViewById(R.id.v_publish_gname_tv);
        v_publish_gift_ll.setOnClickListener(this);
        
        initDialog();
    }

    /**
     * Builds the non-wifi confirmation dialog once. Its confirm button repeats the token request
     * that onClick would have made and reads the stored credentials again.
     */
    private void initDialog() {
    	View root = LayoutInflater.from(this).inflate(R.layout.charge_alertdialog_layout, null);
    	ViewGroup.LayoutParams lp = root.findViewById(R.id.dialog_title).getLayoutParams();
    	// Gives the title view a fixed height of 80 dp, converted to pixels for this device.
    	lp.height = DeviceUtils.dipToPX(getApplicationContext(), 80);
    	((TextView) root.findViewById(R.id.dialog_title)).setText("当前为非wifi环境，是否继续发布？");
    	((TextView) root.findViewById(R.id.right_btn)).setText("确定");
    	root.findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				netDialog.dismiss();
				
			}
		});
    	root.findViewById(R.id.right_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				netDialog.dismiss();
				showProgressDialog();
                yixiaApi.registerForToken(handler, GET_YIXIA_TOKEN, Utils.getData("phone_mm"), Utils.getData("passWord_mm"));		
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(root);
		builder.setCancelable(true);
		netDialog = builder.create();
		
	   
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.v_publish_black_btn:
            onBackPressed();
            break;
        case R.id.v_publish_next:
            // The checks run in order: empty title, stored phone, any network, then wifi. Each
            // return skips super.onClick, while the break paths still reach it.
            String title = v_publish_edit.getText().toString();
            if (title == null || "".equals(title.trim())) {
                Toast.makeText(getApplicationContext(), "说点什么吧。", Toast.LENGTH_SHORT).show();
                return;
            }
            String phoneMM = Utils.getData("phone_mm");
            String passWordMM = Utils.getData("passWord_mm");
            // If Utils.checkString returns true for the stored phone value, publishing stops here
            // with a toast.
            if(Utils.checkString(phoneMM)){
            	Toast.makeText( getApplicationContext(), "未绑定手机号。", Toast.LENGTH_SHORT).show();
    			return;
            }
            if(!UploaderHelp.isNetworkAvailable(getApplicationContext())){
            	Utils.Toast("网络异常，请检查网络。");
            	return;
            }
            // On mobile data no request is sent yet; the dialog's confirm button sends it instead.
            if(!UploaderHelp.isWifiAvailable(getApplicationContext())){
            	if(netDialog != null){
            		netDialog.show(); 	
            	}
            	break;
            }
            showProgressDialog();
            yixiaApi.registerForToken(handler, GET_YIXIA_TOKEN, phoneMM, passWordMM);
            break;
        case R.id.v_publish_cover:
            break;
        case R.id.v_publish_gift_ll:
        	 Intent intent = new Intent (this,ChoosePresentActivity.class);
			 intent.putExtra("selectAgain", true);
			 // Request code 0 is the one onActivityResult checks for the gift picker.
			 startActivityForResult(intent,0);
			 overridePendingTransition(R.anim.anim_move_top, R.anim.fake_out_center);
        	break;
        default:
            break;
        }
        super.onClick(v);
    }

    /**
     * Lazily creates the shared helper and then runs the table and index statements on every call.
     */
    public static void initDB(Context context) {
        if (mDB == null) {
            mDB = new UploaderProvider.DatabaseHelper(context);
        }
        SQLiteDatabase db = mDB.getWritableDatabase();
        try {
            db.execSQL(UploaderProvider.SQL_CREATE_TABLE);
            db.execSQL("CREATE INDEX index_videos_data ON videos(_data);");
        } catch (Exception e) {
            // table or index already exists
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// -1 is Activity.RESULT_OK, so cancelling the picker keeps the current gift.
    	if(resultCode == -1 && requestCode == 0){
    		presentId = data.getStringExtra("present");
            presentIcon = data.getStringExtra("presentIcon");
           	presentName = data.getStringExtra("presentName");
            v_publish_gift_ll.setVisibility(View.VISIBLE);
        	v_publish_gname_tv.setText(" 当前礼物 "+ presentName);	
    	} 
    }
    
    @Override
    protected void onStart() {
       super.onStart();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // A failed request only hides the progress dialog, so the user can tap next again.
            case BaseAPI.REQUEST_FAILED:
                super.handleMessage(msg);
                dismissProgressDialog();
                return;
            case BaseAPI.REQUEST_SUCCESS:
                // A JSONException breaks out of this inner switch and then out of the outer one,
                // so the code below shows the toast and hides the dialog.
                switch (msg.arg1) {
                case GET_YIXIA_TOKEN:
                    JSONObject = (JSONObject) msg.obj;
                    try {
                        token = JSONObject.getString("token");
                        suid = JSONObject.getString("suid");
                    } catch (JSONException e) {
                        Utils.Toast("发布失败，请重试。");
                        break;
                    }
                    // Token and suid are handed to VUpload before the broadcast, so they are
                    // already stored when the upload job is queued.
                    VUpload.setUserToken(token);
                    VUpload.setUserSuid(suid);

                    File captureFile = new File(capture);
                    // Nothing is started or broadcast unless both the cover file and the video
                    // file exist.
                    if (captureFile.exists()) {
                        File videoFile = new File(path);
                        if (videoFile.exists()) {
                            startActivity(new Intent(MediaPublishActivity.this, HomeActivity.class));

                            Intent intent = new Intent("com.yixia.vcamera.upload.broadcast");
                            intent.putExtra("type", INF_PREPAREING);
                            // The job key is the video file name without its extension, for
                            // example "clip.mp4" gives "clip".
                            intent.putExtra("key", videoFile.getName().substring(0, videoFile.getName().lastIndexOf(".")));
                            intent.putExtra("vpath", path);
                            intent.putExtra("capture", capture);
                            intent.putExtra("title", v_publish_edit.getText().toString());
                            intent.putExtra("isImportVideo", isImportVideo);
                            intent.putExtra("importSourcePath", importSourcePath);
                            intent.putExtra("presentId",  presentId);
                            intent.putExtra("matchId",  matchId);
                            sendBroadcast(intent);
                            
                            super.handleMessage(msg);
                            dismissProgressDialog();
                        }
                    }
                    // This return skips the handling at the end of the method, which only other
                    // success replies and the parse failure reach.
                    return;
                }
                break;
            }
            super.handleMessage(msg);
            dismissProgressDialog();
        }
    };

    @Override
    public void onBackPressed() {
    	finish();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Dismissing a dialog that is still showing keeps its window from outliving the activity.
    	if(netDialog != null && netDialog.isShowing() ){
    		netDialog.dismiss();
    	}
    }
    
    
}
