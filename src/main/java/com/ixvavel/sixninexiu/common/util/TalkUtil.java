/*
 * Sends public chat, whispers, color bars and pictures in a live room, sends love-heart and
 * voice-star gifts, and fetches the room's lover count. Every text and picture send goes through
 * one shared throttle. lastSendTime and lastMessage are common to the public and private paths, so
 * a whisper delays the next public message and the reverse. Targets live in chatUser and
 * whisperUser, and their setters copy each choice into the room's input manager. Gift and lover
 * requests run asynchronously over NSHttpClient and report back through roomManager, a CallBack or
 * the LoverListener, and the login dialog needs the context to be an Activity.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.CallBack;
import com.ixvavel.sixninexiu.bean.GetLoverInfo;
import com.ixvavel.sixninexiu.bean.GetLoverResultInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TalkUtil
{
  /**
   * Time of the last send that threw no JSONException; the color-bar, text, whisper and picture
   * paths all read and update this one value.
   */
  private long lastSendTime;
  /**
   * Last trimmed text sent by sendChatText or sendWhisperText; a new message equal to it is
   * refused on either path.
   */
  private String lastMessage;
  /**
   * Each send method recomputes this from the sender's wealth level before comparing with
   * lastSendTime.
   */
  private long cooldownMillis;
  private ClientManager chatSender;
  private Context context;
  private RoomViewHost roomManager;
  /**
   * Only sendColorBar and sendChatOrWhisper read this flag; sendChatText, sendWhisperText and
   * sendPictureMessage do not check it.
   */
  public boolean muted = false;
  private Dialog loadingDialog;
  private LoverListener listener = null;
  /**
   * Both targets start as uid 0 with this nickname. The public send paths compare a target's
   * nickname with this same string and pass os -1 when it matches.
   */
  private UserBase chatUser = new UserBase(0L, "\u6240\u6709\u4eba");
  private UserBase whisperUser = new UserBase(0L, "\u6240\u6709\u4eba");
  /**
   * Ordered list kept by addRecentUser and appended to by selectWhisperTarget; getRecentUsers
   * hands out this same list.
   */
  private ArrayList<UserBase> recentUsers = new ArrayList();

  public TalkUtil(Context context, ClientManager chatSender, RoomViewHost roomManager, boolean roomEntered)
  {
    this.chatSender = chatSender;
    this.context = context;
    this.roomManager = roomManager;
    // When the room is already entered, the lover request starts at once; onRoomEntered skips it
    // if the current user or the room info is null.
    if (roomEntered)
    	onRoomEntered(NineShowApplication.currentUser, roomManager.getRoomInfo());
  }

  public void sendColorBar(int position, boolean isPubChat)
  {
    if (!NineShowApplication.appConfig.isLogin()) {
      showToast(NineShowApplication.appContext.getResources().getString(R.string.live_login_audience));
      return;
    }
    UserBase user = NineShowApplication.currentUser;
    String text = "";
    // Positions 4, 5 and 7 use 17px and file index position+1, positions 10 to 15 use 37px and the
    // position itself, and any other position uses 30px and position+1. For example, position 12
    // gives color_bar_12 at 37px and position 3 gives color_bar_4 at 30px.
    if (position != 4) {
    	if (position != 5) {
        	if (position != 7) {
            	if ((position < 10) || (position > 15)) {
            		text = "<img style=\"height:30px;\" src=\"http://static.liveshow.example/public/img//color_bar/color_bar_" + (position + 1) + ".gif\"/>";
          		} else {
            		text = "<img style=\"height:37px;\" src=\"http://static.liveshow.example/public/img//color_bar/color_bar_" + position + ".gif\"/>";
          		}
          		
      		} else {
        		text = "<img style=\"height:17px;\" src=\"http://static.liveshow.example/public/img//color_bar/color_bar_" + (position + 1) + ".gif\"/>";
      		}
        } else {
      		text = "<img style=\"height:17px;\" src=\"http://static.liveshow.example/public/img//color_bar/color_bar_" + (position + 1) + ".gif\"/>";
        }
    } else {
      text = "<img style=\"height:17px;\" src=\"http://static.liveshow.example/public/img//color_bar/color_bar_" + (position + 1) + ".gif\"/>";
    }
      try
      {
        // Login is checked before this, so a logged-out muted user sees the login dialog, not the
        // mute toast.
        if (muted) {
          CommonUtil2.showToast("\u60a8\u5df2\u88ab\u7981\u8a00");
          return;
        }
        sendChatMessage(text, isPubChat, user);
      }
      catch (Exception e) {
        ThrowableExtension.printStackTrace(e);
      }
  }

  /**
   * Whispering needs wealth level 3 or more; below that a toast is shown and false is returned.
   */
  private boolean canWhisper(UserBase user, Context context)
  {
    if (user.getWealthlevel() < 3) {
      CommonUtil2.showToast("\u4e09\u5bcc\u4ee5\u4e0b\u4e0d\u80fd\u79c1\u804a");
      return false;
    }
    return true;
  }

  /**
   * Below wealth level 3 a send needs 5 s since lastSendTime, otherwise 3 s. For example, a level
   * 2 user whose last send was 4000 ms ago is refused with a toast and nothing is sent.
   */
  private void sendChatMessage(String message, boolean isPublic, UserBase user) {
	    long curTime = System.currentTimeMillis();
	    if (user.getWealthlevel() < 3)
	      this.cooldownMillis = 5000L;
	    else {
	      this.cooldownMillis = 3000L;
	    }
	    if (curTime - this.lastSendTime < this.cooldownMillis) {
	      ToastUtil.show(this.context, "\u60a8\u8bf4\u8bdd\u592a\u5feb\u4e86\uff0c\u5750\u4e0b\u6765\u559d\u676f\u8336\u5427");
	    }
	    else
		    try {
		    	// Public messages go as type 3 to chatUser and private ones as type 4 to
		    	// whisperUser. A public target with the placeholder nickname is sent with os -1;
		    	// any other target is sent with its own os.
		    	if (isPublic){
	      			if ("\u6240\u6709\u4eba".equals(this.chatUser.getNickname()))
	      				this.chatSender.sendChat(3, NineShowApplication.currentUser, this.chatUser, -1, message);
	      			else
	      				this.chatSender.sendChat(3, NineShowApplication.currentUser, this.chatUser, this.chatUser.getOs(), message);
	    		}else {
	      			this.chatSender.sendChat(4, NineShowApplication.currentUser, this.whisperUser, this.whisperUser.getOs(), message);
	    		}
	    		// Set only after a send that threw no JSONException, so a failed send does not
	    		// start the cooldown.
	    		this.lastSendTime = System.currentTimeMillis();
		    }catch (JSONException e){
	    		ThrowableExtension.printStackTrace(e);
	    	}   
  }

  /**
   * Checks run in this order: cooldown, length, duplicate, then empty input. Each refusal shows a
   * toast and leaves the EditText text in place.
   */
  public void sendChatText(EditText editText, UserBase user)
  {
	  long curTime = System.currentTimeMillis();
	  // Cooldown tiers: level 0 waits 11 s, level 1 waits 8.5 s, levels 2 and 3 wait 5.5 s, and
	  // levels 4 to 10 wait 3.2 s. Above level 10 no branch assigns a value, so the one left by
	  // the previous send method applies.
	  if (user.getWealthlevel() == 0)
		  this.cooldownMillis = 11000L;
	  else if (user.getWealthlevel() == 1)
	      this.cooldownMillis = 8500L;
	  else if (user.getWealthlevel() <= 3)
	      this.cooldownMillis = 5500L;
	  else if (user.getWealthlevel() <= 10)
		  this.cooldownMillis = 3200L;
	  
	    if (curTime - this.lastSendTime < this.cooldownMillis){
	    	// Users below level 4 get a toast that also mentions levelling up; everyone else gets
	    	// the plain too-fast toast.
	    	if (user.getWealthlevel() < 4){
	        	ToastUtil.show(this.context, "\u60a8\u8bf4\u8bdd\u592a\u5feb\u4e86\uff0c\u5347\u7ea7\u540e\u53d1\u8a00\u9891\u7387\u53ef\u63d0\u9ad8\u54e6\u3002");
	      	}else {
	        	ToastUtil.show(this.context, "\u60a8\u8bf4\u8bdd\u592a\u5feb\u4e86\uff0c\u5750\u4e0b\u6765\u559d\u676f\u8336\u5427");
	      	}
	    	return;
	    }

		String str = editText.getText().toString().trim();
		// These three viplevel values allow 80 characters whatever the wealth level. Otherwise the
		// limit is 15 characters below wealth level 3 and 50 from level 3 up, counted on the
		// trimmed text.
		if((user.getViplevel() == 800004) || (user.getViplevel() == 800003) || (user.getViplevel() == 800002)){
			if (str.length() > 80){
				ToastUtil.show(this.context, "\u804a\u5929\u6700\u591a\u8f93\u516580\u4e2a\u5b57");
				return;
			}	      	
	    }else if (user.getWealthlevel() < 3) {
	    	if (str.length() > 15){
	        	ToastUtil.show(this.context, "3\u5bcc\u4ee5\u4e0b\u6700\u591a\u8f93\u516515\u4e2a\u5b57");
	        	return;
	      	}	      
	    }else if (user.getWealthlevel() >= 3) {
	    	if (str.length() > 50) {
	    		ToastUtil.show(this.context, "\u804a\u5929\u6700\u591a\u8f93\u516550\u4e2a\u5b57");
	    		return;
	    	}
	    }
			      
		// The comparison is made after trimming, so adding leading or trailing spaces does not let
		// a repeat through.
		if(str.equals(this.lastMessage)){
	    	ToastUtil.show(this.context, "\u4e24\u6b21\u4e0d\u80fd\u53d1\u9001\u76f8\u540c\u5185\u5bb9");
	    	return;
	    } 
		
		if(!TextUtils.isEmpty(str)) { 
		      try {
		    	  if ("\u6240\u6709\u4eba".equals(this.chatUser.getNickname()))
		    		  this.chatSender.sendChat(3, NineShowApplication.currentUser, this.chatUser, -1, str);
		    	  else
		    		  this.chatSender.sendChat(3, NineShowApplication.currentUser, this.chatUser, this.chatUser.getOs(), str);
		    	  
		    	  this.lastSendTime = System.currentTimeMillis();
		      }catch (JSONException e){
		    	  ThrowableExtension.printStackTrace(e);
		      }
		      // These lines sit outside the try, so the text is recorded and the field cleared
		      // even when sendChat threw a JSONException.
		      this.lastMessage = str;
		      editText.setText("");
		 }else {
			 ToastUtil.show(this.context, "\u8bf7\u8f93\u5165\u5185\u5bb9");
		 }
  }

  /**
   * Uses the same cooldown as sendChatMessage (5 s below level 3, 3 s otherwise) and a flat
   * 50-character limit for every user, then sends type 4 to whisperUser.
   */
  public void sendWhisperText(EditText editText, UserBase user) {
	    long curTime = System.currentTimeMillis();
	    if (user.getWealthlevel() < 3)
	    	this.cooldownMillis = 5000L;
	    else {
	      this.cooldownMillis = 3000L;
	    }
	    if (curTime - this.lastSendTime < this.cooldownMillis) {
	    	ToastUtil.show(this.context, "\u60a8\u8bf4\u8bdd\u592a\u5feb\u4e86\uff0c\u5750\u4e0b\u6765\u559d\u676f\u8336\u5427");
	    	return;
	    }
	    
		String str = editText.getText().toString().trim();
		if (str.length() > 50) {
			ToastUtil.show(this.context, "\u804a\u5929\u6700\u591a\u8f93\u516550\u4e2a\u5b57");
			return;
	    }
	    
		if(str.equals(this.lastMessage)){
	    	ToastUtil.show(this.context, "\u4e24\u6b21\u4e0d\u80fd\u53d1\u9001\u76f8\u540c\u5185\u5bb9");
	    	return;
	    } else if(!TextUtils.isEmpty(str)){
	      try {
	    	  this.chatSender.sendChat(4, NineShowApplication.currentUser, this.whisperUser, this.whisperUser.getOs(), str);
	    	  this.lastSendTime = System.currentTimeMillis();
	      }catch (JSONException e){
	    	  ThrowableExtension.printStackTrace(e);
	      }
	    } else {
	    	ToastUtil.show(this.context, "\u8bf7\u8f93\u5165\u5185\u5bb9");
	    	return;	
	    }
	      
	    // Reached only after a send attempt; as in sendChatText, a JSONException still records the
	    // text and clears the field.
	    this.lastMessage = str;
	    editText.setText("");
  }

  /**
   * Opens the login dialog with the message rather than a toast. The cast requires the context to
   * be an Activity; any other Context throws ClassCastException.
   */
  private void showToast(String message)
  {
    CommonUtil2.showLoginDialog((Activity)this.context, message);
  }

  /**
   * AppConfig.loverRequesting is static, so only one lover request runs at a time across all
   * instances. It is cleared when the request completes, whether it succeeds or fails.
   */
  public void onRoomEntered(UserBase user, RoomInfo room)
  {
    if ((user != null) && (room != null))
      if (!AppConfig.loverRequesting)
      {
        AppConfig.loverRequesting = true;
        // The numeric room id is sent as its decimal string.
        requestLover(room.getRid() + "");
      }
  }

  /**
   * Sends 10 hearts when count is at least 10, otherwise 1. Both heart buttons stay disabled until
   * the request answers, or are re-enabled at once when no user is logged in. A count of 0 only
   * shows a toast and leaves the buttons as they are.
   */
  public void sendLoveGift(final FrameLayout publicHeart, final FrameLayout privateHeart, final int count, final String rid)
  {
	  if (count == 0) {
		  CommonUtil2.showToast("\u7231\u5fc3\u4e0d\u8db3");
	  }
	  else {
	      publicHeart.setEnabled(false);
	      privateHeart.setEnabled(false);
	      if (NineShowApplication.currentUser != null){
	        NSHttpClient httpClient = new NSHttpClient();
	        RequestParams params = new RequestParams();
	        params.put("rid", rid);
		    if (count >= 10) {
		    	params.put("count", 10);
		    }else {
		    	params.put("count", 1);
		    };
	        httpClient.get(ApiUrls.sendLoverUrl, params, new TextHttpResponseHandler(){
          	  @Override
              public void onSuccess(int statusCode, Header[] headers, String responseString) {
        		publicHeart.setEnabled(true);
        		privateHeart.setEnabled(true);
        		// The buttons are re-enabled before parsing, so a null body or bad JSON still
        		// leaves them usable.
        		try {
            		if (responseString != null)
            	        switch(new JSONObject(responseString).optInt("code")){
            	        case 200:
            	        	// The title shows a local remainder, not a count read from the server.
            	        	// For example, count 23 sends 10, shows 13 and sets mode 10, while
            	        	// count 4 sends 1, shows 3 and sets mode 1.
            	        	int num = count;
            	        	if(count >= 10) {
            	        		num -= 10;
            	        		roomManager.setMode(10);
            	        	}else {
            	        		num -= 1;
            	        		roomManager.setMode(1);
            	        	}
            	          roomManager.setTitle(num + "");
            	          break;
            	        // Code 4204 shows the same toast as a zero count; any other non-200 code
            	        // shows a separate failure toast.
            	        case 4204:
            	        	CommonUtil2.showToast("\u7231\u5fc3\u4e0d\u8db3");
            	          break;
            	        default:
            	          CommonUtil2.showToast("\u9001\u7231\u5fc3\u5931\u8d25");
            	          break;
            	        }             		
            		}catch (JSONException e){
            			ThrowableExtension.printStackTrace(e);        			        			      
            		}               	  
              }
          	  @Override
              public void onFailure( final int statusCode, Header[] headers, final String responseString, final Throwable e) {
      	        publicHeart.setEnabled(true);
      	        privateHeart.setEnabled(true);
      			CommonUtil2.showToast("\u8fde\u63a5\u8d85\u65f6");
              }});
	    	}else {
	    		showToast(NineShowApplication.appContext.getResources().getString(R.string.live_login_gift));
	    		publicHeart.setEnabled(true);
	    		privateHeart.setEnabled(true);
	    	} 
	  }
  }

  /**
   * Single-button form of sendLoveGift with the same 10-or-1 rule. It updates the title but not
   * the mode, and returns at once when count is 0.
   */
  public void sendLoveGiftSingle( final int count, final String rid, final RelativeLayout heartView)
  {
	    if (count == 0) {
	    	CommonUtil2.showToast("\u7231\u5fc3\u4e0d\u8db3");
	    	return;
	    }
	    heartView.setEnabled(false);
	    if (NineShowApplication.currentUser != null){
	      NSHttpClient httpClient = new NSHttpClient();
	      RequestParams params = new RequestParams();
	      params.put("rid", rid);
	      if (count >= 10) {
	    	  params.put("count", 10);
	      }else {
	    	  params.put("count", 1);
	      }
	      httpClient.get(ApiUrls.sendLoverUrl, params, new TextHttpResponseHandler(){
	    	  @Override
	    	  public void onSuccess(final int statusCode, Header[] headers, final String responseString) {
	    		  try{
	    			  if (responseString != null)
	    			        switch(new JSONObject(responseString).optInt("code")){
	    			        	case 200:
		    			          int num = count;
	    		        	  	if(count >= 10)
	    		        	  		num -= 10;
	    		        	  	else {
	    		        	  		num -= 1;	    		        	  		
	    		        	  	}
	    		        	  	roomManager.setTitle(num + "");
		    			        break;
		    			          case 4204:
		    			        	  CommonUtil2.showToast("\u7231\u5fc3\u4e0d\u8db3");  
		    			          break;
		    			          default:
		    			        	  CommonUtil2.showToast("\u9001\u7231\u5fc3\u5931\u8d25");		    			          
	    			        }
	    		        	           		
	    		  }catch (JSONException e){
	    			  ThrowableExtension.printStackTrace(e);
	    		  }
	    		  // Placed after the try, so the button comes back even when the body fails to
	    		  // parse.
	    		  heartView.setEnabled(true);
	    		  }
	    	  @Override
	    	  public void onFailure( final int statusCode,  Header[] headers, final String responseString, final Throwable e){
	    		  CommonUtil2.showToast("\u8fde\u63a5\u8d85\u65f6");
	    		  heartView.setEnabled(true);
	    		  }});
	    }else {
	    	showToast(NineShowApplication.appContext.getResources().getString(R.string.live_login_gift));
	    	heartView.setEnabled(true);
	    }
  }
  
  /**
   * Disables starView for the duration of the request; with no logged-in user the view is simply
   * re-enabled and no message is shown.
   */
  public void requestVoiceStar(final String touid, final String key, final String rid, final RelativeLayout starView, final CallBack callback)
  {
	    starView.setEnabled(false);
	    if (NineShowApplication.currentUser != null){
	      NSHttpClient httpClient = new NSHttpClient();
	      RequestParams params = new RequestParams();
	      params.put("rid", rid);
	      params.put("touid", touid);
	      params.put("key", key);
	      httpClient.get(ApiUrls.sendVoiceStarUrl, params, new TextHttpResponseHandler(){
	    	  @Override
	    	  public void onSuccess(final int statusCode, Header[] headers, final String responseString) {
	    		  try{
	    			  	if (responseString != null) {
	    			  		JSONObject json = (new JSONObject(responseString));
	    			        switch(json.optInt("code")){
	    			        	case 200:
	    			        		// The data field is read as a string and parsed again, and its
	    			        		// voiceStar int goes to the callback with an empty string. If
	    			        		// data is missing, optString yields "" and the JSONObject
	    			        		// constructor throws, which the catch below handles.
	    			        		JSONObject data = new JSONObject(json.optString("data"));
	    			        		int voiceStar = data.optInt("voiceStar");
	    			        		callback.doClick("",voiceStar);		
	    			        	break;
			    			    default:
			    			    	// Any other code shows the server's own message text.
			    			    	CommonUtil2.showToast(json.optString("message").toString());
	    			        }
	    			  	}
	    		  }catch (JSONException e){
	    			  ThrowableExtension.printStackTrace(e);
	    		  }
	    		  starView.setEnabled(true);
	    		  }
	    	  @Override
	    	  public void onFailure(final int statusCode, Header[] headers, final String responseString, final Throwable e) {
	    		  CommonUtil2.showToast("\u8fde\u63a5\u8d85\u65f6");
	    		  starView.setEnabled(true);
	    		  }
	      });
	    } else {
	      starView.setEnabled(true);
	    }
  }

  /**
   * Fetches the room's lover state. Both callbacks clear AppConfig.loverRequesting, so
   * onRoomEntered can issue another request afterwards.
   */
  private void requestLover(final String rid)
  {
    NSHttpClient httpClient = new NSHttpClient();
    // URL encoding is turned off, so rid and token go into the query string exactly as given.
    httpClient.setURLEncodingEnabled(false);
    RequestParams params = new RequestParams();
    params.put("rid", rid);
    // The token is added only for a logged-in user; the request is still made without it.
    if (NineShowApplication.appConfig.isLogin())
      params.put("token", NineShowApplication.currentUser.getToken());
    httpClient.get("https://api.liveshow.example/send/getlover", params, new BaseJsonHttpResponseHandler<GetLoverResultInfo>(){
	  @Override
      protected GetLoverResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
	    Gson gson = new GsonBuilder().create();
	    try
	    {
	      return gson.fromJson(rawJsonData, GetLoverResultInfo.class);
	    }
	    catch (JsonSyntaxException e) {
	      ThrowableExtension.printStackTrace(e);
	    }
	    return null;
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, GetLoverResultInfo errorResponse) {
        AppConfig.loverRequesting = false;
        ThrowableExtension.printStackTrace(throwable);
      }

      @Override
      public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, GetLoverResultInfo response) {
        AppConfig.loverRequesting = false;
        if ((response != null) && (response.getCode() == 200)) {
          Log.e("TalkUtil", response.getData().getCount() + "  roomId:" + rid);
          notifyLover(response.getData());
        }
      }
    });
  }

  /**
   * Passes the count and the isGetLover flag to the listener; with no listener set, the result is
   * dropped.
   */
  private void notifyLover(GetLoverInfo loverInfo)
  {
    if (this.listener != null)
      this.listener.onLoverChanged(loverInfo.getCount(), loverInfo.getIsGetLover());
  }

  public void release()
  {
	  
  }

  public void setListener(LoverListener listener)
  {
    this.listener = listener;
  }

  // The first entry stays in place; the list holds at most six users, dropping the second when full.
  public void addRecentUser(UserBase userBase)
  {
    // Users with uid 0 are ignored, and a user already first is left where it is. A user found
    // further down is removed and re-added at the end. For example, with [A,B,C,D,E,F], adding G
    // drops B to give [A,C,D,E,F,G], and adding D gives [A,B,C,E,F,D].
    if (userBase.getUid() == 0L) {
      return;
    }
    int index = 0;
    while (index < this.recentUsers.size()) {
      UserBase user = this.recentUsers.get(index);
      if (user.getUid() != userBase.getUid()) {
        index++;
        continue;
      }
      if (index == 0)
        return;
      this.recentUsers.remove(user);
      break;
    }
    if (this.recentUsers.size() < 6) {
      this.recentUsers.add(userBase);
    } else {
      this.recentUsers.remove(1);
      this.recentUsers.add(userBase);
    }
  }

  /**
   * Appends the user without addRecentUser's uid, duplicate or size rules. The whisper target
   * becomes a new UserBase holding only the uid and nickname, and unlike setWhisperUser this does
   * not update the input manager.
   */
  public void selectWhisperTarget(UserBase user) {
    recentUsers.add(user);
    whisperUser = new UserBase(user.getUid(), user.getNickname());
  }

  /**
   * Returns the live list, so a caller's changes alter this object's state.
   */
  public ArrayList<UserBase> getRecentUsers() {
    return this.recentUsers;
  }

  /**
   * Checks run in this order: login, mute, then public or whisper; a whisper also needs wealth
   * level 3 through canWhisper.
   */
  public void sendChatOrWhisper(boolean isWhisper, EditText text)
  {
    if (NineShowApplication.currentUser == null) {
      showToast(NineShowApplication.appContext.getResources().getString(R.string.live_login_gift));
    } else if (this.muted) {
      CommonUtil2.showToast("\u60a8\u5df2\u88ab\u7981\u8a00");
    } else if (!isWhisper) {
      sendChatText(text, NineShowApplication.currentUser);
    } else if (canWhisper(NineShowApplication.currentUser, context)) {
      sendWhisperText(text, NineShowApplication.currentUser);
    }
  }

  public UserBase getChatUser() {
    return this.chatUser;
  }

  /**
   * Also moves the input manager's target when a room service exists. setWhisperUser does the
   * same, so the setter called last decides what the input shows.
   */
  public void setChatUser(UserBase user) {
    this.chatUser = user;
    if ((this.roomManager != null) && (this.roomManager.getRoomService() != null))
    	this.roomManager.getRoomService().getInputManager().setChatTarget(user);
  }

  public UserBase getWhisperUser() {
    return this.whisperUser;
  }

  public void setWhisperUser(UserBase user) {
    this.whisperUser = user;
    if ((this.roomManager != null) && (this.roomManager.getRoomService() != null)){
    	this.roomManager.getRoomService().getInputManager().setChatTarget(user);
    }
  }

  /**
   * Creates and shows the dialog only while loadingDialog is null; hideLoading dismisses it but
   * keeps the reference.
   */
  public void showLoading() {
    if ((this.loadingDialog == null) && (this.context != null)) {
      this.loadingDialog = CommonUtil2.createLoadingDialog(this.context, "\u4fe1\u606f\u83b7\u53d6\u4e2d...", false);
      this.loadingDialog.show();
    }
  }

  public void hideLoading() {
    if ((this.loadingDialog != null) && (this.loadingDialog.isShowing()))
      this.loadingDialog.dismiss();
  }

  /**
   * The room's artist gets a level from the credit string, or -1 when the credit is empty or
   * parsing throws. Any other user gets the wealth level, and a null user or room gives 0.
   */
  public static int getSpeakerLevel(UserBase user, RoomInfo room) {
    if ((user != null) && (room != null)) {
      if (user.getUid() == room.getArtistuid()) {
        if (!TextUtils.isEmpty(user.getCredit()))
          try {
            return CommonUtil2.getCreditLevel(user.getCredit());
          } catch (Exception e) {
            return -1;
          }
      } else {
    	  return user.getWealthlevel();
      }
    } else return 0;
    
    // Reached only for the artist when the credit string is empty.
    return -1;
  }

  
  /**
   * Returns false when pictureState is not 1 or a JSONException occurs. It returns true both after
   * a send and when the throttle refuses one.
   */
  public boolean sendPictureMessage(String thumbnailUrl, String pictureUrl, String size, String description, boolean isPubChat, UserBase user) {
	    if (user.getPictureState() != 1) {
	      return false;
	    }
	    long curTime = System.currentTimeMillis();
	    // Uses the getCooldownMillis tiers; for example, a level 7 user must wait 3 s after
	    // lastSendTime.
	    this.cooldownMillis = getCooldownMillis(user.getWealthlevel());
	    if (curTime - this.lastSendTime < this.cooldownMillis) {
	    	ToastUtil.show(this.context, "\u60a8\u8bf4\u8bdd\u592a\u5feb\u4e86\uff0c\u5750\u4e0b\u6765\u559d\u676f\u8336\u5427");
	      return true;
	    }
	    
	    try {
        if (isPubChat){
        	if ("\u6240\u6709\u4eba".equals(this.chatUser.getNickname()))
	        	this.chatSender.sendChatMessage(3, NineShowApplication.currentUser, this.chatUser, -1, pictureUrl, thumbnailUrl, size, description);
	        else 
	        	this.chatSender.sendChatMessage(3, NineShowApplication.currentUser, this.chatUser, this.chatUser.getOs(), pictureUrl, thumbnailUrl, size, description);	        		
	    }else {
	    	this.chatSender.sendChatMessage(4, NineShowApplication.currentUser, this.whisperUser, this.whisperUser.getOs(), pictureUrl, thumbnailUrl, size, description);
	    }
	    	this.lastSendTime = System.currentTimeMillis();
	        return true;
	    }catch (JSONException e) {
	      ThrowableExtension.printStackTrace(e);
	    }
	    return false;
  }
  
  /**
   * Level below 1 waits 10 s, levels 1 to 3 wait 5 s, levels 4 to 10 wait 3 s, and levels above 10
   * wait 1 s.
   */
  private long getCooldownMillis(int wealthlevel) {
	    return wealthlevel < 1 ? 10000L : wealthlevel <= 3 ? 5000L : wealthlevel <= 10 ? 3000L : 1000L;
  }
  
  /**
   * Called by notifyLover with the count string and isGetLover flag after a getlover response with
   * code 200.
   */
  public static abstract interface LoverListener
  {
    public abstract void onLoverChanged(String count, int isLover);
  }
}
