/*
 * Keeps app-wide state in public static fields and builds two level tables, wealth and beauty,
 * from string and typed resource arrays the first time they are asked for. The builders cache
 * their lists in static fields. The lookup methods call the builders first, so the cache exists
 * before they read it directly. getWealthLevel matches by level label, while getWealthLevel2 and
 * getBeautyLevel2 pick by position with clamping.
 */
package com.norvifen.mseetv.common;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.norvifen.mseetv.MseeApplication;
import com.norvifen.mseetv.R;
import com.norvifen.mseetv.module.beautydom.entity.BannerEntity;
import com.norvifen.mseetv.module.user.entity.BeautyLevel;
import com.norvifen.mseetv.module.user.entity.WealthLevel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *全局参数
 */
public class Common {

	
	public static String InternalVersionNumber = ".110";

	/**
	 * These flags and the pushed banner are mutable statics that any code can read and set; they
	 * hold only for the life of the process.
	 */
	public static boolean isLoginExpiresIn = false;// 是否msee id 已经过期
	
	public static boolean isHaveMSG=false;//是否有消息
	
	public static BannerEntity pushBannerEntity;//推送的banner
	
	
	public static boolean isPushOpen = false;//当前推送是否有弹框界面显示
	
	/**
	 * All four start at zero and nothing in this class sets them, so they must be filled in before
	 * they are used for sizing.
	 */
	public static float DENSITY;// 屏幕密度
	public static int DENSITYDPI;// 屏幕分辨率
	public static int WIDTH;// 屏幕宽度
	public static int HIGHT;// 屏幕高度
	
	//就是说美女圈那个箭头，到底是什么  当前定位位置 热门_2  爱直播_1  关注_0  
	public static int hotcolumt = 2;
	
	/**
	 * Built once when the class loads, from the external storage root; TEMPORARYIMAGE points to a
	 * file inside TEMPORARYFOLDER.
	 */
	public static final String TEMPORARYFOLDER =Environment.getExternalStorageDirectory().getPath()+File.separator+"msee/image/";
	public static final String TEMPORARYIMAGE =  Environment.getExternalStorageDirectory().getPath()+File.separator+"msee/image/temporary.jpg"; 
	public static final String TEMPSHOOTFOLDER = Environment.getExternalStorageDirectory().getPath()+File.separator+"msee/mseephoto/";
	
	static List<WealthLevel> wealthLevels;
	/**
	 * The list is built once, and later calls return the same list, so changes to it are seen by
	 * all callers. The loop runs over lvlName, so lvlEx and lvlNum need at least as many entries,
	 * or indexing throws ArrayIndexOutOfBoundsException.
	 */
	public static List<WealthLevel> getWealthLevels() {
		if (wealthLevels == null) {
			wealthLevels = new ArrayList<WealthLevel>();
			Resources resources = MseeApplication.getInstance().getResources();
			String[] lvlName = resources.getStringArray(R.array.lvlname);
			String[] lvlEx = resources.getStringArray(R.array.lvlexperience);
			String[] lvlNum = resources.getStringArray(R.array.lvlnum);
			TypedArray lvlIcon = resources.obtainTypedArray(R.array.lvlicon);
			TypedArray lvlSmallIcon = resources.obtainTypedArray(R.array.lvlsmallicon);
			
			for (int i = 0; i < lvlName.length; i++) {
				Drawable lvlicon = lvlIcon.getDrawable(i);
				Drawable lvlsmallicon = lvlSmallIcon.getDrawable(i);
				WealthLevel wealthLevel = new WealthLevel();
				wealthLevel.setLvlName(lvlName[i]);
				wealthLevel.setLvlexperience(lvlEx[i]);
				wealthLevel.setLvlSmallIcon(lvlsmallicon);
				wealthLevel.setLvlIcon(lvlicon);
				wealthLevel.setLvlNum(lvlNum[i]);
				wealthLevels.add(wealthLevel);
			}
		}
		return wealthLevels;
	}
	
	
	/**
	 * Scans for the entry whose number equals "Lv" plus the argument, so 7 matches "Lv7". With no
	 * match the loop ends on the last entry and returns it; with an empty list it returns null.
	 */
	public static WealthLevel getWealthLevel(int userLvl){
		WealthLevel wealthLevel=null;
		for (int i=0;i<getWealthLevels().size(); i++) {
		    wealthLevel=getWealthLevels().get(i);
			if (wealthLevel.getLvlNum().equals("Lv"+userLvl)) {
				break;
			}
		}
		return wealthLevel;
	}
	/**
	 * Looks up by position and clamps the index: with 20 entries, 25 gives index 19 and -3 gives
	 * 0. It builds the list through getWealthLevels() when needed.
	 */
	public static WealthLevel getWealthLevel2(int userLvl){		
		WealthLevel wealthLevel=null;
		if(getWealthLevels().size()<1) return wealthLevel;
		if(userLvl<0) userLvl=0;
		if(userLvl>wealthLevels.size()-1) userLvl=wealthLevels.size()-1;
		 wealthLevel=wealthLevels.get(userLvl);
		return wealthLevel;
	}
	static List<BeautyLevel> beautyLevels;
	/**
	 * Beauty levels are cached the same way. The loop length comes from beautylvlnum, so the
	 * experience array must be at least that long.
	 */
	public static List<BeautyLevel> getBeautyLevels() {
		if (beautyLevels == null) {
			beautyLevels = new ArrayList<BeautyLevel>();
			Resources resources = MseeApplication.getInstance().getResources();
			String[] beautylvl = resources.getStringArray(R.array.beautylvlname);
			String[] beautylvlnum = resources.getStringArray(R.array.beuatylvlnum);
			String[] beautylvlexperience = resources.getStringArray(R.array.beuatylvlexperience);
			String[] beautylvlsection = resources.getStringArray(R.array.beautylvlsection);
			TypedArray beautylvlIcon = resources.obtainTypedArray(R.array.beautylvlicon);
			for (int i = 0; i < beautylvlnum.length; i++) {
				BeautyLevel beautyLevel = new BeautyLevel();
				beautyLevel.setLvlexperience(beautylvlexperience[i]);
				beautyLevel.setLvlnum(beautylvlnum[i]);
				// Maps each index to a tier of ten: 0 is tier 0, 1-10 is tier 1, 11-20 is tier 2,
				// up to 41-50 as tier 5. For example, index 15 takes the icon, name and section at
				// position 2. Entries past 50 match no branch and keep only experience and number.
				if (i == 0) {
					Drawable lvlicon = beautylvlIcon.getDrawable(0);
					beautyLevel.setLvlSmallIcon(lvlicon);
					beautyLevel.setLvlName(beautylvl[0]);
					beautyLevel.setLvlsection(beautylvlsection[0]);
				}else if (i>0&&i<=10) {
					Drawable lvlicon = beautylvlIcon.getDrawable(1);
					beautyLevel.setLvlSmallIcon(lvlicon);
					beautyLevel.setLvlName(beautylvl[1]);
					beautyLevel.setLvlsection(beautylvlsection[1]);
				}
				else if (i>10&&i<=20) {
					Drawable lvlicon = beautylvlIcon.getDrawable(2);
					beautyLevel.setLvlSmallIcon(lvlicon);
					beautyLevel.setLvlName(beautylvl[2]);
					beautyLevel.setLvlsection(beautylvlsection[2]);
				}
				else if (i>20&&i<=30) {
					Drawable lvlicon = beautylvlIcon.getDrawable(3);
					beautyLevel.setLvlSmallIcon(lvlicon);
					beautyLevel.setLvlName(beautylvl[3]);
					beautyLevel.setLvlsection(beautylvlsection[3]);
				}
				else if (i>30&&i<=40) {
					Drawable lvlicon = beautylvlIcon.getDrawable(4);
					beautyLevel.setLvlSmallIcon(lvlicon);
					beautyLevel.setLvlName(beautylvl[4]);
					beautyLevel.setLvlsection(beautylvlsection[4]);
				}
				else if (i>40&&i<=50) {
					Drawable lvlicon = beautylvlIcon.getDrawable(5);
					beautyLevel.setLvlSmallIcon(lvlicon);
					beautyLevel.setLvlName(beautylvl[5]);
					beautyLevel.setLvlsection(beautylvlsection[5]);
				}
				beautyLevels.add(beautyLevel);
			}
		}
		return beautyLevels;
	}
	/**
	 * Same clamping as getWealthLevel2. It builds the list through getBeautyLevels() when needed.
	 */
	public static BeautyLevel getBeautyLevel2(int beautyLvl){		
		BeautyLevel beautyLevel=null;
		// Returns null when the resource arrays produce an empty list.
		if(getBeautyLevels().size()<1) return beautyLevel;
		if(beautyLvl<0) beautyLvl=0;
		if(beautyLvl>beautyLevels.size()-1) beautyLvl=beautyLevels.size()-1;
		beautyLevel=beautyLevels.get(beautyLvl);
		return beautyLevel;
	}
}
