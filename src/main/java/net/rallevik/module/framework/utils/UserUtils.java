/*
 * Keeps the current user's profile and saved login credentials in the private "user_info"
 * SharedPreferences file, reached through the application context. updateInfo parses a JSON
 * payload and writes only the fields it contains, the getters read single keys back with
 * empty-string or "0" defaults, and clearInfo wipes the whole file and notifies the React side
 * when its bridge instance exists. uid and openid convert into each other by subtracting or adding
 * the configured city id shifted left by 32 bits. Each call reopens the preferences, so profile
 * values are read fresh every time.
 */
package net.rallevik.module.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.math.BigInteger;
import java.util.HashMap;

import net.rallevik.module.framework.PalauApplication;
import net.rallevik.module.framework.react.RCTUserUtils;

import org.json.JSONObject;

/**
 * description: 用户信息封装类
 */

public enum  UserUtils {

  /**
   * The single enum constant is the shared instance; callers go through UserUtils.INSTANCE.
   */
  INSTANCE;

  /**
   * Replaced by a new map on every getUserInfo call, so maps returned earlier are not updated
   * afterwards.
   */
  private HashMap<String, String> mUserInfo;

  public HashMap<String, String> getUserInfo() {
    SharedPreferences userSpf = PalauApplication.getContext().getSharedPreferences("user_info",
        Context.MODE_PRIVATE);

    mUserInfo = new HashMap<String, String>();

    String uid = userSpf.getString("uid", "");
    String openid = userSpf.getString("openid", "");
    String userName = userSpf.getString("userName", "");
    String phoneNumber = userSpf.getString("phoneNum", "");
    String userGender = userSpf.getString("userGender", "");
    String avatar = userSpf.getString("avatar", "");
    String nickName = userSpf.getString("nickName", "");
    // login_type is stored as an int and turned into a string below, so an absent value reads back
    // as "0".
    int loginType = userSpf.getInt("login_type",0);



    mUserInfo.put("uid",uid);
    mUserInfo.put("openid",openid);
    mUserInfo.put("userName",userName);
    mUserInfo.put("nickName",userName);
    mUserInfo.put("phoneNumber",phoneNumber);
    mUserInfo.put("userGender",userGender);
    mUserInfo.put("avatar",avatar);
    mUserInfo.put("login_type",""+loginType);

    return mUserInfo;
  }

  // uid = openid - (cityId << 32)
  public String openid2uid(String openid){
    // If openid or the city id fails to parse, the exception is caught and the empty string is
    // returned. Example: with city id 3 the offset is 3 << 32 = 12884901888, so openid 12884901893
    // gives uid 5.
    String uid = "";
    try{
      BigInteger value = new BigInteger(openid);
      BigInteger cityOffset = new BigInteger((Long.parseLong(AppCenter.INSTANCE.appConfig().getCityId()) << 32) + "");
      uid = value.subtract(cityOffset).toString();
    }catch (Exception e){
      e.printStackTrace();
    }
    return uid;
  }

  // openid = uid + (cityId << 32)
  public static String uid2openid(String uid) {
    // Inverse of openid2uid: with city id 3, uid 5 becomes 5 + 12884901888 = 12884901893. Parse
    // failures leave the empty string.
    String openid = "";
    try{
      BigInteger value = new BigInteger(uid);
      BigInteger cityOffset = new BigInteger((Long.parseLong(AppCenter.INSTANCE.appConfig().getCityId()) << 32) + "");
      openid=  value.add(cityOffset).toString();
    }catch (Exception e){
      e.printStackTrace();
    }
    return openid;
  }

  public static void main(String[] args) {
  }

  /**
   * 十进制转十六进制
   *
   * @param i
   * @return
   */
  private static String StrToHexstr(double i) {
    int temp;
    StringBuffer sb = new StringBuffer();
    // Always emits exactly 16 digits, lowest first, by inserting each one at index 0; the
    // positions above the value's size come out as 0. Example: 255 gives 15 (F), then 15.9375
    // truncates to 15 (F), then zeros, so 00000000000000FF.
    for (int j = 0; j < 16; j++) {
      temp = (int) (i % 16);
      i = i / 16;
      switch (temp) {
        case 10:
          sb.insert(0, "A");
          break;
        case 11:
          sb.insert(0, "B");
          break;
        case 12:
          sb.insert(0, "C");
          break;
        case 13:
          sb.insert(0, "D");
          break;
        case 14:
          sb.insert(0, "E");
          break;
        case 15:
          sb.insert(0, "F");
          break;
        default:
          sb.insert(0, temp + "");
      }
    }
    return sb.toString();
  }

  /**
   * 获取用户ID
   *
   * @return
   */
  public String getUid() {
    SharedPreferences userSpf = PalauApplication.getContext().getSharedPreferences("user_info",
        Context.MODE_PRIVATE);
    String uid = userSpf.getString("uid", "");
    // A missing or empty uid is reported as "0", which isLogin treats as signed out.
    if(TextUtils.isEmpty(uid)) uid = "0";
    return uid;
  }

  /**
   * 获取openid
   * @return
   */
  public String getOpenid(){
    SharedPreferences userSpf = PalauApplication.getContext().getSharedPreferences("user_info",
            Context.MODE_PRIVATE);
    String openid = userSpf.getString("openid", "");
    // Like getUid, an absent openid becomes "0", so callers never receive an empty string.
    if(TextUtils.isEmpty(openid)) openid = "0";
    return openid;
  }

  /**
   * 是否登录
   *
   * @return
   */
  public boolean isLogin() {

    // Because getUid already maps empty to "0", the "0" test is what decides the signed-out case.
    return
        !"0".equals(getUid()) &&
        getUid().length()>0;
  }

  /**
   * 获取用户名称
   *
   * @return
   */
  public String getUserName() {
    SharedPreferences userSpf = PalauApplication.getContext().getSharedPreferences("user_info",
        Context.MODE_PRIVATE);
    String username = userSpf.getString("userName", "");

    // Keeps the returned value non-null for callers.
    if (username == null) {
      username = "";
    }
    return username;
  }

  /**
   * 获取用户性别
   *
   * @return
   */
  public String getUserGender() {
    SharedPreferences userSpf = PalauApplication.getContext().getSharedPreferences("user_info",
        Context.MODE_PRIVATE);
    String gender = userSpf.getString("userGender", "");

    if (gender == null) {
      gender = "";
    }

    return gender;
  }

  /**
   * 获取手机号
   *
   * @return
   */
  public String getPhoneNumber() {
    SharedPreferences userSpf = PalauApplication.getContext().getSharedPreferences("user_info",
        Context.MODE_PRIVATE);
    String phoneNum = userSpf.getString("phoneNum", "");

    if (phoneNum == null) {
      phoneNum = "";
    }
    return phoneNum;
  }

  public String getAvatar() {
    SharedPreferences userSpf = PalauApplication.getContext().getSharedPreferences("user_info",
        Context.MODE_PRIVATE);
    String imgUrl = userSpf.getString("avatar", "");

    if (imgUrl == null) {
      imgUrl = "";
    }
    return imgUrl;
  }

  public void updateInfo(String userInfoJsonText) {
    SharedPreferences userSpf = PalauApplication.getContext().getSharedPreferences("user_info",
        Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = userSpf.edit();
    try {
      JSONObject jo = new JSONObject(userInfoJsonText);
      // Each key is written only when it is present in the JSON, so a partial payload changes some
      // fields and leaves the rest as stored.
      if(jo.has("login_type")){
        int login_type = jo.getInt("login_type");
        editor.putInt("login_type",login_type);
      }
      if(jo.has("openid")){
        String openid = jo.getString("openid");
        if(!TextUtils.isEmpty(openid)){
          editor.putString("openid",openid);
        }
        // The uid is derived from the openid even when the openid is empty; an empty result is not
        // written.
        String uid = openid2uid(openid);
        if(!TextUtils.isEmpty(uid))
          editor.putString("uid",uid);
      }
      // An explicit uid is put after the derived one on the same editor, so it wins when the
      // payload has both.
      if (jo.has("uid")) {
        String uid = jo.getString("uid");
        if (!TextUtils.isEmpty(uid))
          editor.putString("uid", uid);
      }
      if (jo.has("uname")) {
        editor.putString("userName", jo.getString("uname"));
      }
      if (jo.has("gender")) {
        editor.putString("userGender", jo.getString("gender"));
      }

      if (jo.has("mobile")) {
        editor.putString("phoneNum", jo.getString("mobile"));
      }
      if (jo.has("avatar")) {
        editor.putString("avatar", jo.getString("avatar"));
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    // Runs even after an exception, so fields queued before the failing key are still saved;
    // commit writes synchronously.
    editor.commit();
  }

  public void clearInfo() {
    SharedPreferences userSpf = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = userSpf.edit();
    // Removes every key in user_info, including the saved account and password hash, not only the
    // profile fields.
    editor.clear();
    editor.commit();

    // The React bridge is notified only once its instance exists; otherwise no update event is
    // sent.
    if(RCTUserUtils.instance!=null)
      RCTUserUtils.instance.sendUserUpdateEvent();
  }

  /**
   * Both values are stored as given and share the profile's file, so clearInfo erases them too.
   */
  public void saveAccountAndPwd(String account, String pwdmd5) {
    SharedPreferences userSpf = PalauApplication.getContext().getSharedPreferences("user_info",
        Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = userSpf.edit();
    try {
      editor.putString("login_Account", account);
      editor.putString("login_Password_MD5", pwdmd5);
    } catch (Exception e) {
      e.printStackTrace();
    }
    editor.commit();
  }

  /**
   * Returns an empty string when no account has been saved.
   */
  public String getLoginAccount() {
    SharedPreferences userSpf = PalauApplication.getContext().getSharedPreferences("user_info",
        Context.MODE_PRIVATE);
    String account = userSpf.getString("login_Account", "");

    if (account == null) {
      account = "";
    }
    return account;
  }

  /**
   * Returns an empty string when no password hash has been saved.
   */
  public String getLoginPwdMD5() {
    SharedPreferences userSpf = PalauApplication.getContext().getSharedPreferences("user_info",
        Context.MODE_PRIVATE);
    String pwdMD5 = userSpf.getString("login_Password_MD5", "");

    if (pwdMD5 == null) {
      pwdMD5 = "";
    }
    return pwdMD5;
  }
}
