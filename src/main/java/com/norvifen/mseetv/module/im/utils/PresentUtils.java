/*
 * Parses, builds and displays gift messages in two formats. The first is a text form
 * "*gift#url#1#name#price" that is split on "#". The second is a JSON body in a text message whose
 * int attribute MESSAGE_ATTR_TYPE equals MESSAGE_TYPE_PRESENT, mapped to PresentEntity with Gson.
 * The Spannable helpers turn a parsed name or nickname into colored captions. A static MediaPlayer
 * plays the gift sound, and its isPlaying and canPlay flags are shared process-wide, so
 * stopPlayPresentSound silences every later call.
 */
package com.norvifen.mseetv.module.im.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norvifen.mseetv.R;
import com.norvifen.mseetv.module.im.entity.PresentEntity;
import com.norvifen.mseetv.module.video.details.entity.Present;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PresentUtils {

    /**
     * Gift ids are strings compared with Present.getGiftId(); FLOWER_ID is excluded first in
     * isLuxuriousPresent2_0.
     */
    public static final String FLOWER_ID = "17";
    public static final String A_STACK_OF_DOLLARS_ID = "25";
    public static final String A_BOX_OF_DOLLARS_ID = "26";
    public static final String A_TRUCK_OF_DOLLARS_ID = "27";

    /**
     * Public and not final, so it can be reassigned at run time. The text check uses >= and the
     * JSON check uses >, so a price of exactly 58000 counts only in isLuxuriousPresent.
     */
    public static int LUXURIOUS_PRESENT_PRICE = 58000;

    private static MediaPlayer mediaPlayer;

    public static boolean isPlaying = false;
    public static boolean canPlay = true;

    public static boolean isPresent(String str) {
        if (!TextUtils.isEmpty(str)) {
            if (str.indexOf("*gift#") == 0) {
                // The marker must sit at index 0, and exactly five parts are needed:
                // "*gift#u#1#Rose#100" gives "*gift", "u", "1", "Rose", "100". A "#" inside the
                // url or name adds parts, and split drops trailing empty strings, so an empty
                // price leaves four parts; either case is rejected.
                String[] temp = str.split("#");
                if (temp != null && temp.length == 5) {
                    return true;
                }
            }
        }

        return false;
    }
    
    /**
     * 判断是否为豪华礼物
     * @param strPrice
     * @return
     */
    public static boolean isLuxuriousPresent(String strPrice){
    	// A null or non-numeric price falls back to 0 and is then compared like any other price.
    	int price = 0;
    	try {
    		price = Integer.valueOf(strPrice);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
    	
    	return price >= LUXURIOUS_PRESENT_PRICE;
    }

    /**
     * Applies the same checks as isPresent but returns the parts for indexing: [1] url, [2] the
     * fixed "1", [3] name, [4] price. Returns null when the text is not a gift.
     */
    public static String[] getPresentArray(String str) {
        if (!TextUtils.isEmpty(str)) {
            if (str.indexOf("*gift#") == 0) {
                String[] temp = str.split("#");
                if (temp != null && temp.length == 5) {
                    return temp;
                }
            }
        }

        return null;
    }

    public static String getPresentString(Present present) {
        StringBuffer buff = new StringBuffer();
        String url = present.getGiftPhotoUrl();
        String name = present.getGiftName();
        String price = present.getGiftPrice();
        if (TextUtils.equals(name, "玫瑰花")) { // 玫瑰花是免费的
            price = "0";
        }
        // The result passes getPresentArray only if url, name and price contain no "#" and the
        // price is not empty; a null getter value is appended as "null".
        buff.append("*gift#").append(url).append("#").append("1").append("#").append(name).append("#").append(price);

        return buff.toString();
    }

    public static boolean isCashPresent(Context context, String present) {
        // Matches the name exactly against the cash_present string-array resource, which is
        // reloaded on every call.
        String[] array = context.getResources().getStringArray(R.array.cash_present);
        List<String> list = Arrays.asList(array);
        return list.contains(present);
    }

    /**
     * 获取礼物Spannable
     *
     * @param context
     * @param str
     * @param beautyNick
     * @return
     */
    public static SpannableString getPresentSpannable(Context context, String str, String beautyNick) {
        // Returns null unless str is a text-form gift; index 3 is the gift name that decides
        // between the cash caption and the nickname caption.
        String[] array = getPresentArray(str);
        SpannableString ss = null;
        if (array != null) {
            String presentName = array[3];
            if (isCashPresent(context, presentName)) {
                str = "豪气的砸出 " + presentName;

                // For "豪气的砸出 Gold", 出 is at index 4, so x = 5 and the span 5..10 covers " Gold",
                // leading space included; "送给 Amy" likewise colors 2..6, " Amy".
                int x = str.indexOf("出") + 1;
                int y = str.length();

                ss = getSpannableWithResColor(context, str, x, y, R.color.give_cash_present_color);
            } else {
                str = "送给 " + beautyNick;
                SpannableString spanStr = new SpannableString(str);
                int x = str.indexOf("给") + 1;
                int y = str.length();

                ss = getSpannable(context, str, x, y);
            }
        }

        return ss;
    }

    /**
     * 获取礼物Spannable
     *
     * @param context
     * @param str
     * @param beautyNick
     * @param isReceived
     * @return
     */
    public static SpannableString getPrivatePresentSpannable(Context context, String str, String beautyNick, boolean isReceived) {
        String[] array = getPresentArray(str);
        SpannableString ss = null;
        if (array != null) {
            String presentName = array[3];
            if (isCashPresent(context, presentName)) {
                str = "你豪气的砸出 " + presentName;

                int x = str.indexOf("出") + 1;
                int y = str.length();

                ss = getSpannableWithResColor(context, str, x, y, R.color.give_cash_present_color);
            } else {
                if (isReceived) {
                    str = beautyNick + " 送给你";
                    SpannableString spanStr = new SpannableString(str);

                    int x = str.length();
                    int y = str.lastIndexOf("送") - 1;

                    ss = getSpannable(context, str, x, y);
                } else {
                    // For "你送给 Amy", 给 is at index 2, so the span 3..7 covers " Amy".
                    str = "你送给 " + beautyNick;
                    SpannableString spanStr = new SpannableString(str);
                    int x = str.indexOf("给") + 1;
                    int y = str.length();

                    ss = getSpannable(context, str, x, y);
                }
            }
        }

        return ss;
    }

    public static SpannableString getSpannable(Context context, String str, int x, int y) {
        SpannableString ss = new SpannableString(str);
        // A span is set only when y > x, so an empty or reversed range returns the text uncolored
        // instead of failing in setSpan.
        if (y > x) {
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.xq_text_color2)), x, y,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return ss;
    }

    public static SpannableString getSpannableWithResColor(Context context, String str, int x, int y, int colorId) {
        SpannableString ss = new SpannableString(str);
        if (y > x) {
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorId)), x, y,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return ss;
    }

    /**
     * Uses the one static player shared by every caller; a new call releases the previous player
     * first, cutting off a sound that is still playing.
     */
    public static void playPresentSound(Context context, boolean isCash) {
        if (canPlay) {
            int resid = 0;
            if (isCash) {
                resid = R.raw.send_cash_voice;
            } else {
                resid = R.raw.send_gift_voice;
            }

            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = MediaPlayer.create(context, resid);
            // If MediaPlayer.create returned null, the exception from the next call is caught
            // below and isPlaying stays false.
            try {
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }

                        isPlaying = false;
                    }
                });

                mediaPlayer.start();
                isPlaying = true;
            } catch (Exception e) {
                isPlaying = false;
            }
        }

    }

    /**
     * canPlay is cleared before stopping, so every later playPresentSound call is skipped.
     */
    public static void stopPlayPresentSound() {
        canPlay = false;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Serializes the entity only when it carries a present; otherwise it returns an empty string.
     */
    public static String getPresentJson(PresentEntity value) {
        String result = "";
        Gson gson = new Gson();
        if (value.present != null) {
            result = gson.toJson(value);
        }

        return result;
    }

    /**
     * Returns null for empty input or malformed JSON; JSON without some fields gives an entity
     * with those fields left at Gson's defaults.
     */
    public static PresentEntity getPresentObj(String value) {
        PresentEntity present = null;
        if (!TextUtils.isEmpty(value)) {
            Gson gson = new Gson();
            try {
                present = gson.fromJson(value, PresentEntity.class);
            } catch (JsonSyntaxException e) {
                // NOOP...
            }
        }

        return present;
    }

    /**
     * True only when the int attribute is 2, the message is text, and the body parses as a JSON
     * object holding all six keys. A missing attribute leaves type at -1, and a body that isn't
     * JSON is caught, so both cases give false.
     */
    public static boolean isPresent2_0(EMMessage message) {
        boolean result = false;
        int type = -1;
        try {
            type = message.getIntAttribute(IMConstant.MESSAGE_ATTR_TYPE);
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
        if (type == IMConstant.MESSAGE_TYPE_PRESENT) {
            if (message.getType() == EMMessage.Type.TXT) {
                TextMessageBody body = (TextMessageBody) message.getBody();
                String content = body.getMessage();
                try {
                    JSONObject jo = new JSONObject(content);
                    if (jo.has("present") && jo.has("count") && jo.has("donatorId") && jo.has("receiverId")
                            && jo.has("receiverNick") && jo.has("donatorNick")) {
                        result = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * After isPresent2_0 passes, the body is parsed again and only present.getType() == 1 returns
     * true; any other type, or a non-gift message, gives false.
     */
    public static boolean isCashPresent2_0(EMMessage message) {
        boolean result = true;
        if (isPresent2_0(message)) {
            TextMessageBody body = (TextMessageBody) message.getBody();
            String content = body.getMessage();
            Gson gson = new Gson();
            PresentEntity present = gson.fromJson(content, PresentEntity.class);
            int type = present.present.getType();
            if (type == 1) {
                return result;
            }
        }
        return false;
    }
    
    /**
     * 判断是否为豪华礼物
     *
     * @param message
     * @return
     */
    public static boolean isLuxuriousPresent2_0(EMMessage message) {
		// Parses the body after isPresent2_0; the flower id returns false before the price is
		// read, and a price that won't parse stays -1.
		boolean result = false;
		if (isPresent2_0(message)) {
			TextMessageBody body = (TextMessageBody) message.getBody();
			String content = body.getMessage();
			Gson gson = new Gson();
			PresentEntity present = gson.fromJson(content, PresentEntity.class);
			// 鲜花例外
			if (FLOWER_ID.equals(present.present.getGiftId())) {
				return result;
			}
			// 价格高于豪华礼物价格
			String strPrice = present.present.getGiftPrice();
			Integer price = -1;
			try {
				price = Integer.valueOf(strPrice);
			} catch (NumberFormatException e) {

			}
			// Strictly greater: 58000 is not luxurious here, while 58001 is.
			if (price > LUXURIOUS_PRESENT_PRICE) {
				result = true;
				return result;
			}
		}
		return result;
	}
}
