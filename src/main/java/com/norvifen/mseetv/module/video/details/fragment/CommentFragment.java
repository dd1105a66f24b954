/*
 * Shows a video's comment list and its like and share controls, and handles sending and deleting
 * comments. Every server call goes through CommentApi with the fragment's Handler. Each reply
 * comes back as a REQUEST_SUCCESS or REQUEST_FAILED message whose arg1 is the request code, and
 * handleMessage sends it to a formatting method that updates commentList, the adapter and the
 * count label. Paging uses cruucId as a cursor: "0" means start over, otherwise it holds the id of
 * the last loaded comment. The host must be a VideoDetailsActivity, and setLoadCompletedListener
 * must be called before the first list reply or any refresh or load-more.
 */
package com.norvifen.mseetv.module.video.details.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseListResult;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.module.user.entity.UserInfo;
import com.norvifen.mseetv.module.video.details.adapter.CommentListAdapter;
import com.norvifen.mseetv.module.video.details.api.CommentApi;
import com.norvifen.mseetv.module.video.details.entity.Comment;
import com.norvifen.mseetv.module.video.details.entity.CommentOperResult;
import com.norvifen.mseetv.module.video.details.interfaces.LoadDataComplete;
import com.norvifen.mseetv.module.video.details.ui.VideoDetailsActivity;
import com.norvifen.mseetv.module.video.details.view.CommentOperDialog;
import com.norvifen.mseetv.utils.UIUtils;
import com.norvifen.mseetv.utils.Utils;
import com.norvifen.mseetv.view.ScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentFragment extends Fragment {
    private final static String TAG = CommentFragment.class.getSimpleName();

    /**
     * Request codes go back in msg.arg1 of API replies; DEL_OPER_COMMENT is used as msg.what for a
     * delete request that carries the Comment in msg.obj.
     */
    public final static int SEND_COMMENT = 1002; // 发生评论
    private final static int DEL_COMMENT = 1003; // 删除自己的评论
    public final static int DEL_OPER_COMMENT = 1004; // 删除评论操作

    private final static int GET_COMMENTDATA = 1001;

    private Activity activity;
    private ScrollListView scrollListView;

    private String did;
    private int dtype;
    private View contentView;
    private TextView noCommentslistTips;

    private int commentNum;

    private Handler handler;
    private CommentListAdapter adapter;

    private CommentApi commentApi = new CommentApi();
    private List<Comment> commentList;
    /**
     * Paging cursor; "0" makes the next list reply replace commentList instead of being appended
     * to it.
     */
    private String cruucId = "0";
    private boolean isLoading = false;
    /**
     * Stays true until the first successful list reply, so an empty first page shows the empty tip
     * without the "no more data" toast.
     */
    private boolean isFirstIn = true;
    private LoadDataComplete loadCompleted;
    private TextView xq_commenttitle_num_tv;
    /**
     * Comments whose delete request is in flight, keyed by comment id, so the delete reply's cid
     * can find the object to remove.
     */
    private Map<String, Comment> delmap = new HashMap<String, Comment>();
    /**
     * Local copy of the comment being sent, built before the request and inserted into the list
     * once the server returns its id.
     */
    private Comment tempComment;

    public CommentFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.activity = this.getActivity();
        this.contentView = inflater.inflate(R.layout.xq_fragment_comment, null);
        // The bundle is read without a null check, so the fragment must be created with arguments
        // holding did, dtype and commentNum.
        Bundle bundle = getArguments();
        this.did = bundle.getString("did");
        this.dtype = bundle.getInt("dtype");
        commentNum = bundle.getInt("commentNum");
        commentList = new ArrayList<Comment>();
        initHandler();
        getCommentData();
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.setViewResources(view);
    }

    public View getContentView() {
        return contentView;
    }

    private void initHandler() {
        handler = new Handler() {
            public void handleMessage(Message msg) {
                // Replies that arrive while the activity is finishing are dropped, so no views are
                // touched after it closes.
                if (!activity.isFinishing()) {
                    switch (msg.what) {
                        case BaseAPI.REQUEST_SUCCESS:
                            switch (msg.arg1) {
                                case GET_COMMENTDATA:
                                    // The loaded page is applied before the listener is told, so
                                    // the list is already updated when loading is reported as
                                    // finished.
                                    formateCommentList((BaseResult<BaseListResult<Comment>>) msg.obj, 200);
                                    loadCompleted.loadComplete();
                                    isFirstIn = false;
                                    isLoading = false;
                                    break;
                                case SEND_COMMENT:
                                    Utils.ToastN("评论成功");
                                    CommentOperResult commentDelResult = ((BaseResult<CommentOperResult>) msg.obj).result;
                                    formateSendCommentResult(commentDelResult);
                                    ((VideoDetailsActivity) activity).resetCommentSendView();
                                    // The count is kept locally and raised by one per successful
                                    // send; it is not read back from the server.
                                    commentNum = commentNum + 1;
                                    xq_commenttitle_num_tv.setText("" + commentNum);
                                    break;
                                case DEL_COMMENT:
                                    CommentOperResult delResult = ((BaseResult<CommentOperResult>) msg.obj).result;
                                    formateDelCommentResult(delResult);
                                    break;
                            }
                            break;
                        case BaseAPI.REQUEST_FAILED:
                            switch (msg.arg1) {
                                case GET_COMMENTDATA:
                                    if (loadCompleted != null)
                                        loadCompleted.loadComplete();
                                    isLoading = false;
                                    break;
                                case SEND_COMMENT:
                                    Utils.ToastN("评论失败");
                                    break;
                                case DEL_COMMENT:
                                    Utils.ToastN("评论删除失败");
                                    break;
                            }
                            break;
                        case DEL_OPER_COMMENT:
                            Comment comment = (Comment) msg.obj;
                            // The comment is stored in delmap keyed by its id, so the DEL_COMMENT
                            // reply can find it through its cid.
                            commentApi.deleteComment(handler, DEL_COMMENT, did, dtype, comment.getCommentId());
                            delmap.put(comment.getCommentId(), comment);
                            break;
                        // Sets no request state; it only opens the personal page of the Comment
                        // carried in msg.obj.
                        case 100001:
                            Comment cc = (Comment) msg.obj;
                            toPersonalPage(cc);
                            break;
                    }
                    super.handleMessage(msg);
                }
            }


        };
    }

    private void toPersonalPage(Comment c) {
        // A comment type of "0" opens the page with role 1, and any other value, null included,
        // opens it with role 2.
        int role = "0".equals(c.getCommentType()) ? 1 : 2;
        UIUtils.startPersonalPageActivity(activity, c.getUuid(), role);
    }

    private void getCommentData() {
        // Skips the request if one is already running; a repeat call does nothing while a load is
        // in flight.
        if (!isLoading)
            getCommentData("0");
    }

    private void getCommentData(String uuid) {
        isLoading = true;
        commentApi.commentListRequest(handler, GET_COMMENTDATA, dtype, did, uuid, 2, 10);
    }

    public void refrshData() {
        // While a load is running, the listener is told at once so the pull-to-refresh UI can
        // stop. No second request is started.
        if (isLoading)
            loadCompleted.loadComplete();
        else {
            // restart from the first page so the old list gets replaced
            cruucId = "0";
            getCommentData("0");
        }
    }

    //加载更多
    public void loadMore() {
        // Requests the page after cruucId. With cruucId still "0", this reloads the first page.
        if (isLoading)
            loadCompleted.loadComplete();
        else
            getCommentData(cruucId);
    }

    public void setLoadCompletedListener(LoadDataComplete loadCompleted) {
        this.loadCompleted = loadCompleted;
    }

    public void setViewResources(View contentView) {
        LinearLayout xq_comment_fx_ll = (LinearLayout) contentView.findViewById(R.id.xq_comment_fx_ll);
        final ImageView xq_lick_menu_iv = (ImageView) contentView.findViewById(R.id.xq_lick_menu_iv);
        final TextView xq_comment_xhnum_tv = (TextView) contentView.findViewById(R.id.xq_comment_xhnum_tv);
        xq_comment_xhnum_tv.setText("" + ((VideoDetailsActivity) getActivity()).likeCount);
        if (!((VideoDetailsActivity) getActivity()).iszan) {
            xq_lick_menu_iv.setBackgroundResource(R.drawable.xq_btm_xihuan_icon);
        } else {
            xq_lick_menu_iv.setBackgroundResource(R.drawable.xq_btm_xihuan1_icon);
        }
        xq_lick_menu_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ((VideoDetailsActivity) getActivity()).lick();

            }
        });
        xq_comment_fx_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ((VideoDetailsActivity) getActivity()).showShareDialog();
            }
        });

        xq_commenttitle_num_tv = (TextView) contentView.findViewById(R.id.xq_commenttitle_num_tv);
        xq_commenttitle_num_tv.setText("" + commentNum);
        noCommentslistTips = (TextView) contentView.findViewById(R.id.no_commentslist_tips);
        scrollListView = (ScrollListView) contentView.findViewById(R.id.comments_list);
        // The adapter gets the same handler, so messages it posts reach this fragment's
        // handleMessage.
        adapter = new CommentListAdapter(activity.getApplicationContext(), handler);
        scrollListView.setAdapter(adapter);
        scrollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps do nothing unless a value is stored under "X-Auth-Token".
                if (Utils.getData("X-Auth-Token") != null) {
                    Comment comment = commentList.get(position);
                    int sendRole = 0;
                    try {
                        // Role is comment type plus one. Type "1" gives role 2. A type that cannot
                        // be parsed keeps 0 and gives role 1. This is the reverse of
                        // initCommentInfo.
                        sendRole = Integer.parseInt(comment.getCommentType());
                    } catch (Exception e) {
                    }
                    sendRole = sendRole + 1;
                    // A comment is the user's own when both the stored id and the derived role
                    // match. Own comments open the operations dialog, and any other comment opens
                    // a reply popup with the nickname, or the user name if the nickname is empty.
                    if (Utils.getData("X-Auth-Token").equals(comment.getUuid()) && Utils.getData("X-Auth-role").equals(sendRole + "")) {
                        CommentOperDialog commentOperDialog = new CommentOperDialog(activity, handler, comment);
                        commentOperDialog.show();
                    } else {
                        ((VideoDetailsActivity) activity).showSendCommentPopup(comment.getUuid(), Utils.checkString(comment.getFansNicename()) ? comment.getUserName() : comment.getFansNicename());
                    }
                }

            }
        });
    }

    public void sendComment(String commentContent, UserInfo userIfo, String replayUUID, String replayName) {
        // The "回复@name：" prefix goes only into the local copy shown in the list. The server gets
        // the plain content plus replayUUID.
        if (replayUUID != null) {
            initCommentInfo("回复@" + replayName + "：" + commentContent, userIfo);
        } else {
            initCommentInfo(commentContent, userIfo);
        }
        commentApi.sendComment(handler, SEND_COMMENT, dtype, did, commentContent, replayUUID);
    }

    private void formateCommentList(BaseResult<BaseListResult<Comment>> entity, int formateType) {
        if (formateType == 200) {
            BaseListResult<Comment> commentData = entity.result;
            // A null or empty page leaves commentList and cruucId as they are, so an empty
            // load-more does not clear what is already shown.
            if (commentData.getList() != null && commentData.getList().size() > 0) {
                if ("0".equals(cruucId))
                    this.commentList.clear();
                this.commentList.addAll(commentData.getList());
                // Moves the cursor to the last comment now held. After a first page of ten, the
                // next loadMore asks for comments after the tenth one's id.
                cruucId = commentList.get(commentList.size() - 1).getCommentId();
                formateAllCommentInfo(true, false);
            } else {
                if (!isFirstIn)
                    Utils.ToastN(R.string.no_more_data);
                formateAllCommentInfo(false, false);
            }
        }
    }

    private void formateSendCommentResult(CommentOperResult commentDelResult) {
        if (commentDelResult != null) {
            // The reply's cid becomes the local comment's id, so a later delete of it can be
            // matched in delmap. A null reply adds nothing.
            tempComment.setCommentId(commentDelResult.getCid());
            commentList.add(0, tempComment);
            formateAllCommentInfo(true, false);
        }
    }

    private void formateDelCommentResult(CommentOperResult commentDelResult) {
        if (commentDelResult != null) {
            // A cid with no pending entry is ignored, which leaves the list, count and toast
            // unchanged.
            Comment comment = this.delmap.get(commentDelResult.getCid());
            if (comment != null) {
                commentList.remove(comment);
                delmap.remove(commentDelResult.getCid());
                formateAllCommentInfo(true, true);
                commentNum = commentNum - 1;
                // The count never goes below zero, even if the starting commentNum was already 0.
                if (commentNum < 0) commentNum = 0;
                xq_commenttitle_num_tv.setText("" + commentNum);
                Utils.ToastN(R.string.del_comment_succ);
            }

        }
    }

    /**
     * isRefrsh pushes commentList to the adapter when it has items. An empty list reaches the
     * adapter only when isFromDel is set, which clears the last deleted row. In every empty case
     * the no-comments tip is shown.
     */
    private void formateAllCommentInfo(boolean isRefrsh, boolean isFromDel) {
        if (commentList.size() > 0) {
            noCommentslistTips.setVisibility(View.GONE);
            if (isRefrsh)
                adapter.updateData(commentList);
        } else {
            if (isFromDel)
                adapter.updateData(commentList);
            noCommentslistTips.setVisibility(View.VISIBLE);
        }
    }

    private void initCommentInfo(String commentContent, UserInfo userIfo) {
        tempComment = new Comment();
        tempComment.setContent(commentContent);
        tempComment.setTime(System.currentTimeMillis() / 1000);
        tempComment.setUserName(Utils.checkString(userIfo.getNicename()) ? userIfo.getUsername() : userIfo.getNicename());
        tempComment.setIcon(userIfo.getHeaderSmall());
        tempComment.setUuid(Utils.getData("X-Auth-Token"));
        tempComment.setSenderLevel(userIfo.getFansLevel());

        // The stored role minus one becomes the comment type. Role "2" gives type "1", and an
        // unparseable or null role keeps 1 and gives type "0", matching the +1 done in
        // onItemClick.
        int role = 1;
        try {
            role = Integer.parseInt(Utils.getData("X-Auth-role"));
        } catch (Exception e) {
        }
        role = role - 1;
        tempComment.setCommentType(role + "");
    }

    public void deletedSelfComment() {
    }

    public void praiseOrStepComment(int type) {
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Removes queued replies so none are handled after destruction, then drops pending
        // deletions.
        handler.removeCallbacksAndMessages(null);
        delmap.clear();
        super.onDestroy();
    }

}
