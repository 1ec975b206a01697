/*
 * Turns a ChatMessage into styled text for the TextViewRunway view and adds it there.
 * renderMessage picks a builder by message type: type 4 goes to appendWinSpans, which writes its
 * own text, and the other types go to applyTypeSpans. applyTypeSpans fills a string resource, then
 * colors name ranges and places a gift icon span at fixed character offsets. Gift icons are
 * decoded synchronously from files in the gift directory, and nothing is shown when the built text
 * is empty.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvavel.sixninexiu.view.EmojiSpan;
import com.ixvavel.sixninexiu.view.TextViewRunway;

import java.io.File;

public class RunwayMessageBuilder {

    public static int DEFAULT_STYLE = 1;
    private TextViewRunway runwayView = null;
    private Context context = null;

    /**
     * Hands the host to the view before any message is added, so the view has it from its first
     * message.
     */
    public RunwayMessageBuilder(TextViewRunway runwayView, Context context, RoomViewHost baseInterface){
        this.runwayView = runwayView;
        this.runwayView.setBaseInterface(baseInterface);
        this.context = context;
    }

    /**
     * 从外部传入
     */
    public void showMessage(ChatMessage chatMessage){
        if(chatMessage != null) {
            renderMessage(chatMessage);
        }
    }

    public void renderMessage(ChatMessage chatMessage) {

        SpannableStringBuilder sb = new SpannableStringBuilder("");

        if (chatMessage != null) {
            // A count of zero or less is shown as 1.
            int number = chatMessage.getNumber() > 0 ? chatMessage.getNumber() : 1;
            String nickName = chatMessage.getNickname();
            String dstUserName = chatMessage.getDstusername();
            String giftName = chatMessage.getGiftName();
            // Kept as text: gid forms the gift file name, and the counts are measured by length to
            // place spans.
            String gid = "" + chatMessage.getGid();
            String win_beishu = chatMessage.getWin_beishu() + "";
            String win_price = chatMessage.getWin_price() + "";
            String gameName = chatMessage.getGameName();
            if ("4".equals(chatMessage.getType())) {
                // Splits the price into two counts, for example 312345 gives val 3 and valfir 12,
                // with the last three digits dropped.
                int val = (int) (chatMessage.getPrice() / 100000);
                int valfir = (int) ((chatMessage.getPrice() % 100000) / 1000);
                sb = appendWinSpans(sb, chatMessage.getNickname(), val, valfir);
            } else{
                sb = applyTypeSpans(sb, chatMessage.getType(), chatMessage.getSubType(), nickName, dstUserName, giftName, gid, chatMessage.getGiftCount() + "", win_beishu, win_price, number+"", gameName);
            }
            // Unknown types give empty text, and then the view is neither shown nor given a
            // message.
            if (!TextUtils.isEmpty(sb.toString())) {
                displayRunway(sb, chatMessage);
            }
        }
    }

    private void displayRunway(SpannableStringBuilder sb, ChatMessage chatMessage) {
        // Made visible each time, so a hidden runway reappears with the next message.
        runwayView.setVisibility(View.VISIBLE);
        runwayView.addMessageCompact(sb, chatMessage);
    }


    /**
     * Offsets here count the fixed characters the resource text places around each placeholder, so
     * changing that text or its placeholder order means changing these numbers. Types other than
     * 1, 2, 6, 7, 13, 17, 18 and 20 leave sb unchanged.
     */
    private SpannableStringBuilder applyTypeSpans(SpannableStringBuilder sb, String type, int subType, String nickName,
                                                  String dstUserName, String giftName, String gid, String giftCount, String win_beishu, String win_price, String number, String gameName){
        if(type.equals("1")){
            //1为赠送礼物
            String desString = context.getString(R.string.runway_sendgift,nickName, dstUserName, giftCount, giftName);
            sb.append(desString);
            // The whole string is first colored white, then the name ranges get a second span in
            // the user-name color.
            sb.setSpan(new ForegroundColorSpan(
                            context.getResources().getColor(R.color.white)), 0,
                    desString.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            int len = nickName.length();
            sb.setSpan(new ForegroundColorSpan(
                            context.getResources().getColor(R.color.mb_live_chat_user_name)), 0,
                    len,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            // Receiver name starts 4 characters after the sender name. With sender "Ann", receiver
            // "Bo" and count "10", the spans are 0..3 and 7..9, and the icon sits at 9+3+2 =
            // 14..16.
            len = len + 4;
            sb.setSpan(new ForegroundColorSpan(
                            context.getResources().getColor(R.color.mb_live_chat_user_name)), len,
                    len + dstUserName.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            len = len + dstUserName.length() + 3 + giftCount.length();
            File giftDir = CommonUtil2.getGiftDir(context);
            // The icon file is named "mgift" plus gid in the gift directory, and loadImageSync
            // blocks the calling thread until it is decoded.
            File giftPath = new File(giftDir, "/mgift" + gid);
            Bitmap giftBitmap = ImageLoader.getInstance().loadImageSync("file://" + giftPath.getAbsolutePath());
            // The icon span covers the 2 characters right after the computed offset.
            sb.setSpan(new EmojiSpan(context, giftBitmap, 1), len, len + 2,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }else if(type.equals("2")){
            //2为彩蛋
            String desString = context.getString(R.string.runway_egg, nickName, giftCount, giftName);
            sb.append(desString);
            sb.setSpan(new ForegroundColorSpan(
                            context.getResources().getColor(R.color.white)), 0,
                    desString.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            int len = nickName.length();
            sb.setSpan(new ForegroundColorSpan(
                            context.getResources().getColor(R.color.mb_live_chat_user_name)), 0,
                    len,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            // The icon comes 9 fixed characters plus the count length after the sender name.
            len = len + 9 + giftCount.length();
            File giftDir = CommonUtil2.getGiftDir(context);
            File giftPath = new File(giftDir, "/mgift" + gid);
            Bitmap giftBitmap = ImageLoader.getInstance().loadImageSync("file://" + giftPath.getAbsolutePath());
            sb.setSpan(new EmojiSpan(context, giftBitmap, 1), len, len + 2,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        }else if(type.equals("6")){
            //6为红包
            String desString = context.getString(R.string.runway_redpacket,nickName , dstUserName, giftCount, giftName);
            sb.append(desString);
            sb.setSpan(new ForegroundColorSpan(
                            context.getResources().getColor(R.color.white)), 0,
                    desString.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            int len = nickName.length();
            sb.setSpan(new ForegroundColorSpan(
                            context.getResources().getColor(R.color.mb_live_chat_user_name)), 0,
                    len,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            // Here the receiver name starts 3 characters after the sender name, one fewer than for
            // gifts.
            len = len + 3;
            sb.setSpan(new ForegroundColorSpan(
                            context.getResources().getColor(R.color.mb_live_chat_user_name)), len,
                    len + dstUserName.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            // The icon comes 9 fixed characters plus the count length after the receiver name.
            len = len + dstUserName.length() + 9 + giftCount.length();
            File giftDir = CommonUtil2.getGiftDir(context);
            File giftPath = new File(giftDir, "/mgift" + gid);
            Bitmap giftBitmap = ImageLoader.getInstance().loadImageSync("file://" + giftPath.getAbsolutePath());
            sb.setSpan(new EmojiSpan(context, giftBitmap, 1), len, len + 2,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }else if(type.equals("7")){
            //7幸运礼物
            String desString = context.getString(R.string.runway_luckywheel, nickName, giftCount, giftName);
            sb.append(desString);
            sb.setSpan(new ForegroundColorSpan(
                            context.getResources().getColor(R.color.white)), 0,
                    desString.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            int len = nickName.length();
            sb.setSpan(new ForegroundColorSpan(
                            context.getResources().getColor(R.color.mb_live_chat_user_name)), 0,
                    len,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            // The icon comes 10 fixed characters plus the count length after the sender name.
            len = len + 10 + giftCount.length();
            File giftDir = CommonUtil2.getGiftDir(context);
            File giftPath = new File(giftDir, "/mgift" + gid);
            Bitmap giftBitmap = ImageLoader.getInstance().loadImageSync("file://" + giftPath.getAbsolutePath());
            sb.setSpan(new EmojiSpan(context, giftBitmap, 1), len, len + 2,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }else if(type.equals("13")){
            //13 活动
            //subtype 1为士气大增，2为气势如虹
            String subString = "";
            // Only sub-types 1 and 2 add a phrase; every other sub-type leaves it empty.
            if(subType == 1){
                subString = "瞬间士气大增！";
            }else if(subType == 2){
                subString = "瞬间气势如虹！";
            }else if(subType == 3){
                subString = "";
            }
            // dstUserName fills two placeholders, but only its first place gets the name color.
            String desString = context.getString(R.string.runway_activity, nickName, dstUserName, giftCount, giftName, dstUserName, subString);
            sb.append(desString);
            sb.setSpan(new ForegroundColorSpan(
                            context.getResources().getColor(R.color.white)), 0,
                    desString.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            int len = nickName.length();
            sb.setSpan(new ForegroundColorSpan(
                            context.getResources().getColor(R.color.mb_live_chat_user_name)), 0,
                    len,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            len = len + 4;
            sb.setSpan(new ForegroundColorSpan(
                            context.getResources().getColor(R.color.mb_live_chat_user_name)), len,
                    len + dstUserName.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            len = len + dstUserName.length() + 3 + giftCount.length();
            File giftDir = CommonUtil2.getGiftDir(context);
            File giftPath = new File(giftDir, "/mgift" + gid);
            Bitmap giftBitmap = ImageLoader.getInstance().loadImageSync("file://" + giftPath.getAbsolutePath());
            sb.setSpan(new EmojiSpan(context, giftBitmap, 1), len, len + 2,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }else if(type.equals("17")){
            //17 中奖
            String subString = "" + number;

            String desString = context.getString(R.string.runway_winning, nickName, giftName, win_beishu, subString, win_price);

            sb.append(desString);
            sb.setSpan(new ForegroundColorSpan(
                            context.getResources().getColor(R.color.white)), 0,
                    desString.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            // The sender name begins after 3 leading characters, not at 0 as in the other types.
            int len = 3;
            sb.setSpan(new ForegroundColorSpan(
                            context.getResources().getColor(R.color.mb_live_chat_user_name)), len,
                    len + nickName.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            // The icon comes 4 characters after the sender name ends.
            len = len + nickName.length() + 4;
            File giftDir = CommonUtil2.getGiftDir(context);
            File giftPath = new File(giftDir, "/mgift" + gid);
            Bitmap giftBitmap = ImageLoader.getInstance().loadImageSync("file://" + giftPath.getAbsolutePath());
            sb.setSpan(new EmojiSpan(context, giftBitmap, 1), len, len + 2,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }else if(type.equals("18")){
            //18 足球
            String desString = context.getString(R.string.runway_football, nickName, giftCount, giftName);
            sb.append(desString);
            sb.setSpan(new ForegroundColorSpan(
                            context.getResources().getColor(R.color.white)), 0,
                    desString.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            int len = nickName.length();
            sb.setSpan(new ForegroundColorSpan(
                            context.getResources().getColor(R.color.mb_live_chat_user_name)), 0,
                    len,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            // The icon comes 14 fixed characters plus the count length after the sender name.
            len = len + 14 + giftCount.length();
            File giftDir = CommonUtil2.getGiftDir(context);
            File giftPath = new File(giftDir, "/mgift" + gid);
            Bitmap giftBitmap = ImageLoader.getInstance().loadImageSync("file://" + giftPath.getAbsolutePath());
            sb.setSpan(new EmojiSpan(context, giftBitmap, 1), len, len + 2,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }else if(type.equals("20")){
            //20 第三方游戏

            String desString = context.getString(R.string.runway_thirdgame, nickName, gameName, win_price);
            sb.append(desString);
            sb.setSpan(new ForegroundColorSpan(
                            context.getResources().getColor(R.color.white)), 0,
                    desString.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            // No icon for this type; the sender name starts at 3 and the game name 3 characters
            // after it, and both get the name color.
            int len = 3;
            sb.setSpan(new ForegroundColorSpan(
                            context.getResources().getColor(R.color.mb_live_chat_user_name)), len,
                    len + nickName.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            len = len + nickName.length() + 3;
            sb.setSpan(new ForegroundColorSpan(
                            context.getResources().getColor(R.color.mb_live_chat_user_name)), len,
                    len + gameName.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }




    /**
     * Builds the text in code, so its offsets follow the literals here. For "Ann" with val 2 and
     * valFir 12, the name spans 0..3, the first icon 17..19 and the second icon 25..27, each
     * covering the two trailing spaces of its part.
     */
    public SpannableStringBuilder appendWinSpans(SpannableStringBuilder sb, String uName, int val, int valFir) {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(uName + "在十二生肖中获得");
        // A part appears only when its count is positive; with both at 0 the text is just the name
        // and the fixed phrase.
        if (val > 0) {
            sbuf.append(val + "辆兰博基尼  ");
        }
        if (valFir > 0) {
            sbuf.append(valFir + "个小色孩  ");
        }
        sb.append(sbuf);
        int nameLength = uName.length();
        sb.setSpan(new ForegroundColorSpan(
                        context.getResources().getColor(R.color.mb_live_chat_user_name)), 0,
                nameLength,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // 8 is the length of the fixed phrase after the name, so nameLength now points at the
        // first count's digits.
        nameLength = nameLength + 8;
        if (val > 0) {
            // Skips the digits and the 5 unit characters, landing on the two trailing spaces that
            // the icon covers.
            nameLength = nameLength + (val + "").length() + 5;
            File giftDir = CommonUtil2.getGiftDir(context);
            File giftPath = new File(giftDir, "/mgift100024");
            Bitmap giftBitmap = ImageLoader.getInstance().loadImageSync("file://" + giftPath.getAbsolutePath());
            sb.setSpan(new EmojiSpan(context, giftBitmap, 1), nameLength,
                    nameLength + 2,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // Steps past the first icon's 2 characters so the second part's offset starts after
            // it.
            nameLength = nameLength + 2;
        }
        if (valFir > 0) {
            // The second unit text is 4 characters, so the icon again lands on the two trailing
            // spaces.
            nameLength = nameLength + (valFir + "").length() + 4;
            File giftDir = CommonUtil2.getGiftDir(context);
            File giftPath = new File(giftDir, "/mgift2000214");
            Bitmap giftBitmap = ImageLoader.getInstance().loadImageSync("file://" + giftPath.getAbsolutePath());
            sb.setSpan(new EmojiSpan(context, giftBitmap, 1), nameLength,
                    nameLength + 2,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return sb;

    }


}
