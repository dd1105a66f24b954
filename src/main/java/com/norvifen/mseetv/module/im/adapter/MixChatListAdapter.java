/*
 * Backs a chat ListView with Easemob messages for two screens: a group screen that shows only the
 * group owner's messages, and a private screen that shows the whole one-to-one conversation. The
 * public refresh and seek methods post messages to an inner Handler. That handler rebuilds
 * mixMessageList from the conversation, calls notifyDataSetChanged and then moves the owning
 * activity's ListView selection; because its queue keeps posting order, each refresh runs before
 * the selection posted after it. getView shows either the received or the sent half of one shared
 * row layout, then hands off to a per-direction method that picks the content block by message
 * type. Download, send and resend results come back through SDK callbacks that change views only
 * inside runOnUiThread, or through the caller's Handler.
 */
package com.norvifen.mseetv.module.im.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.DateUtils;
import com.easemob.util.EMLog;
import com.easemob.util.TextFormater;
import com.norvifen.mseetv.R;
import com.norvifen.mseetv.common.Common;
import com.norvifen.mseetv.module.im.chatutils.VoicePlayClickListener;
import com.norvifen.mseetv.module.im.chatutils.utils.ImageCache;
import com.norvifen.mseetv.module.im.task.LoadImageTask;
import com.norvifen.mseetv.module.im.task.LoadVideoImageTask;
import com.norvifen.mseetv.module.im.ui.GroupChatActivity;
import com.norvifen.mseetv.module.im.ui.PrivateChatActivity;
import com.norvifen.mseetv.module.im.ui.ShowBigImage;
import com.norvifen.mseetv.module.im.ui.ShowVideoActivity;
import com.norvifen.mseetv.module.im.utils.ImageUtils;
import com.norvifen.mseetv.module.im.utils.PresentUtils;
import com.norvifen.mseetv.utils.DeviceUtils;
import com.norvifen.mseetv.utils.L;
import com.norvifen.mseetv.utils.StringUtils;
import com.norvifen.mseetv.view.CircularImage;
import com.norvifen.mseetv.view.SmileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Group and private chat list adapter
 */

public class MixChatListAdapter extends BaseAdapter{

    private static final String TAG = "MixChatListAdapter";

    /**
     * Handler Message What defined
     */
    private static final int HANDLER_MESSAGE_REFRESH_GROUP_LIST   = 0;
    /**
     * Values 0 to 4, 6 and 7 are used only by the inner handler: the GROUP and ANCHOR codes act on
     * GroupChatActivity's anchor list, and SEEK_TO and the PRIVATE codes act on
     * PrivateChatActivity's list.
     */
    private static final int HANDLER_MESSAGE_SELECT_GROUP_LAST    = 1;
    private static final int HANDLER_MESSAGE_SEEK_TO              = 2;
    private static final int HANDLER_MESSAGE_REFRESH_PRIVATE_LIST = 3;
    private static final int HANDLER_MESSAGE_SELECT_PRIVATE_LAST  = 4;
    /**
     * The one what-code that leaves this class: the send-status icon click posts it to mHandler,
     * the caller's handler.
     */
    public  static final int HANDLER_MESSAGE_RESEND               = 5;
    private static final int HANDLER_MESSAGE_ANCHOR_SEEK_TO       = 6;
    private static final int HANDLER_MESSAGE_ANCHOR_SEEK_TO_VOICE = 7;

    /**
     * Sent as empty messages to mHandler by the private refresh: HIDE when the conversation holds
     * at least one message, SHOW when it holds none.
     */
    public static final int SHOW_TIP_TEXT = 34;
    public static final int HIDE_TIP_TEXT = 33;

    /**
     * Rows shown right now. The inner handler clears and refills it from the conversation.
     * updateMixMessageList can swap in a caller's list, which a later refresh then clears and
     * refills in place.
     */
    private ArrayList    <EMMessage>     mixMessageList = null;
    private LayoutInflater               inflater;
    private Activity                     activity;
    /**
     * Fetched from EMChatManager by userName in both chat constructors. The two-argument
     * constructor leaves it null, so the refresh messages need one of the other constructors.
     */
    private EMConversation               conversation;
    private ImageLoader                  imageLoader;
    private DisplayImageOptions          options;
    private String                       userName;
    /**
     * Avatar used for received messages that carry no icon attribute. The private constructor
     * stores the fan icon here.
     */
    private String                       anchorIcon;
    /**
     * Caller's handler, set only by the private constructor. It receives the tip show and hide
     * codes and the resend request.
     */
    private Handler                      mHandler;

    /**
     * Set only by the group constructor. When it is empty or null, the sender-icon click does
     * nothing and the owner check in the avatar fallback never matches.
     */
    private String groupOwner;

    /**
     * Group Message Type getView
     * @param context
     * @param userName
     */
    public MixChatListAdapter(Context context, ImageLoader icon, String userName, String ownerName, String anchorIcon) {
        // Delegating first runs the shared setup and the field initializers, so handler exists
        // before refreshGroupListSelectLast posts to it. The refresh itself runs later, when the
        // looper reaches it, and keeps only messages sent by ownerName.
        this(context,icon);
        this.userName    = userName;
        this.groupOwner  = ownerName;
        this.anchorIcon  = anchorIcon;
        conversation     = EMChatManager.getInstance().getConversation(userName);
        refreshGroupListSelectLast();
    }
    /**
     * Private Message Type getView
     * @param context
     * @param userName
     */
    public MixChatListAdapter(Context context, ImageLoader icon, String userName, String fanIcon, Handler handler) {
        // Same delegation as the group constructor, but here the posted refresh copies the whole
        // conversation. mHandler is assigned before that refresh is posted, and the refresh sends
        // the tip codes to it.
        this(context,icon);
        this.userName    = userName;
        this.anchorIcon  = fanIcon;
        this.mHandler    = handler;
        conversation     = EMChatManager.getInstance().getConversation(userName);
        refreshPrivateListSelectLast();
    }

    /**
     * constructor
     */
    public MixChatListAdapter(Context context, ImageLoader icon) {
        // The cast requires the context to be an Activity. It is used later for runOnUiThread,
        // resources and starting activities, and the instanceof checks on it choose between group
        // and private behaviour.
        activity          = (Activity) context;
        inflater          = LayoutInflater.from(context);
        mixMessageList    = new ArrayList<EMMessage>();

        // The loader comes from the caller. The options built below apply to every avatar,
        // sent-image and gift-preview load made through it.
        imageLoader = icon;
        initOptions();
    }

    /**
     * Images are cached in memory and on disk, follow EXIF orientation and are decoded downsampled
     * by powers of two. They are stored as RGB_565, which takes 2 bytes per pixel instead of the 4
     * of ARGB_8888. A failed load or an empty URI shows the default header icon.
     */
    private void initOptions() {
        // Init Display Fragments
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.drawable.header_icon_default)
                .showImageForEmptyUri(R.drawable.header_icon_default)
                .build();
    }

    /**
     * Find position by msg id
     * @param id
     * @return position
     */
    private int findPostionById(String id) {
        // Linear scan over the rows shown now, so it must run after any pending refresh. With rows
        // whose ids are a, b, c, the id b gives 1 and an id not in the list gives -1.
        for (int i=0; i<mixMessageList.size(); i++) {
            EMMessage msg = mixMessageList.get(i);
            if (msg.getMsgId().equals(id)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Seek To Item Forcusable
     *
     * @param id View
     */
    public void refreshAnchorSeekToVoice(String id) {
        // Two messages are queued in order: the group refresh rebuilds the rows, then the seek
        // resolves the id against the rebuilt list. If the id lands at row 4, the anchor ListView
        // selects row 4. A message not sent by the owner is absent, so the lookup gives -1 and
        // nothing moves.
        handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_GROUP_LIST));
        Message msg = handler.obtainMessage(HANDLER_MESSAGE_ANCHOR_SEEK_TO_VOICE);
        msg.obj = id;
        handler.sendMessage(msg);
    }

    /**
     * Seek To Item Forcusable
     *
     * @param position int
     */
    public void refreshAnchorSeekTo(int position) {
        // The position is not checked here. It is handed unchanged to setSelection on the anchor
        // ListView after the group rows are rebuilt.
        handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_GROUP_LIST));
        Message msg = handler.obtainMessage(HANDLER_MESSAGE_ANCHOR_SEEK_TO);
        msg.arg1 = position;
        handler.sendMessage(msg);
    }

    /**
     * Seek To Item Forcusable
     *
     * @param position int
     */
    public void refreshSeekTo(int position) {
        // Private counterpart of refreshAnchorSeekTo: it refreshes the full conversation, then
        // selects the given row in PrivateChatActivity's list.
        handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_PRIVATE_LIST));
        Message msg = handler.obtainMessage(HANDLER_MESSAGE_SEEK_TO);
        msg.arg1 = position;
        handler.sendMessage(msg);
    }

    /**
     * Refresh Anchor MixMessage List and select last item.
     */
    public void refreshGroupListSelectLast() {
        // Refresh first, then select. By the time the second message runs the list size is final,
        // so with 12 rows row 11 is selected; with no rows nothing is selected.
        handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_GROUP_LIST));
        handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_SELECT_GROUP_LAST));
    }

    /**
     * Refresh Anchor MixMessage List
     */
    public void refreshGroupList() {
        // Only rebuilds the owner's rows; the selection is not moved.
        handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_GROUP_LIST));
    }

    /**
     * Refresh Private MixMessage List and select last item.
     */
    public void refreshPrivateListSelectLast() {
        // Same ordering as the group variant, applied to PrivateChatActivity's list. The refresh
        // step also sends the tip code to mHandler.
        handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_PRIVATE_LIST));
        handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_SELECT_PRIVATE_LAST));
    }
    /**
     * Refresh PrivateList MixMessageList
     */
    public void refreshPrivateList() {
        // Rebuilds the private rows and sends the tip code again, without moving the selection.
        handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_PRIVATE_LIST));
    }


    /**
     * Built with the no-argument constructor, so it attaches to the looper of the thread that
     * creates the adapter. Every row rebuild and selection change runs on that thread, one message
     * at a time, in posting order.
     */
    Handler handler = new Handler() {

        private void refreshGroupList() {
            // The size of getAllMessages bounds the loop, while each row is read by index through
            // conversation.getMessage.
            List<EMMessage> messages = conversation.getAllMessages();
            mixMessageList.clear();
            for (int i=0; i<messages.size(); i++) {
                EMMessage message = conversation.getMessage(i);
                // Only the group owner's messages are kept. A conversation of 10 messages with 3
                // from the owner ends with 3 rows, in conversation order.
                if (message.getFrom().equals(groupOwner)) {
                    mixMessageList.add(message);
                }
            }

            // The ListView is notified only after the list is complete, so getView never sees a
            // half-built list.
            notifyDataSetChanged();
        }

        private void refreshPrivateList() {
            List<EMMessage> messages = conversation.getAllMessages();

            // The tip decision uses the conversation size before the copy. mHandler must be
            // non-null when this runs.
            if (messages.size() > 0) {
                mHandler.sendEmptyMessage(HIDE_TIP_TEXT);
            } else {
                mHandler.sendEmptyMessage(SHOW_TIP_TEXT);
            }

            // Unlike the group refresh, every message is copied, so the private list mirrors the
            // conversation.
            mixMessageList.clear();
            for (int i=0; i<messages.size(); i++) {
                EMMessage message = conversation.getMessage(i);
                mixMessageList.add(message);
            }

            notifyDataSetChanged();
        }


        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case HANDLER_MESSAGE_REFRESH_GROUP_LIST:
                    // notify data set changed
                    refreshGroupList();
                    break;
                case HANDLER_MESSAGE_REFRESH_PRIVATE_LIST:
                    refreshPrivateList();
                    break;
                case HANDLER_MESSAGE_SEEK_TO:
                    int position = message.arg1;
                    // The instanceof checks let one adapter serve both screens. In any other
                    // activity the seek is ignored.
                    if (activity instanceof PrivateChatActivity) {
                        ListView listView = ((PrivateChatActivity)activity).getPrivateListView();
                        listView.setSelection(position);
                    }
                    break;
                case HANDLER_MESSAGE_SELECT_GROUP_LAST:
                    if (activity instanceof GroupChatActivity) {
                        ListView listView = ((GroupChatActivity)activity).getAnchorListView();
                        // The size check keeps setSelection from being called with -1 on an empty
                        // list.
                        if (mixMessageList.size() > 0) {
                            listView.setSelection(mixMessageList.size() -1);
                        }
                    }
                    break;
                case HANDLER_MESSAGE_SELECT_PRIVATE_LAST:
                    if (activity instanceof PrivateChatActivity) {
                        ListView listView = ((PrivateChatActivity)activity).getPrivateListView();
                        if (mixMessageList.size() > 0) {
                            listView.setSelection(mixMessageList.size() -1);
                        }
                    }
                    break;
                case HANDLER_MESSAGE_ANCHOR_SEEK_TO: // anchor and his fans listView
                    int aPosition = message.arg1;
                    if (activity instanceof GroupChatActivity) {
                        ListView listView = ((GroupChatActivity)activity).getAnchorListView();
                        listView.setSelection(aPosition);
                    }
                    break;
                case HANDLER_MESSAGE_ANCHOR_SEEK_TO_VOICE: // anchor and his fans listView
                    // obj carries the message id, which is turned into a row position only now,
                    // after the preceding refresh.
                    String msgId = (String) message.obj;
                    int vPosition = findPostionById(msgId);

                    // A -1 from the lookup means the id is not among the owner's rows, so the
                    // selection is left alone.
                    if (activity instanceof GroupChatActivity && vPosition != -1) {
                        ListView listView = ((GroupChatActivity)activity).getAnchorListView();
                        listView.setSelection(vPosition);
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Update ArrayList MixMessage
     *
     * @param newMixMessageList<EMMessage>
     */
    public void updateMixMessageList(ArrayList<EMMessage> newMixMessageList) {
        // Stores the given list object itself rather than a copy, then asks the ListView to redraw
        // from it.
        mixMessageList = newMixMessageList;
        notifyDataSetChanged();
    }

    /**
     * getCount
     */
    public int getCount() {
        return mixMessageList.size();
    }

    /**
     * getItem
     *
     * @param position
     * @return
     */
    public Object getItem(int position) {
        return mixMessageList.get(position);
    }

    /**
     * getItemId
     */
    public long getItemId(int position) {
        // The row position doubles as the id, so a row's id changes when rows are inserted before
        // it.
        return position;
    }

    /**
     * Get MixMessage View
     * @return
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Rows are recycled. A new row inflates the combined layout and keeps its top-level views
        // in a ViewHolder stored as the tag; a recycled row reuses that holder. The per-direction
        // methods look up and overwrite the rest of the holder's fields on every bind.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView  = inflater.inflate(R.layout.mixmsg_item_layout, parent, false);

            // Mix type View
            holder.mixMsgTimeStamp = (TextView) convertView.findViewById(R.id.msg_timestamp);
            holder.mixFromStub     = (RelativeLayout) convertView.findViewById(R.id.mixfrom_layout);
            holder.mixSendStub     = (RelativeLayout) convertView.findViewById(R.id.mixsend_layout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // get EMMessage
        EMMessage message = (EMMessage) getItem(position);

        // Received or sent message
        if (message != null && message.direct == EMMessage.Direct.RECEIVE) {
            L.v(TAG,"getView","receive");

            // Exactly one half of the row is visible. The other half is set GONE on every bind,
            // because a recycled row may have shown the opposite direction.
            holder.mixFromStub.setVisibility(View.VISIBLE);
            holder.mixSendStub.setVisibility(View.GONE);

            handleReceiveMessageByType(message, holder, convertView, position);
        } else {
            L.v(TAG,"getView","send");

            holder.mixFromStub.setVisibility(View.GONE);
            holder.mixSendStub.setVisibility(View.VISIBLE);

            handleSendMessageByType(message, holder, convertView, position);
        }

        // The first message, should have timestamp
        if (position == 0) {
            // The first row always carries a timestamp.
            holder.mixMsgTimeStamp.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
            holder.mixMsgTimeStamp.setVisibility(View.VISIBLE);
        } else {
            // Compare current message with the pre message, check end if msgTime close enough
            if (DateUtils.isCloseEnough(message.getMsgTime(), mixMessageList.get(position-1).getMsgTime())) {
                // A row whose time is close enough to the previous row's, as judged by
                // DateUtils.isCloseEnough, hides its timestamp. A burst of messages therefore
                // shows one time header, above its first message.
                holder.mixMsgTimeStamp.setVisibility(View.GONE);
            } else {
                holder.mixMsgTimeStamp.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
                holder.mixMsgTimeStamp.setVisibility(View.VISIBLE);
            }
        }

        // The last row gets a 15 px bottom padding; every other row is returned with its padding
        // as it already was.
        if (position == getCount() - 1) {
            convertView.setPadding(0,0,0, 15);
            return convertView;
        }

        return convertView;
    }

    /**
     *
     * @param message EMMessage as param
     * @param holder  ViewHolder as param
     * @param convertView
     * @param position
     */
    private void handleReceiveMessageByType(final EMMessage message, final ViewHolder holder, View convertView, int position) {

        // Image type View
        holder.mixFromImageLayout     = (RelativeLayout) convertView.findViewById(R.id.fromimage_content_layout);
        // Voice type View
        holder.mixFromVoiceLayout     = (RelativeLayout) convertView.findViewById(R.id.fromvoice_content_layout);
        // Text type View
        holder.mixFromTextLayout      = (RelativeLayout) convertView.findViewById(R.id.fromtext_content_layout);
        // Video type View
        holder.mixFromVideoLayout     = (RelativeLayout) convertView.findViewById(R.id.fromvideo_content_layout);
        // Every view is looked up again on each bind, so the holder always points at this row's
        // received half, whatever the recycled row held before.
        holder.mixFromVideoClickLayout= (LinearLayout)   convertView.findViewById(R.id.ll_click_area);
        // Receive From UserIcon ImageView
        holder.mixFromUserIcon        = (CircularImage) convertView.findViewById(R.id.mix_from_usericon);

        // Text type View
        holder.fromTextContent        = (TextView)      convertView.findViewById(R.id.from_mixmsg_content);
        // Voice type View
        holder.mixFromVoiceBG         = (RelativeLayout)convertView.findViewById(R.id.fromvoide_content_layout1);
        // Voice views: the icon that animates during playback, the length label, the unread dot
        // and the download spinner.
        holder.fromVoiceImage         = (ImageView)     convertView.findViewById(R.id.from_voiceimage);
        holder.fromVoiceLength        = (TextView)      convertView.findViewById(R.id.from_voicelength);
        holder.fromVoiceStatus        = (ImageView)     convertView.findViewById(R.id.from_unread_voice);
        holder.fromVoicePb            = (ProgressBar)   convertView.findViewById(R.id.from_voice_pb);

        // Image type View
        holder.fromImageThumbnail     = (ImageView)     convertView.findViewById(R.id.fromimage_thumbnail);
        holder.fromImgPercentage      = (TextView)      convertView.findViewById(R.id.from_img_percentage);
        // pb is shared with the send path, which reassigns it to its own spinner; here it is the
        // image download spinner.
        holder.pb                     = (ProgressBar)   convertView.findViewById(R.id.from_img_pb);

        // Video type View
        holder.fromVideoThumb        = (ImageView)     convertView.findViewById(R.id.fromvideo_thumb);
        holder.fromVideoLength       = (TextView)      convertView.findViewById(R.id.fromvideo_length);
        holder.fromVideoSize         = (TextView)      convertView.findViewById(R.id.fromvideo_size);

        // Sender icon, click to reply to the sender in group chat
        holder.mixFromUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // groupOwner is set only on the group screen, so the cast to GroupChatActivity
                // below is reached only there. The sender's nick attribute replaces the default
                // name; if the read throws, the default stays, and an empty nick sets no hint.
                if (!TextUtils.isEmpty(groupOwner)) {
                    String nick = "群主"; // Default name.
                    try {
                        nick = message.getStringAttribute("msgAttrNick");
                    } catch (EaseMobException e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(nick)) {
                        // With the nick Amy, the input hint becomes 回复, a space, then the nick as
                        // returned by StringUtils.getRealString, then a colon.
                        String hint = "回复 " + StringUtils.getRealString(nick) + ":";
                        ((GroupChatActivity) activity).setAtText(hint);
                    }
                }
            }
        });

        // The avatar comes from the message's icon attribute when it has one; otherwise icon stays
        // empty and the fallback below applies.
        if (message != null) {
            String icon = "";
            try {

                // If this read throws, icon keeps its empty value and the display call is skipped.
                icon = message.getStringAttribute("msgAttrIcon");

                if (message.direct == EMMessage.Direct.RECEIVE) {
                    if (!StringUtils.isEmpty(icon)) {
                        imageLoader.displayImage(icon,holder.mixFromUserIcon, options);
                    }
                }
            } catch (EaseMobException e) {
                e.printStackTrace();
            }

            if (TextUtils.isEmpty(icon)) { // message fan icon null, so if a history message, get anchor iconUrl
                EMMessage.ChatType chatType = message.getChatType();
                // Falls back to anchorIcon only for messages from the group owner in a group chat,
                // or from the peer userName in a one-to-one chat.
                if ((chatType == EMMessage.ChatType.GroupChat && message.getFrom().equals(groupOwner)) || (chatType == EMMessage.ChatType.Chat && message.getFrom().equals(userName))) {
                    imageLoader.displayImage(anchorIcon,holder.mixFromUserIcon, options);
                }
            }
        }


        // Each type branch shows its own content block and hides the other three, since a recycled
        // row may have held any type.
        if (message.getType() == EMMessage.Type.IMAGE) {

            holder.mixFromImageLayout.setVisibility(View.VISIBLE);
            holder.mixFromTextLayout.setVisibility(View.GONE);
            holder.mixFromVoiceLayout.setVisibility(View.GONE);
            holder.mixFromVideoLayout.setVisibility(View.GONE);

            // Receive IMAGE
            if (message.direct == EMMessage.Direct.RECEIVE) {

                // While the image downloads, the placeholder shows and a download callback drives
                // the spinner and percentage. Otherwise both are hidden and the thumbnail is taken
                // from the cache or loaded.
                if (message.status == EMMessage.Status.INPROGRESS) {
                    // default image
                    holder.fromImageThumbnail.setImageResource(R.drawable.default_image);
                    showDownloadImageProgress(message, holder);
                } else {
                    holder.pb.setVisibility(View.GONE);
                    holder.fromImgPercentage.setVisibility(View.GONE);
                    // default image
                    holder.fromImageThumbnail.setImageResource(R.drawable.default_image);
                    ImageMessageBody imgBody = (ImageMessageBody) message.getBody();

                    // ImageUtils maps the remote URLs to local file paths for the full-size image
                    // and its thumbnail. showImageView then shows the cached thumbnail or starts
                    // LoadImageTask.
                    if (imgBody.getLocalUrl() != null) {
                        // fullsize image url
                        String remotePath = imgBody.getRemoteUrl();
                        // fullsize image filename
                        String filePath   = ImageUtils.getImagePath(remotePath);
                        // thumbernail image url
                        String thumbRemoteUrl  = imgBody.getThumbnailUrl();
                        // thumbernail image filename
                        String thumbnailPath   = ImageUtils.getThumbnailImagePath(thumbRemoteUrl);
                        showImageView(thumbnailPath, holder.fromImageThumbnail, filePath, imgBody.getRemoteUrl(), message);
                    }
                }
                // default image
                holder.fromImageThumbnail.setImageResource(R.drawable.default_image);
                // Runs for every received image after the status-specific handling above. It sets
                // the placeholder again and hands the same paths to showImageView.
                ImageMessageBody imgBody = (ImageMessageBody) message.getBody();

                if (imgBody.getLocalUrl() != null) {
                    // fullsize image url
                    String remotePath = imgBody.getRemoteUrl();
                    // fullsize image filename
                    String filePath   = ImageUtils.getImagePath(remotePath);
                    // thumbernail image url
                    String thumbRemoteUrl  = imgBody.getThumbnailUrl();
                    // thumbernail image filename
                    String thumbnailPath   = ImageUtils.getThumbnailImagePath(thumbRemoteUrl);
                    showImageView(thumbnailPath, holder.fromImageThumbnail, filePath, imgBody.getRemoteUrl(), message);
                }
            }
        } else if (message.getType() == EMMessage.Type.VOICE) {

            // Received VOICE
            holder.mixFromImageLayout.setVisibility(View.GONE);
            holder.mixFromTextLayout.setVisibility(View.GONE);
            holder.mixFromVideoLayout.setVisibility(View.GONE);
            holder.mixFromVoiceLayout.setVisibility(View.VISIBLE);


            // A new VoicePlayClickListener is attached on each bind, given the message, the icon,
            // the unread dot and the activity. The label shows the length in seconds followed by a
            // double quote mark.
            VoiceMessageBody voiceBody = (VoiceMessageBody) message.getBody();
            holder.fromVoiceLength.setText(voiceBody.getLength() + "\"");
            holder.mixFromVoiceLayout.setOnClickListener(new VoicePlayClickListener(message, holder.fromVoiceImage,holder.fromVoiceStatus, this, activity));
            // This resource is set before the checks below, so getDrawable returns its
            // AnimationDrawable; both casts rely on that order.
            holder.fromVoiceImage.setImageResource(R.anim.voice_from_icon);

            // Unread voice status
            if (message.isListened()) {
                // The unread dot stays visible until the message reports isListened.
                holder.fromVoiceStatus.setVisibility(View.GONE);
            } else {
                holder.fromVoiceStatus.setVisibility(View.VISIBLE);
            }

            // Width scales with the clip length; see setVoiceBgLength for the numbers.
            setVoiceBgLength(voiceBody.getLength(), holder.mixFromVoiceBG);

            // Control Voice Animation
            String playMsgId;
            // playMsgId of the hosting activity names the message now playing. Any activity that
            // is not GroupChatActivity is cast to PrivateChatActivity.
            if (activity instanceof GroupChatActivity) {
                playMsgId = ((GroupChatActivity) activity).playMsgId;
            } else {
                playMsgId = ((PrivateChatActivity) activity).playMsgId;
            }

            // Only the row whose id matches, and only while VoicePlayClickListener.isPlaying, runs
            // the animation. Every other row stops it and shows a fixed frame, so a recycled row
            // never keeps animating.
            if (playMsgId != null && playMsgId.equals(message.getMsgId()) && VoicePlayClickListener.isPlaying) {
                AnimationDrawable voiceAnimation;
                voiceAnimation = (AnimationDrawable) holder.fromVoiceImage.getDrawable();
                voiceAnimation.start();
            } else {
                AnimationDrawable voiceAnimation;
                voiceAnimation = (AnimationDrawable) holder.fromVoiceImage.getDrawable();
                voiceAnimation.stop();
                holder.fromVoiceImage.setImageResource(R.drawable.chatfrom_voice_playing_f3);
            }

            // A voice message still downloading shows the spinner and ignores clicks. The download
            // callback restores the icon and clickability, and on success it also redraws the list
            // so the row rebinds with its new status.
            if (message.status == EMMessage.Status.INPROGRESS) {
                holder.fromVoiceImage.setVisibility(View.GONE);
                holder.fromVoicePb.setVisibility(View.VISIBLE);
                holder.mixFromVoiceLayout.setClickable(false);
                EMLog.d(TAG, "!!!! back receive");
                ((FileMessageBody) message.getBody()).setDownloadCallback(new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                holder.fromVoiceImage.setVisibility(View.VISIBLE);
                                holder.fromVoicePb.setVisibility(View.GONE);
                                holder.mixFromVoiceLayout.setClickable(true);
                                notifyDataSetChanged();

                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }

                    @Override
                    public void onError(int code, String message) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On error the row becomes playable again, but the list is not
                                // redrawn.
                                holder.fromVoiceImage.setVisibility(View.VISIBLE);
                                holder.fromVoicePb.setVisibility(View.GONE);
                                holder.mixFromVoiceLayout.setClickable(true);
                            }
                        });

                    }
                });
            } else {
                holder.fromVoicePb.setVisibility(View.GONE);
                holder.fromVoiceImage.setVisibility(View.VISIBLE);
                holder.mixFromVoiceLayout.setClickable(true);
            }

        } else if (message.getType() == EMMessage.Type.TXT) {

            // Received TXT
            holder.mixFromImageLayout.setVisibility(View.GONE);
            holder.mixFromVoiceLayout.setVisibility(View.GONE);
            holder.mixFromVideoLayout.setVisibility(View.GONE);
            holder.mixFromTextLayout.setVisibility(View.VISIBLE);

            TextMessageBody txtBody = (TextMessageBody) message.getBody();

            // Emoji codes become image spans first; the reply prefix is then coloured on the same
            // Spannable.
            Spannable span = SmileUtils.getSmiledText(activity, txtBody.getMessage());
            try {
                String contentStr = txtBody.getMessage();
                // For 回复@Amy:hi, x is 2 and y is 6, so the golden span covers indices 2 to 5, the
                // text @Amy.
                if (contentStr.startsWith("回复@")) {
                    int x = contentStr.indexOf("@");
                    int y = contentStr.indexOf(":");

                    // y > x also rules out a missing colon, where indexOf returns -1.
                    if (y > x) {
                        span.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.golden_text_color)), x, y, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            } catch (Exception e1) {
            }
            holder.fromTextContent.setText(span, TextView.BufferType.SPANNABLE);

        } else if (message.getType() == EMMessage.Type.VIDEO) {

            // Received VIDEO
            holder.mixFromImageLayout.setVisibility(View.GONE);
            holder.mixFromVoiceLayout.setVisibility(View.GONE);
            holder.mixFromTextLayout.setVisibility(View.GONE);
            holder.mixFromVideoLayout.setVisibility(View.VISIBLE);

            VideoMessageBody videoBody = (VideoMessageBody) message.getBody();

            String localThumb = videoBody.getLocalThumb();
            // The thumbnail is handled only when a local thumb path exists.
            if (localThumb != null) {
                showVideoThumbView(localThumb, holder.fromVideoThumb,holder.mixFromVideoClickLayout, videoBody.getThumbnailUrl(), message);
            }

            // DateUtils.toTimeBySecond formats the length from seconds, and
            // TextFormater.getDataSize formats the file size; each is set only when its value is
            // positive.
            if (videoBody.getLength() > 0) {
                String time = DateUtils.toTimeBySecond(videoBody.getLength());
                holder.fromVideoLength.setText(time);
            }
            if (message.direct == EMMessage.Direct.RECEIVE) {
                if (videoBody.getVideoFileLength() > 0) {
                    String size = TextFormater.getDataSize(videoBody.getVideoFileLength());
                    holder.fromVideoSize.setText(size);
                }
            }
        }
    }


    /**
     * show message download progress
     *
     * @param message
     * @param holder
     */
    private void showDownloadImageProgress(final EMMessage message, final ViewHolder holder) {
        // Makes the spinner and percentage visible, then registers a callback on the file body.
        // Progress updates the percentage on the UI thread; success hides both and redraws the
        // list. Errors change nothing.
        EMLog.d(TAG, "!!! show download image progress");

        FileMessageBody msgbody = (FileMessageBody) message.getBody();
        if (holder.pb != null)
            holder.pb.setVisibility(View.VISIBLE);
        if (holder.fromImgPercentage != null)
            holder.fromImgPercentage.setVisibility(View.VISIBLE);

        msgbody.setDownloadCallback(new EMCallBack() {

            @Override
            public void onSuccess() {

                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // Only image messages hide these views, but notifyDataSetChanged runs for
                        // any type, so the row rebinds with its final status.
                        if (message.getType() == EMMessage.Type.IMAGE) {
                            holder.pb.setVisibility(View.GONE);
                            holder.fromImgPercentage.setVisibility(View.GONE);
                        }
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onProgress(final int progress, String status) {
                if (message.getType() == EMMessage.Type.IMAGE) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            // A progress value of 42 shows as 42%.
                            holder.fromImgPercentage.setText(progress + "%");
                        }
                    });
                }
            }

        });
    }

    /**
     * 设置语音消息的长，短
     *
     * @param length
     * @param voiceBG
     */
    private void setVoiceBgLength(int length, RelativeLayout voiceBG) {
        // Max Voice Length
        int maxVoiceLength = 60;
        // Available width is Common.WIDTH minus twice the item margin, the icon margin, the icon
        // size, the text size, 18 dp and the 45 dp base. With 600 px left, a 15-second clip gives
        // 600 * 15 / 60 = 150, so the background is base + 150 px wide. One second or less gives
        // just the base; 60 seconds or more gives base + 600.
        int horizontalPadding = 2 * activity.getResources().getDimensionPixelSize(R.dimen.private_item_margin);
        int leftMargin = activity.getResources().getDimensionPixelSize(R.dimen.private_usericon_margin);
        int portraitSize = activity.getResources().getDimensionPixelSize(R.dimen.private_usericon_size);
        int textSize = activity.getResources().getDimensionPixelSize(R.dimen.msg_content_textsize);
        int offset = DeviceUtils.dipToPX(activity, 18);
        int baseWidth = DeviceUtils.dipToPX(activity, 45);
        int width = Common.WIDTH
                - horizontalPadding
                - leftMargin
                - portraitSize
                - offset
                - baseWidth
                - textSize;
        // Multiplying before dividing keeps precision in integer math. Width 590 and 7 seconds
        // give 4130 / 60 = 68, whereas dividing first would give 9 * 7 = 63.
        int voice = width * length / 60;
        if (length <= 1) {
            voice = 0;
        }
        if (length >= maxVoiceLength) {
            voice = width;
        }
        // New LayoutParams replace any rules the layout file set on this view, and the height
        // wraps its content.
        voiceBG.setLayoutParams(new RelativeLayout.LayoutParams(baseWidth + voice, ViewGroup.LayoutParams.WRAP_CONTENT));
    }


    /**
     * Show IMAGE Type View
     * @param thumbernailPath
     * @param iv
     * @return
     */
    private boolean showImageView(final String thumbernailPath, final ImageView iv, final String localFullSizePath, String remoteDir, final EMMessage message) {
        // The thumbnail bitmap is looked up in ImageCache by its local path. On a hit it is shown
        // at once and a click opens ShowBigImage. On a miss, LoadImageTask receives the paths,
        // chat type, view, activity and message to load it. The method always returns true.
        final String remote = remoteDir;
        Bitmap bitmap = ImageCache.getInstance().get(thumbernailPath);
        if (bitmap != null) {
            iv.setImageBitmap(bitmap);
            iv.setClickable(true);

            //  image iv onClick
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    EMLog.d(TAG, "image view on click");
                    Intent intent = new Intent(activity, ShowBigImage.class);
                    File file = new File(localFullSizePath);
                    // An existing local full-size file is passed as a file Uri; without it,
                    // ShowBigImage gets the remote path and the body's secret instead.
                    if (file.exists()) {
                        Uri uri = Uri.fromFile(file);
                        intent.putExtra("uri", uri);
                    } else {
                        intent.putExtra("secret", ((ImageMessageBody) message.getBody()).getSecret());
                        intent.putExtra("remotepath", remote);
                    }
                    // A read receipt is sent only for a received one-to-one message not yet acked;
                    // group and chat-room messages never send one. isAcked is set only after the
                    // call returns, so a failed ack is tried again on the next click.
                    if (message != null && message.direct == EMMessage.Direct.RECEIVE && !message.isAcked
                            && message.getChatType() != EMMessage.ChatType.GroupChat && message.getChatType() != EMMessage.ChatType.ChatRoom) {
                        try {
                            EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
                            message.isAcked = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.scale_alpha_in_center, R.anim.scale_alpha_out_center);
                }
            });
        } else {
            new LoadImageTask().execute(thumbernailPath, localFullSizePath, remote, message.getChatType(), iv, activity, message);
        }
        return true;
    }

    /**
     * show video thumbnail
     *
     * @param localThumb
     * @param iv
     * @param thumbnailUrl
     */
    private void showVideoThumbView(String localThumb, ImageView iv,LinearLayout ll , String thumbnailUrl,
                                    final EMMessage message) {
        // first check if the thumbnail image already loaded into cache
        Bitmap bitmap = ImageCache.getInstance().get(localThumb);
        // Orientation decides the frame size. A landscape bitmap such as 320x180 gets the large
        // width and the small height; a portrait or square one gets the reverse. The params go on
        // the click area, not on the image view.
        if (bitmap != null) {
            // thumbnail image is already loaded, reuse the drawable
            int large = activity.getResources().getDimensionPixelSize(
                    R.dimen.video_size_large);
            int small = activity.getResources().getDimensionPixelSize(
                    R.dimen.video_size_small);
            int width = small, height = large;
            if (bitmap.getWidth() > bitmap.getHeight()) {
                width = large;
                height = small;
            }
            RelativeLayout.LayoutParams params = new
                    RelativeLayout.LayoutParams(width, height);
            ll.setLayoutParams(params);
            iv.setImageBitmap(bitmap);
            iv.setClickable(true);
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    VideoMessageBody videoBody = (VideoMessageBody) message.getBody();
                    Intent intent = new Intent(activity, ShowVideoActivity.class);
                    intent.putExtra("localpath", videoBody.getLocalUrl());
                    intent.putExtra("secret", videoBody.getSecret());
                    intent.putExtra("remotepath", videoBody.getRemoteUrl());
                    if (message != null && message.direct == EMMessage.Direct.RECEIVE && !message.isAcked
                            && message.getChatType() != EMMessage.ChatType.GroupChat && message.getChatType() != EMMessage.ChatType.ChatRoom) {
                        // Here isAcked is set before the ack call, so a failed ack is not tried
                        // again on a later click.
                        message.isAcked = true;
                        try {
                            EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    activity.startActivity(intent);

                }
            });

        } else {
            // On a cache miss, LoadVideoImageTask receives the adapter along with the paths, view,
            // activity and message.
            new LoadVideoImageTask().execute(localThumb, thumbnailUrl,iv, activity, message, this);
        }

    }


    /**
     * Deal with Send Message
     * @param message
     * @param holder
     * @param position
     */
    private void handleSendMessageByType(EMMessage message, final ViewHolder holder, View convertView, final int position) {
        // Image type
        holder.mixSendImageLayout    = (LinearLayout) convertView.findViewById(R.id.sendimage_content_layout);
        // Voice type
        holder.mixSendVoiceLayout    = (LinearLayout) convertView.findViewById(R.id.sendvoice_content_layout);
        // Text type
        holder.mixSendTextLayout     = (LinearLayout) convertView.findViewById(R.id.sendtext_content_layout);

        // 发出消息的用户icon
        holder.mixSendUserIcon       = (CircularImage) convertView.findViewById(R.id.mix_send_usericon);

        // Text type
        holder.sendTextContent       = (TextView)     convertView.findViewById(R.id.mix_sendmsg_content);
        // Voice Length
        holder.sendVoiceImage        = (ImageView)    convertView.findViewById(R.id.send_voiceimage);
        // As on the receive side, views are looked up on every bind so the holder matches this
        // row's sent half.
        holder.sendVoiceLength       = (TextView)     convertView.findViewById(R.id.send_voicelength);
        // Image type
        holder.sendImageThumbnail    = (ImageView)    convertView.findViewById(R.id.sendimage_thumbnail);

        // Sender icon
        if (message != null) {
            // Both attribute reads share one try. If the nick read throws, the icon is not loaded;
            // the nick value itself is not used.
            try {
                message.getStringAttribute("msgAttrNick");
                String icon = message.getStringAttribute("msgAttrIcon");
                if (message.direct == EMMessage.Direct.SEND) {

                    if (!StringUtils.isEmpty(icon)) {
                        imageLoader.displayImage(icon,holder.mixSendUserIcon, options);
                    }

                }
            } catch (EaseMobException e) {
                e.printStackTrace();
            }
        }


        // If is SEND IMAGE
        if (message.getType() == EMMessage.Type.IMAGE) {

            // status_iv and pb are rebound per type to that type's own status icon and spinner, so
            // the status switch at the end drives the right pair.
            holder.mixSendImageLayout.setVisibility(View.VISIBLE);
            holder.mixSendVoiceLayout.setVisibility(View.GONE);
            holder.mixSendTextLayout.setVisibility(View.GONE);

            holder.status_iv  = (ImageView)  convertView.findViewById(R.id.image_status);
            holder.pb         = (ProgressBar)convertView.findViewById(R.id.image_pb);
            holder.sendImageThumbnail   = (ImageView) convertView.findViewById(R.id.sendimage_thumbnail);

            // If is SEND IMAGE
            if (message.direct == EMMessage.Direct.SEND) {
                holder.sendImageThumbnail.setImageResource(R.drawable.default_image);
                ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
                if (imgBody.getLocalUrl() != null) {
                    // fullsize
                    imageLoader.displayImage("file://" + imgBody.getLocalUrl(), holder.sendImageThumbnail, options);
                }
            }
        } else if (message.getType() == EMMessage.Type.VOICE) {

            // Send VOICE
            holder.mixSendImageLayout.setVisibility(View.GONE);
            holder.mixSendVoiceLayout.setVisibility(View.VISIBLE);
            holder.mixSendTextLayout.setVisibility(View.GONE);

            holder.status_iv = (ImageView) convertView.findViewById(R.id.voice_status);
            holder.pb        = (ProgressBar)convertView.findViewById(R.id.voice_pb);
            VoiceMessageBody voiceBody = (VoiceMessageBody) message.getBody();

            // Set Voice Length
            holder.sendVoiceLength.setText(voiceBody.getLength()+"\"");

        } else if (message.getType() == EMMessage.Type.TXT) {
            // Send TEXT View
            holder.mixSendImageLayout.setVisibility(View.GONE);
            holder.mixSendVoiceLayout.setVisibility(View.GONE);
            holder.mixSendTextLayout .setVisibility(View.VISIBLE);

            holder.status_iv = (ImageView)convertView.findViewById(R.id.txt_status);
            holder.pb        = (ProgressBar)convertView.findViewById(R.id.txt_pb);
            // Gift rows reuse the text block: a gift wrapper inside it takes the place of the
            // plain text view when the body is recognised as a present.
            holder.gift_wrapper      = (LinearLayout) convertView.findViewById(R.id.private_gift_wrapper);
            holder.gift_dir = (TextView) convertView.findViewById(R.id.private_gift_dir);
            holder.gift_preview = (ImageView) convertView.findViewById(R.id.private_gift_preview);
            holder.gift_num  = (TextView) convertView.findViewById(R.id.private_gift_num);
            holder.gift_name = (TextView) convertView.findViewById(R.id.gift_name);

            TextMessageBody txtBody = (TextMessageBody) message.getBody();

            // The span is built before the null check. It is applied to sendTextContent in every
            // case, even when the gift wrapper hides that view.
            Spannable span = SmileUtils.getSmiledText(activity, txtBody.getMessage());

            if (txtBody != null) {
                String context = txtBody.getMessage();

                if (PresentUtils.isPresent(context)) {
                    // Entries 1, 2 and 3 of the parsed array are read as image URL, count and
                    // name; only the URL is used, to load the preview.
                    String[] temp = PresentUtils.getPresentArray(context);

                    String url = temp[1];
                    String number = temp[2];
                    String name = temp[3];

                    if (!TextUtils.isEmpty(url)) {
                        imageLoader.displayImage(url, holder.gift_preview, options);
                    }

                    if (!TextUtils.isEmpty(number)) {
                    }
                    if (!TextUtils.isEmpty(name)) {
                    }

                    // The other party's nick, or Ta when the attribute read throws, is woven into
                    // the gift description by PresentUtils.getPresentSpannable.
                    String nick = "Ta";
                    try {
                        nick = message.getStringAttribute("msgAttrOtherNick");
                    } catch (EaseMobException e1) {
                        e1.printStackTrace();
                    }

                    SpannableString content = PresentUtils.getPresentSpannable(activity, context, nick);
                    holder.gift_dir.setText(content, TextView.BufferType.SPANNABLE);

                    holder.sendTextContent.setVisibility(View.GONE);
                    holder.gift_wrapper.setVisibility(View.VISIBLE);

                } else {
                    // Plain text restores the text view and hides the wrapper, undoing a recycled
                    // gift row.
                    holder.sendTextContent.setVisibility(View.VISIBLE);
                    holder.gift_wrapper.setVisibility(View.GONE);
                }
            }
            holder.sendTextContent.setText(span, TextView.BufferType.SPANNABLE);
        } else {
            // Other send types have no status views of their own, so the text row's are used.
            holder.status_iv = (ImageView)convertView.findViewById(R.id.txt_status);
            holder.pb        = (ProgressBar)convertView.findViewById(R.id.txt_pb);
        }

        // A new listener is set on each bind, so the position it reports is this row's.
        holder.status_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The row position goes to the caller's handler as a boxed Integer in obj with
                // what HANDLER_MESSAGE_RESEND. The caller must read obj, not arg1. mHandler is set
                // only by the private-chat constructor, so the click does nothing without it.
                if (mHandler == null) {
                    return;
                }
                Message msg = mHandler.obtainMessage();
                msg.obj = position;
                msg.what = HANDLER_MESSAGE_RESEND;
                mHandler.sendMessage(msg);
            }
        });

        // SUCCESS hides both views, FAIL shows the status icon as the resend button, and
        // INPROGRESS shows only the spinner. Any other status starts the send from getView itself,
        // so binding a message in such a status sends it.
        switch (message.status) {
            case SUCCESS:
                holder.pb.setVisibility(View.GONE);
                holder.status_iv.setVisibility(View.GONE);
                break;
            case FAIL:
                holder.pb.setVisibility(View.GONE);
                holder.status_iv.setVisibility(View.VISIBLE);
                break;
            case INPROGRESS:
                holder.pb.setVisibility(View.VISIBLE);
                holder.status_iv.setVisibility(View.GONE);
                break;
            default:
                sendMsgInBackground(message, holder);
        }

    }


    /**
     * Send message to server
     * Sending message status
     *
     * @param message
     * @param holder
     */
    public void sendMsgInBackground(final EMMessage message, final ViewHolder holder) {
        // Shows the spinner at once, then hands the message to EMChatManager. Success and error
        // both go to updateSendedView, which reads the status left on the message; progress is
        // ignored.
        holder.status_iv.setVisibility(View.GONE);
        holder.pb.setVisibility(View.VISIBLE);

        // call send API
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

            @Override
            public void onSuccess() {
                updateSendedView(message, holder);
            }

            @Override
            public void onError(int code, String error) {

                updateSendedView(message, holder);
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    /**
     * Update send message status which is backend to.
     *
     * @param message
     * @param holder
     */
    private void updateSendedView(final EMMessage message, final ViewHolder holder) {
        // Views change only inside runOnUiThread. SUCCESS hides both indicators, and FAIL shows
        // the status icon and a short toast. Any other status leaves the spinner showing.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // send success
                if (message.status == EMMessage.Status.SUCCESS) {
                    holder.pb.setVisibility(View.GONE);
                    holder.status_iv.setVisibility(View.GONE);
                    // send fail
                } else if (message.status == EMMessage.Status.FAIL) {
                    holder.pb.setVisibility(View.GONE);
                    holder.status_iv.setVisibility(View.VISIBLE);
                    // A duration of 0 equals Toast.LENGTH_SHORT.
                    Toast.makeText(activity, activity.getString(R.string.msg_send_failed), 0).show();
                }
            }
        });
    }


    /**
     * Chat getView ViewTag
     */
    class ViewHolder {

        // Mix Message TimeStamp View
        TextView       mixMsgTimeStamp;
        /**
         * Top-level views are looked up once at inflation; every other field is reassigned by the
         * per-direction methods on each bind.
         */
        RelativeLayout mixFromStub;
        RelativeLayout mixSendStub;

        // Content layouts
        RelativeLayout mixFromImageLayout;
        RelativeLayout mixFromVoiceLayout;
        RelativeLayout mixFromTextLayout;
        RelativeLayout mixFromVideoLayout;
        LinearLayout   mixFromVideoClickLayout;
        LinearLayout   mixSendImageLayout;
        LinearLayout   mixSendVoiceLayout;
        LinearLayout   mixSendTextLayout;
        CircularImage   mixFromUserIcon;
        CircularImage   mixSendUserIcon;

        // Text type View
        TextView      fromTextContent;
        TextView      sendTextContent;

        // Voice type View
        RelativeLayout mixFromVoiceBG ;
        ImageView     fromVoiceImage;
        TextView      fromVoiceLength;
        ImageView     fromVoiceStatus;
        ProgressBar   fromVoicePb;

        // Image send/receive
        ProgressBar pb;
        ImageView   fromImageThumbnail;
        TextView    fromImgPercentage;

        // Video type View
        ImageView   fromVideoThumb;
        TextView    fromVideoLength;
        TextView    fromVideoSize;
        ImageView   fromVideoStatus;

        // Voice type View
        ImageView sendVoiceImage;
        TextView sendVoiceLength;

        // Image send/receive
        ImageView   sendImageThumbnail;

        // Gift type View
        LinearLayout gift_wrapper;
        /**
         * Gift views are set only for sent text messages.
         */
        TextView gift_dir;
        ImageView gift_preview;
        TextView gift_num;
        TextView gift_name;
        /**
         * status_iv and pb point at different views depending on the last bound type and
         * direction. Received rows use pb for image downloads and never set status_iv.
         */
        ImageView status_iv;
    }
}
