/*
 * Lets the user edit the occupation tags stored in their profile. On creation it loads the profile
 * through UserApi. The comma-separated tags string in the reply is split into data, and data
 * decides whether the empty-state layout or the tag grid is shown. A tag can be added by typing it
 * in a dialog or tapping one from the fixed hot-tag list, and removed through a message that
 * TagAdapter sends to handler. Neither path edits data directly: a copy with the change is joined
 * and sent to the server. Only when that edit succeeds is the profile reloaded and data rebuilt
 * from the server's answer.
 */
package com.norvifen.mseetv.module.user.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseActivity;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.base.HttpArgs;
import com.norvifen.mseetv.module.user.adapter.TagAdapter;
import com.norvifen.mseetv.module.user.api.UserApi;
import com.norvifen.mseetv.module.video.details.entity.Meimei;
import com.norvifen.mseetv.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.http.util.TextUtils;

/**
 * 
 * 标签
 * 
 */
public class EditTagsActivity extends BaseActivity {

	private UserApi userApi;
	private LinearLayout initLayout;
	private GridView myGridView, hotGridView;
	private TagAdapter myAdapter;
	private HotAdapter hotAdapter;

	private Dialog dialog;

	/**
	 * Reused request body, cleared before each edit so that only vocation_tags is sent.
	 */
	private HashMap<String, String> paramsData;
	/**
	 * Tags as last returned by the server; every duplicate and presence check compares against
	 * this list, not against requestData.
	 */
	private List<String> data;
	// 请求服务器的数据
	private List<String> requestData;

	/**
	 * User id read from the local database and reused for every profile reload.
	 */
	private String uuid;

	private ImageView addBtn, firstAddBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.edit_tags_activity);
		super.onCreate(savedInstanceState);
		// userApi must exist before initData, which ends by requesting the profile.
		userApi = new UserApi(mGetDataHandler);
		initData();
	}

	private void initData() {

		uuid = mDatabaseHelper.getUserInfo().getUuid();

		paramsData = new HashMap<String, String>();

		myAdapter = new TagAdapter(this, handler);
		myGridView.setAdapter(myAdapter);

		data = new ArrayList<String>();
		requestData = new ArrayList<String>();

		// 热门标签
		String[] hotList = getResources().getStringArray(R.array.hot_tag_list);
		hotAdapter = new HotAdapter(this, Arrays.asList(hotList));
		hotGridView.setAdapter(hotAdapter);
		hotAdapter.notifyDataSetChanged();

		// The reply arrives in getDataForView under LOAD_BEAUTY_PROFILE, which fills data and the
		// grid.
		userApi.getUserProfile(uuid);
	}

	/**
	 * With no tags it shows the init layout (holding the first-add button) and hides the grid and
	 * the add button. The adapter is only given new data in the non-empty branch, so while hidden
	 * the grid keeps its old items.
	 */
	private void updateView() {
		if (data != null && data.size() > 0) {
			initLayout.setVisibility(View.GONE);
			addBtn.setVisibility(View.VISIBLE);
			myGridView.setVisibility(View.VISIBLE);
			myAdapter.updateData(data);
		} else {
			initLayout.setVisibility(View.VISIBLE);
			myGridView.setVisibility(View.GONE);
			addBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void initView() {
		setTitleName("编辑职业标签");
		settingBtn.setVisibility(View.GONE);

		addBtn = (ImageView) findViewById(R.id.add_btn);
		firstAddBtn = (ImageView) findViewById(R.id.first_add);

		initLayout = (LinearLayout) findViewById(R.id.init_layout);
		myGridView = (GridView) findViewById(R.id.my_tags_grid);
		hotGridView = (GridView) findViewById(R.id.hot_tags_grid);

		addBtn.setOnClickListener(this);
		firstAddBtn.setOnClickListener(this);
	}

	/**
	 * 新建自定义标签时候的输入内容长度限制
	 * 
	 * @param content
	 * @return true是没有超过限制的
	 */
	private boolean isLengthOk(String content) {
		boolean ret = false;

		// Length counts Java chars, so four Chinese characters pass and five fail. When this
		// returns false the caller does nothing further.
		if (content.length() == 0) {
			Utils.ToastS("内容不能为空！");
		} else if (content.length() > 4) {
			Utils.ToastS("不能超过4个字！");
		} else {
			ret = true;
		}

		return ret;
	}

	/**
	 * 将添加或删除后的标签提交到服务器
	 * 
	 * @param isAdd
	 * @param targetTag
	 */
	private void updateTagsToServer(boolean isAdd, String targetTag) {
		// The progress dialog is closed by getDataForView or getDataError when the edit reply
		// arrives.
		showProgressDialog();
		String concatStr = handleParams(isAdd, targetTag);
		paramsData.clear();
		paramsData.put("vocation_tags", concatStr);
		userApi.editBeautyInfo(paramsData);
	}

	/**
	 * Copies data into requestData and applies the change there; remove drops only the first equal
	 * entry. Example: data [a, b] with an added c gives "a,b,c", and removing a gives "b".
	 */
	private String handleParams(boolean isAdd, String targetTag) {
		requestData.clear();
		requestData.addAll(data);
		if (isAdd) {
			requestData.add(targetTag);
		} else {
			requestData.remove(targetTag);
		}
		return concatTags();

	}

	/**
	 * An empty list yields "", which clears all tags on the server. Otherwise each tag is followed
	 * by a comma and the final comma is deleted, so [a, b] becomes "a,b".
	 */
	private String concatTags() {
		String ret = "";
		if (requestData.size() == 0) {
			return ret;
		}
		StringBuilder sb = new StringBuilder();
		for (String tag : requestData) {
			sb.append(tag).append(",");
		}
		sb.deleteCharAt(sb.length() - 1);
		ret = sb.toString();
		return ret;
	}

	/**
	 * Reuses the nickname dialog layout, with the hint cleared and a four-character tip shown.
	 */
	private void addTag() {
		final View view = inflater.inflate(R.layout.edit_nick_name_dialog,
				null);
		final EditText editText = (EditText) view.findViewById(R.id.editText1);
		editText.setHint("");

		TextView tipView = (TextView) view.findViewById(R.id.edit_nick_tip);
		tipView.setText("最多输入四个字");
		tipView.setVisibility(View.VISIBLE);

		view.findViewById(R.id.del_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (editText != null) {
							editText.setText("");
						}
					}
				});

		View.OnClickListener positveOnclick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes before validation, so rejected input means the user must
				// reopen it.
				if (dialog != null) {
					dialog.dismiss();
				}
				String currentStr = editText.getText().toString();
				if (isLengthOk(currentStr)) {
					// Only new tags go to the server; an existing one just shows a toast.
					if (!data.contains(currentStr)) {
						updateTagsToServer(true, currentStr);
					} else {
						Utils.ToastS("该标签已存在");
					}

				}
			}
		};
		dialog = Utils.newDialog(this, "自定义标签", view, positveOnclick);
	}

	/**
	 * Null or "" gives an empty list, "a" gives [a], and "a,b" gives [a, b]. String.split drops
	 * trailing empty strings, so "a,b," also gives [a, b]. A leading comma, as in ",a", yields an
	 * empty first entry.
	 */
	private void setDataForView(String tags) {
		data.clear();
		if (!TextUtils.isEmpty(tags)) {
			if (tags.contains(",")) {
				String[] splits = tags.split(",");
				if (splits != null && splits.length > 0) {
					data.addAll(Arrays.asList(splits));
				}
			} else {
				data.add(tags);
			}
		}
		updateView();
	}

	@Override
	public void getDataForView(Message msg) {
		dismissProgressDialog();
		switch (msg.arg1) {
		// After a successful edit the profile is fetched again instead of patching data locally,
		// so the screen shows what the server stored.
		case HttpArgs.LOAD_EDIT_BEAUTY_INFO:
			userApi.getUserProfile(uuid);
			break;
		case HttpArgs.LOAD_BEAUTY_PROFILE: {
			final Meimei girl = (Meimei) ((BaseResult) msg.obj).result;
			final String tags = girl.getTags();
			setDataForView(tags);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void getDataError(Message msg) {
		dismissProgressDialog();
		switch (msg.arg1) {
		case HttpArgs.LOAD_EDIT_BEAUTY_INFO:
			Utils.ToastS("修改失败！");
			break;
		case HttpArgs.LOAD_BEAUTY_PROFILE:
			Utils.ToastS("获取信息失败！");
			break;

		default:
			break;
		}
	}

	/**
	 * Receives messages from TagAdapter, which was given this handler in initData. For a delete
	 * message, obj holds the tag text, and the server is called only if that tag is still in data.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x186a7: {
				final String del = (String) msg.obj;
				if (data.contains(del)) {
					updateTagsToServer(false, del);
				}
			}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.first_add:
		case R.id.add_btn:
			addTag();
			break;
		default:
			break;
		}
	}

	/**
	 * Lists the hot tags from the resource array using the same item layout as the user's tags.
	 * The delete icon is hidden, and tapping a tag adds it when it is not already present.
	 */
	class HotAdapter extends BaseAdapter {

		private List<String> hotData;

		public HotAdapter(Context context, List<String> data) {
			hotData = data;
		}

		@Override
		public int getCount() {
			return hotData.size();
		}

		@Override
		public Object getItem(int position) {
			return hotData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.tag_adapter_item, null);
				holder.tag = (TextView) convertView.findViewById(R.id.tag_txt);
				holder.del = (ImageView) convertView.findViewById(R.id.del_btn);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final String tag = (String) getItem(position);
			// INVISIBLE rather than GONE keeps the icon's space, so hot items keep the same size
			// as the user's tag items.
			holder.del.setVisibility(View.INVISIBLE);
			holder.tag.setText(tag);
			// The listener is set again on every bind so a recycled view captures the tag at its
			// current position.
			holder.tag.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!data.contains(tag)) {
						updateTagsToServer(true, tag);
					} else {
						Utils.ToastS("该标签已存在！");
					}
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView tag;
			ImageView del;
		}

	}

}
