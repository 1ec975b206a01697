/*
 * Turns a list of live-room chat messages into list rows. getItemViewType sorts each message into
 * one of three rows: a plain text row, an animated-face row with a collect button, or a colour-bar
 * image row. getView then reuses or inflates the matching holder and fills it. Text rows are
 * SpannableStringBuilders made from format strings, with icon and colour spans placed at computed
 * offsets: stripTags first removes placeholder tags the sender lacks, then appendTagSpans covers
 * the rest with level, rank, guard, vip and love icons whose spans are cached in small LruCaches.
 * Name taps go through NameClickListener to a user menu or a report popup, and ClickableSpans open
 * pages, rooms, login or recharge; addMessage and trimMessages keep the list short and notify the
 * list view.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.util.LruCache;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.ZodiacGiftInfo;
import com.ixvavel.sixninexiu.common.util.EmojiHelper;
import com.ixvavel.sixninexiu.common.util.ImageLoadUtils;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.ixvavel.sixninexiu.common.util.MbOperationDialog;
import com.ixvavel.sixninexiu.common.util.RoomViewHost;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.ixvavel.sixninexiu.http.sylario.callback.GiftCollectCallback;
import com.ixvavel.sixninexiu.http.sylario.SylarioManager;
import com.ixvavel.sixninexiu.fragment.SeatListFragment;
import com.ixvavel.sixninexiu.constant.GiftConstants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvavel.sixninexiu.service.DownLoadService;
import com.ixvavel.sixninexiu.view.EmojiSpan;
import com.ixvavel.sixninexiu.view.NSGifView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 聊天信息适配器
 */
public class ChatAdapter extends BaseAdapter {

    /**
     * Used for inflating, resources and starting activities; NameClickListener and showUserMenu
     * cast it to Activity, so those paths need an Activity here.
     */
    private Context context;
    /**
     * Backing list read by getCount, getItemViewType and getView. With the second constructor this
     * is the caller's own list, so changes made on either side show up on the other.
     */
    private List<ChatMessage> messages;
    /**
     * View type ids. The list view uses them as indexes into its recycled-view pools, so they must
     * stay within 0 to getViewTypeCount() minus one.
     */
    private static final int TYPE_TEXT = 0;

    private static final int TYPE_SYLARIO = 1;
    private static final int TYPE_CAITIAO = 2;
    /**
     * Only the size is read, by getViewTypeCount. A new type constant has to be added here too, or
     * the list view would receive a type outside its pool range.
     */
    private static final List VIEW_TYPES = new ArrayList<Integer>(Arrays
            .asList(TYPE_TEXT, TYPE_SYLARIO, TYPE_CAITIAO));
    private EmojiHelper mEmojiUtil;
    /**
     * Gift icon spans, keyed either by the gift id as text (downloaded files) or by a drawable id
     * written as text (heart and sofa icons). Both kinds share this one cache.
     */
    private LruCache<String, EmojiSpan> nameSpanLruCache;
    /**
     * Badge spans keyed by drawable resource id. Level, rank, guard, vip and love badges all share
     * it, so a badge decoded for one message is reused for every message with the same resource.
     */
    private LruCache<Integer, EmojiSpan> resouceSpanLruCache;
    /**
     * Car image spans keyed by car id, filled by appendEnterRoomSpans.
     */
    private LruCache<Integer, EmojiSpan> carNameSpanLruCache;
    /**
     * Holds, under the same resource id key as resouceSpanLruCache, the text drawn into each
     * cached love-badge bitmap. appendLoveSpan uses it to tell whether a cached span shows the
     * wanted text.
     */
    private LruCache<Integer, String> resourceNameLruCache;
    /**
     * Supplies room info (room type, artist uid, room id), the content view the report popup
     * anchors to, and the timer that RoomSpan stops before switching rooms.
     */
    private RoomViewHost roomHost;
    /**
     * Placeholder tokens that format strings put in front of the nickname. stripTags deletes the
     * ones the sender lacks, and appendTagSpans covers the rest with icon spans. Span offsets
     * depend on these exact lengths: '[level]' is 7 characters, '[vip]' 5, '[rank]' and '[love]'
     * 6, '[guard]' 7.
     */
    private String levelTag = "[level]";
    private String vipTag = "[vip]";
    private String guardTag = "[guard]";
    private String loveTag = "[love]";
    private String rankTag = "[rank]";
    /**
     * Scratch buffer used only inside trimMessages, where it is emptied again before the method
     * returns; clearMessages also clears it.
     */
    private List<ChatMessage> trimedMessages;
    //dialog
    private MbOperationDialog operationDialog;
    /**
     * Handed to operationDialog by the report popup's two name entries. When the user dialog
     * hides, the report popup is also dismissed if it is still showing.
     */
    private MbOperationDialog.OnDialogHideListener popupCallback = new MbOperationDialog.OnDialogHideListener() {
        @Override
        public void onHide() {
            if (reportPopup != null && reportPopup.isShowing()) {
                reportPopup.dismiss();
            }
        }
    };

    /**
     * Static, so it is shared by every ChatAdapter in the process and outlives any single adapter.
     * While true, getView offers the collect button unasked on every twentieth face row. The first
     * tap on a face image or on a collect button sets it to false, and nothing here sets it back
     * to true.
     */
    private static boolean outedUserhasCollectSylario = true;

    /**
     * Starts with its own empty message list and the shared EmojiHelper instance. Each LruCache
     * holds 10 entries, because LruCache counts entries unless sizeOf is overridden.
     */
    public ChatAdapter(Context context, RoomViewHost roomHost) {
        this.context = context;
        messages = new ArrayList<ChatMessage>();
        trimedMessages = new ArrayList<ChatMessage>();
        mEmojiUtil = EmojiHelper.getInstance();
        this.roomHost = roomHost;
        operationDialog = new MbOperationDialog();
        nameSpanLruCache = new LruCache<>(10);
        resouceSpanLruCache = new LruCache<>(10);
        carNameSpanLruCache = new LruCache<>(10);
        resourceNameLruCache = new LruCache<>(10);
    }

    /**
     * Adopts the given list as is rather than copying it. The supplied EmojiHelper is used in
     * place of the shared instance.
     */
    public ChatAdapter(Context context, List<ChatMessage> messages,
                       EmojiHelper listener, View parentView, RoomViewHost roomHost,
                       boolean isLiveRoom) {
        this.context = context;
        this.messages = messages;
        trimedMessages = new ArrayList<ChatMessage>();
        mEmojiUtil = listener;
        this.roomHost = roomHost;
        operationDialog = new MbOperationDialog();
        nameSpanLruCache = new LruCache<>(10);
        resouceSpanLruCache = new LruCache<>(10);
        carNameSpanLruCache = new LruCache<>(10);
        resourceNameLruCache = new LruCache<>(10);
    }

    /**
     * Row count follows the messages list directly, so every change to that list has to be
     * followed by notifyDataSetChanged before the list view lays out again.
     */
    @Override
    public int getCount() {
        return messages.size();
    }

    /**
     * Returns the position itself boxed, not the ChatMessage; code that needs the message reads it
     * from the list by position.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Three pools: text, sylario and caitiao rows.
     */
    @Override
    public int getViewTypeCount() {
        return VIEW_TYPES.size();
    }

    @Override
    public int getItemViewType(int position) {
        int type = TYPE_TEXT;
        // A position at or past the end returns TYPE_TEXT without reading the list.
        if (position >= messages.size()) {
            return type;
        }
        ChatMessage cm = messages.get(position);
        // Only chat messages (msgId 3) get special layouts. A colour-bar image in a room of type 8
        // uses the caitiao layout, and an emoji id other than -1 uses the sylario layout. In other
        // rooms a colour bar stays a text row and is drawn inline by buildColorBar.
        if (cm.getMsgId() == 3) {
            // The colour-bar test is checked before the emoji test, so in a room of type 8 a
            // message that has both an image tag and an emoji id gets the caitiao layout.
            // getRoomInfo() must be non-null whenever a chat message is classified.
            if (cm.getContent().indexOf("<img style=") != -1
                    && roomHost.getRoomInfo().getRoomType() == 8) {
                type = TYPE_CAITIAO;
            } else if (cm.getEmojiId() != -1) {
                type = TYPE_SYLARIO;
            } else {
                type = TYPE_TEXT;
            }

        } else {
            type = TYPE_TEXT;
        }
        return type;
    }

    /**
     * Binds message i to a row. A row handed back by the list view always comes from the pool of
     * the same view type, which is what makes the holder casts from getTag() below hold; a fresh
     * row is inflated for its type and keeps its holder as the tag.
     */
    @Override
    public View getView(final int i, View v, ViewGroup viewGroup) {
        System.nanoTime();
        TextHolder textHolder = null;
        SylarioHolder sylarioHolder = null;

        int itemType = getItemViewType(i);
        final ChatMessage msg = messages.get(i);
        if (v != null) {
            // Get existing view holder for re-use.
            switch (itemType) {
                case TYPE_TEXT:
                    textHolder = (TextHolder) v.getTag();
                    break;
                case TYPE_SYLARIO:
                    sylarioHolder = (SylarioHolder) v.getTag();
                    break;
                // Caitiao rows reuse SylarioHolder, but their collectView is never looked up.
                case TYPE_CAITIAO:
                    sylarioHolder = (SylarioHolder) v.getTag();
                    break;
            }
        } else {
            // Inflate a new view and setup the view holder for future use.
            switch (itemType) {
                case TYPE_TEXT:
                    textHolder = new TextHolder();
                    v = View.inflate(context, R.layout.mb_item_liveroom_chat, null);
                    textHolder.textView = (TextView) v.findViewById(R.id.tv_content);
                    v.setTag(textHolder);
                    break;
                case TYPE_SYLARIO:
                    sylarioHolder = new SylarioHolder();
                    v = View.inflate(context, R.layout.mb_item_liveroom_chat_sylario, null);
                    sylarioHolder.textView = (TextView) v.findViewById(R.id.tv_content);
                    sylarioHolder.contentImage = (NSGifView) v.findViewById(R.id.iv_liveroom_sylario_face);
                    sylarioHolder.collectView = (ImageView) v.findViewById(R.id.iv_sylario_collect);
                    v.setTag(sylarioHolder);
                    break;
                // The caitiao layout is inflated without a collect button, so only the text and
                // the image view are stored.
                case TYPE_CAITIAO:
                    sylarioHolder = new SylarioHolder();
                    v = View.inflate(context, R.layout.mb_item_liveroom_chat_caitiao, null);
                    sylarioHolder.textView = (TextView) v.findViewById(R.id.tv_content);
                    sylarioHolder.contentImage = (NSGifView) v.findViewById(R.id.iv_liveroom_sylario_face);
                    v.setTag(sylarioHolder);
                    break;
            }
        }
        // Sylario row: the text view shows only the sender prefix (tag icons, name and optional
        // target) while the face itself is drawn by the NSGifView.
        if (itemType == TYPE_SYLARIO) {
            sylarioHolder.textView.setTextColor(context.getResources().getColor(R.color.mb_live_chat_msg));
            String prefix = "";
            // A blank destination user picks the one-name format, otherwise the two-name format.
            // The content argument is empty because the face is shown as an image, not as text.
            String name = "".equals(msg.getDstusername().trim()) ? context
                    .getString(R.string.mb_live_chat_user_say, formatNickname(msg.getNickname()), "") : context
                    .getString(R.string.mb_live_chat_user_say2b, formatNickname(msg.getNickname()),
                            msg.getDstusername(), "");
            boolean hasForwardUser = !"".equals(msg.getDstusername().trim());
            prefix += name;
            // stripTags runs before the builder is made, because appendNameSpans computes its
            // offsets on the stripped text; building from the unstripped prefix would shift every
            // span.
            prefix = stripTags(prefix, msg);
            SpannableStringBuilder style = new SpannableStringBuilder(prefix);
            appendNameSpans(prefix, msg, style, hasForwardUser);

            sylarioHolder.textView.setText(mEmojiUtil.spanLiveFaces(style));

            String tagName = formatNickname(msg.getNickname());
            // A non-empty nickname turns link handling off so that the whole text view takes the
            // tap through clickListener instead of individual spans.
            if (!TextUtils.isEmpty(tagName)) {
                sylarioHolder.textView.setMovementMethod(null);
            }
            // Rebound on every bind, so a recycled holder reports the message it now shows and not
            // the one it was created for.
            sylarioHolder.clickListener.bind(tagName, msg);
            sylarioHolder.textView.setOnClickListener(sylarioHolder.clickListener);
            // The image view keeps the emoji id it last loaded under R.id.tag_sylario_content.
            // When a recycled row already shows the same id, the gif is not loaded again on each
            // notifyDataSetChanged.
            Object emojiTag = sylarioHolder.contentImage.getTag(R.id.tag_sylario_content);
            if (emojiTag == null || !emojiTag.equals(msg.getEmojiId())) {
                ImageLoadUtils.displayGif(sylarioHolder.contentImage, msg.getContent());
                sylarioHolder.contentImage.setTag(R.id.tag_sylario_content, msg.getEmojiId());
            }
            // Tapping a face toggles its collect button. pendingCollect names the message whose
            // button getView showed last: tapping that same face just clears the reference, while
            // tapping a different face also hides the other face's button. The static flag is
            // cleared so unasked offers stop, and the list is redrawn to apply the new flags.
            sylarioHolder.contentImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pendingCollect != null) {
                        if (pendingCollect.equals(msg)) {
                            pendingCollect = null;
                            LogUtil.debug("eq  ===");
                        } else {
                            pendingCollect.isShowCollectBtn = false;
                            pendingCollect = null;
                            LogUtil.debug("not eq  ===");
                        }
                    }
                    msg.isShowCollectBtn = !msg.isShowCollectBtn;
                    outedUserhasCollectSylario = false;
                    notifyDataSetChanged();
                }
            });
            // The button shows if the message was toggled on, or as an unasked offer when all of
            // these hold: the position is 4 modulo 20 (4, 24, 44 and so on), the static flag is
            // still true, the collected-emoji map is loaded, and this emoji is not in it. Showing
            // it sets the flag on the message itself, so the offer stays with the message after
            // scrolling, and records the message in pendingCollect.
            if (msg.isShowCollectBtn || (i % 20 == 4 && outedUserhasCollectSylario && NineShowApplication.collectedEmojis != null && NineShowApplication.collectedEmojis.get(msg.getEmojiId()) == null)) {
                msg.isShowCollectBtn = true;
                pendingCollect = msg;
                sylarioHolder.collectView.setVisibility(View.VISIBLE);
            } else {
                sylarioHolder.collectView.setVisibility(View.GONE);
            }
            // The click handler reads the emoji id back from this tag and casts it to Integer.
            sylarioHolder.collectView.setTag(msg.getEmojiId());
            final SylarioHolder finalHolder = sylarioHolder;
            // Collecting needs a logged-in user whose getPictureState() is 1. Otherwise the
            // enable-feature dialog opens and nothing is sent. On success the button is hidden on
            // the message and on the holder from this bind; on failure only a toast is shown.
            sylarioHolder.collectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NineShowApplication.currentUser == null || NineShowApplication.currentUser.getPictureState() != 1) {
                        showSylarioOpenDialog();
                        return;
                    }
                    outedUserhasCollectSylario = false;
                    int editId = (Integer) v.getTag();
                    GiftCollectCallback collectCallback = new GiftCollectCallback() {
                        @Override
                        public void onSuccess() {
                            msg.isShowCollectBtn = false;
                            finalHolder.collectView.setVisibility(View.GONE);
                            ToastUtil.show(context, "已收藏成功！");
                        }

                        @Override
                        public void onFailure(Throwable error, int msgCode) {
                            ToastUtil.show(context, "收藏失败！");
                        }
                    };
                    // An exception thrown by collectEmoji itself is only logged; no toast is shown
                    // for it.
                    try {
                        SylarioManager.collectEmoji(editId, collectCallback);
                    } catch (Exception e) {
                        LogUtil.debug("parse INt  error ");
                    }
                }
            });
        } else if (TYPE_CAITIAO == itemType) {
            // Caitiao row: it is filled only while the room is of type 8; in any other room the
            // row keeps whatever it showed before.
            if (roomHost.getRoomInfo().getRoomType() == 8) {
                String prefix = "";
                String name = "".equals(msg.getDstusername().trim()) ? context
                        .getString(R.string.mb_live_chat_user_say, formatNickname(msg.getNickname()), "")
                        : context.getString(R.string.mb_live_chat_user_say2b, formatNickname(msg.getNickname()),
                        msg.getDstusername(), "");

                boolean hasForwardUser = !"".equals(msg.getDstusername().trim());
                prefix += name;
                prefix = stripTags(prefix, msg);
                name = formatNickname(msg.getNickname());
                SpannableStringBuilder style = new SpannableStringBuilder(prefix);
                appendNameSpans(prefix, msg, style, hasForwardUser);
                sylarioHolder.textView.setTextColor(context.getResources().getColor(R.color.mb_live_chat_msg));
                // Unlike the sylario row, no face codes are turned into images in the prefix, and
                // no click listener is bound here.
                sylarioHolder.textView.setText(style);

                Object emojiTag = sylarioHolder.contentImage.getTag(R.id.tag_caitiao);
                // Takes the name between the last '//color_bar/' and the last '.', prefixes it
                // with 'live_' and looks up a drawable by that name; content ending in
                // '//color_bar/abc.gif' gives 'live_abc'. The content has to hold that marker
                // before its last '.', or the bounds are wrong or substring throws.
                int begin = msg.getContent().lastIndexOf("//color_bar/") + "//color_bar/".length();
                int end = msg.getContent().lastIndexOf(".");
                String cName = "live_" + msg.getContent().substring(begin, end);
                int s = ImageLoadUtils.getDrawableId(cName);
                // The drawable id is loaded through a resource Uri. The same id is the cache tag
                // checked below, so a recycled row already showing that bar is not reloaded.
                Uri uri = Uri.parse("res://com.nssoft.jplayer/" + s);

                if (emojiTag == null || !emojiTag.equals(s)) {
                    ImageLoadUtils.displayGifUri(sylarioHolder.contentImage, uri);
                    sylarioHolder.contentImage.setTag(R.id.tag_caitiao, s);
                }
            }
        } else {
            // Visibility is reset first because a recycled row may have been hidden by the
            // out-of-range branch just below.
            textHolder.textView.setVisibility(View.VISIBLE);
            if (messages != null && messages.size() <= i) {
                textHolder.textView.setVisibility(View.GONE);
                return v;
            }
            // Link handling is on by default so that UrlSpan, RoomSpan and SystemSpan respond to
            // taps. It is switched off again after the switch for rows that have a clickable name.
            textHolder.textView.setMovementMethod(LinkMovementMethod.getInstance());
            textHolder.textView.setTextColor(context.getResources().getColor(R.color.mb_live_chat_msg));
            // Only chat (3) and gift (8, 11, 23, 61) rows set a name. All other rows keep an empty
            // name: for a logged-in viewer NameClickListener then does nothing, and their link
            // spans stay active.
            String clickName = "";
            switch (msg.getMsgId()) {
                case 3:// 用户直接文本聊天
                    boolean hasForwardUser = !"".equals(msg.getDstusername().trim());
                    // Outside room type 8, a colour bar is shown as an inline image after the
                    // name, without the raw content. If the last '_' does not come before ".gif",
                    // the content is shown as plain text.
                    if (msg.getContent().indexOf("<img style=") != -1
                            && msg.getContent().indexOf(".gif") > msg.getContent().lastIndexOf("_")) {
                        // 彩条消息
                        String barPrefix = !hasForwardUser ? context
                                .getString(R.string.mb_live_chat_user_say, formatNickname(msg.getNickname()), "") : context
                                .getString(R.string.mb_live_chat_user_say2b, formatNickname(msg.getNickname()),
                                        msg.getDstusername(), "");
                        // The colour-bar prefix has an empty content argument, so the spans are
                        // placed on the name part only.
                        barPrefix = stripTags(barPrefix, msg);
                        SpannableStringBuilder barStyle = new SpannableStringBuilder(barPrefix);
                        appendNameSpans(barPrefix, msg, barStyle, hasForwardUser);
                        // Appending after appendNameSpans keeps the offsets it computed on
                        // barPrefix valid. The bar comes from buildColorBar, which depends on the
                        // '.gif' check above.
                        barStyle.append(buildColorBar(msg));
                        textHolder.textView.setText(barStyle);
                    } else {
                        String prefix = "";
                        // In this branch the content goes into the format string. spanLiveFaces
                        // then turns face codes anywhere in the text into images, after the name
                        // spans are set.
                        String name = !hasForwardUser ? context
                                .getString(R.string.mb_live_chat_user_say, formatNickname(msg.getNickname()), msg.getContent()) : context
                                .getString(R.string.mb_live_chat_user_say2b, formatNickname(msg.getNickname()),
                                        msg.getDstusername(), msg.getContent());
                        prefix += name;
                        prefix = stripTags(prefix, msg);
                        SpannableStringBuilder style = new SpannableStringBuilder(prefix);
                        appendNameSpans(prefix, msg, style, hasForwardUser);
                        textHolder.textView.setText(mEmojiUtil.spanLiveFaces(style));
                    }
                    clickName = formatNickname(msg.getNickname());
                    break;
                case -8:// 系统消息
                    textHolder.textView.setTextColor(context.getResources().getColor(R.color.mb_live_chat_system_default));
                    String shareString = context.getString(R.string.mb_live_chat_item_text_public, "系统消息：",
                            msg.getContent());
                    SpannableStringBuilder shareBuilder = new SpannableStringBuilder(shareString);
                    // Type '248' puts an image over the single character at index 5, which equals
                    // the length of the five-character '系统消息：' argument.
                    if (msg.getType().equals("248")) {
                        shareBuilder.setSpan(new EmojiSpan(context, R.drawable.mb_chat_share_caidan), 5, 6,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    // An activity URL makes the whole line one UrlSpan. It can be tapped because
                    // this row keeps link handling on.
                    if (!TextUtils.isEmpty(msg.getActivityUrl())) {
                        shareBuilder.setSpan(new UrlSpan(msg.getActivityUrl()), 0, shareString.length(),
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    textHolder.textView.setText(shareBuilder);
                    break;
                case -7:
                    // The string is the time, a space, the content, then each gift's message
                    // followed by a space; each gift's icon later covers that trailing space.
                    // Example: time '12:00', content 'ab' and gift message 'xy' give '12:00 abxy
                    // ', with giftIndex starting at 8 and the icon on index 10.
                    String zodiacString = msg.getTime() + " " + msg.getContent();
                    int giftIndex = zodiacString.length();
                    for (ZodiacGiftInfo ginfo : msg.getGifts()) {
                        zodiacString = zodiacString + ginfo.getMessage() + " ";
                    }
                    SpannableStringBuilder zodiacBuilder = new SpannableStringBuilder(zodiacString);
                    zodiacBuilder.setSpan(new ForegroundColorSpan(context
                                    .getResources().getColor(R.color.live_chat_time)), 0, msg.getTime().length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // Gift ids must be numeric, because Integer.parseInt throws on anything else
                    // and the row then fails to bind.
                    for (ZodiacGiftInfo ginfo : msg.getGifts()) {
                        int iconIndex = giftIndex + ginfo.getMessage().length();
                        zodiacBuilder.setSpan(new EmojiSpan(context, Integer.parseInt(ginfo.getGid()), 1), iconIndex,
                                iconIndex + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        giftIndex = iconIndex + 1;
                    }
                    textHolder.textView.setText(zodiacBuilder);
                    break;
                case -4:
                case -2:
                    textHolder.textView.setTextColor(context.getResources().getColor(R.color.mb_live_chat_system_default));
                    SpannableStringBuilder sb2 = new SpannableStringBuilder(msg.getContent());
                    // SystemSpan(2) covers the fixed range 77 to 79 of the raw content, so the
                    // content must be at least 79 characters long or setSpan throws.
                    sb2.setSpan(new SystemSpan(2), 77, 79, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    textHolder.textView.setText(sb2);
                    break;
                case -1:// 系统消息
                case -3:
                    textHolder.textView.setTextColor(context.getResources().getColor(R.color.mb_live_chat_system_default));
                    SpannableStringBuilder sb1 = new SpannableStringBuilder(msg.getContent());
                    // The fixed ranges 56–58 and 59–61 become login links. Only msgId -1 adds a
                    // recharge-or-login link at 109–111, so its content must be at least 111
                    // characters long, while -3 needs 61.
                    sb1.setSpan(new SystemSpan(0), 56, 58, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    sb1.setSpan(new SystemSpan(1), 59, 61, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    if (-1 == msg.getMsgId()) {
                        sb1.setSpan(new SystemSpan(2), 109, 111, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    textHolder.textView.setText(sb1);
                    break;
                case 1001:// 进入房间
                case 1100:
                    textHolder.textView.setTextColor(context.getResources().getColor(R.color.mb_live_chat_user_enter));
                    String namesin = "";
                    boolean hasLoge = false;
                    String plainText;
                    // Car ids below 2000000 use the formats without a car name. Larger ids use the
                    // car formats and set hasLoge, so appendEnterRoomSpans places the car image,
                    // or a red colour, on the car name.
                    if (msg.getCarId() < 2000000) {
                        // CommonUtil2.isRich on the wealth value picks the rich or normal format.
                        // The identity prefix is joined to the nickname with no space, and
                        // appendEnterRoomSpans counts the two lengths together.
                        if (CommonUtil2.isRich(msg.getWealth())) {
                            plainText = context.getString(R.string.mb_live_enter_room_rich,
                                    msg.getIntoRoomIdentity() + msg.getNickname(), formatAccountId(msg));
                        } else {
                            plainText = context.getString(R.string.mb_live_enter_room_nomal,
                                    msg.getIntoRoomIdentity() + msg.getNickname(), formatAccountId(msg));
                        }
                        namesin += plainText;

                    } else {
                        hasLoge = true;
                        if (CommonUtil2.isRich(msg.getWealth())) {
                            plainText = context.getString(R.string.mb_live_enter_room_rich_car,
                                    msg.getIntoRoomIdentity() + msg.getNickname(), formatAccountId(msg), msg.getCarName());
                        } else {
                            plainText = context.getString(R.string.mb_live_enter_room_car,
                                    msg.getIntoRoomIdentity() + msg.getNickname(), formatAccountId(msg), msg.getCarName());
                        }
                        namesin += plainText;
                    }
                    // Tags are stripped before building, so appendTagSpans sees exactly the text
                    // that is displayed.
                    namesin = stripTags(namesin, msg);
                    SpannableStringBuilder enterBuilder = new SpannableStringBuilder(namesin);
                    appendEnterRoomSpans(namesin, msg, enterBuilder, hasLoge);
                    textHolder.textView.setText(enterBuilder);
                    break;
                case 8:// 赠送礼物
                case 11:
                case 23:
                case 61:
                    textHolder.textView.setTextColor(context.getResources().getColor(
                            R.color.mb_live_chat_description_gift));
                    // Stripping happens inside the same expression, so giftfrom is already the
                    // displayed text when the tag offsets are computed from it.
                    String giftfrom = stripTags(context.getString(R.string.mb_live_chat_send_gift, formatNickname(msg.getNickname()),
                            msg.getDstusername(), msg.getGiftName(), msg.getGiftCount() + ""), msg);
                    SpannableStringBuilder giftBuilder = new SpannableStringBuilder(giftfrom);
                    // appendTagSpans returns one past the end of the last tag, used as the
                    // sender's name start, so giftStartIndex is the end of the sender's name.
                    int tagSpanCount = appendTagSpans(giftfrom, msg, giftBuilder);
                    int giftStartIndex = tagSpanCount + formatNickname(msg.getNickname()).length();
                    // Relative to the name end: the character at giftStartIndex+1 is white, the
                    // receiver's name starts at giftStartIndex+3, and the icon sits three
                    // characters after the receiver's name. Example: tagSpanCount 8, sender 'ab',
                    // receiver 'cd' give name 8–10, white at 11, receiver 13–15 and icon at 18.
                    giftBuilder.setSpan(
                            new ForegroundColorSpan(context.getResources().getColor(R.color.white)),
                            giftStartIndex + 1, giftStartIndex + 2,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    giftBuilder.setSpan(
                            new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)),
                            tagSpanCount, giftStartIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    giftBuilder
                            .setSpan(
                                    new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)),
                                    giftStartIndex + 3, giftStartIndex + 3 + msg.getDstusername().length(),
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    clickName = formatNickname(msg.getNickname());

                    int start = giftStartIndex + 3 + msg.getDstusername().length() + 3;
                    int end = start + 1;

                    // Gift 8 uses the downloaded file 'mgift<gid>' in the gift directory, and its
                    // decoded span is cached by gid. A missing file starts a gift-list download
                    // and leaves the row without an icon until it is bound again.
                    if (msg.getMsgId() == 8) {
                        File folder = CommonUtil2.getGiftDir(context);
                        File file = new File(folder, "/mgift" + msg.getGid());
                        if (file.exists()) {
                            if (nameSpanLruCache.get(msg.getGid() + "") == null) {
                                Bitmap bm = ImageLoader.getInstance().loadImageSync(
                                        "file://" + file.getAbsolutePath());
                                EmojiSpan span = new EmojiSpan(context, bm, 1);
                                giftBuilder
                                        .setSpan(
                                                span,
                                                start,
                                                end,
                                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                nameSpanLruCache.put(msg.getGid() + "", span);
                            } else {
                                giftBuilder.setSpan(nameSpanLruCache.get(msg.getGid() + ""), start, end,
                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            }

                        } else {
                            downloadGiftList();
                        }
                    } else if (msg.getMsgId() == 11) {
                        if (nameSpanLruCache.get(R.drawable.ns_live_chat_sendheart + "") == null) {
                            EmojiSpan span = new EmojiSpan(context, R.drawable.ns_live_chat_sendheart, 1);
                            giftBuilder.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            nameSpanLruCache.put(R.drawable.ns_live_chat_sendheart + "", span);
                        } else {
                            giftBuilder.setSpan(nameSpanLruCache.get(R.drawable.ns_live_chat_sendheart + ""), start, end,
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    } else if (msg.getMsgId() == 23) {
                        if (nameSpanLruCache.get(R.drawable.ns_live_chat_sendsofa + "") == null) {
                            EmojiSpan span = new EmojiSpan(context, R.drawable.ns_live_chat_sendsofa, 1);
                            giftBuilder.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            nameSpanLruCache.put(R.drawable.ns_live_chat_sendsofa + "", span);
                        } else {
                            giftBuilder.setSpan(nameSpanLruCache.get(R.drawable.ns_live_chat_sendsofa + ""), start, end,
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                    textHolder.textView.setText(giftBuilder);
                    break;
                case 9:
                    // The nickname is taken to start five characters after the time, and the
                    // receiver four characters after the nickname ends. Example: time '12:00' and
                    // names 'ab' and 'cd' give endIndex 10, an image at 6, the highlight at 7–9,
                    // the sender at 10–12 and the receiver span at 15–17.
                    int endIndex = msg.getTime().length() + 5;
                    int nickNameStart = 0;
                    int nickNameEnd = 0;
                    // A null nickname leaves both nickname offsets at 0.
                    if (msg.getNickname() != null) {
                        nickNameStart = endIndex;
                        nickNameEnd = nickNameStart + msg.getNickname().length();
                    }
                    int payForStart = nickNameEnd + 4;
                    int payForEnd = payForStart + msg.getDstusername().length();
                    String caiShenMsg = context.getString(R.string.live_chat_win_prize_text, msg.getTime(),
                            msg.getNickname(), msg.getDstusername(), msg.getGiftName(), msg.getWin_beishu() + "",
                            msg.getWin_num() + "", msg.getWin_price() + "");
                    SpannableStringBuilder ssb = new SpannableStringBuilder(caiShenMsg);
                    ssb.setSpan(new EmojiSpan(context, R.drawable.ns_live_chat_xixun), endIndex - 4,
                            endIndex - 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new ForegroundColorSpan(context
                            .getResources().getColor(R.color.live_chat_congratulations)), msg.getTime().length() + 2,
                            msg.getTime().length() + 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new ForegroundColorSpan(context
                            .getResources().getColor(R.color.mb_live_chat_user_name)), endIndex,
                            nickNameEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new ForegroundColorSpan(context
                                    .getResources().getColor(R.color.mb_live_chat_user_name)), payForStart - 1,
                            payForEnd - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // Unlike case 8, a missing gift file here adds no icon and starts no download.
                    // When the file exists, the image covers the gift name itself, from
                    // payForEnd+1 for the length of the name.
                    File folder = CommonUtil2.getGiftDir(context);
                    File file = new File(folder, "/mgift" + msg.getGid());
                    if (file.exists()) {
                        if (nameSpanLruCache.get(msg.getGid() + "") == null) {
                            Bitmap bm = ImageLoader.getInstance().loadImageSync(
                                    "file://" + file.getAbsolutePath());
                            EmojiSpan span = new EmojiSpan(context, bm, 1);
                            ssb.setSpan(span, payForEnd + 1,
                                    payForEnd + msg.getGiftName().length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            nameSpanLruCache.put(msg.getGid() + "", span);
                        } else {
                            ssb.setSpan(nameSpanLruCache.get(msg.getGid() + ""), payForEnd + 1,
                                    payForEnd + msg.getGiftName().length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }

                    }
                    textHolder.textView.setText(ssb);
                    break;
                // Cases 14 to 18 (set and cancel manager, mute, unmute, kick) each colour their
                // whole formatted text with one colour and set no click name.
                case 14:// 设置房管
                    String string = context.getString(R.string.mb_live_chat_item_set_manager,
                            msg.getDstusername());
                    SpannableStringBuilder teSpannableStringBuilder = new SpannableStringBuilder(string);
                    teSpannableStringBuilder.setSpan(
                            new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_description_entroom)), 0,
                            string.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    textHolder.textView.setText(teSpannableStringBuilder);
                    break;
                case 15:// 取消房管
                    String cancelString = context.getString(R.string.mb_live_chat_item_cancel_manager,
                            msg.getDstusername());
                    SpannableStringBuilder teSpannableStringBuilder2 = new SpannableStringBuilder(
                            cancelString);
                    teSpannableStringBuilder2.setSpan(
                            new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_description_entroom)), 0,
                            cancelString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    textHolder.textView.setText(teSpannableStringBuilder2);
                    break;
                case 16:// 禁言
                    String banspeakString = context.getString(R.string.mb_live_chat_item_banspeak,
                            msg.getDstusername());
                    SpannableStringBuilder toSpannableStringBuilder3 = new SpannableStringBuilder(
                            banspeakString);
                    toSpannableStringBuilder3.setSpan(new ForegroundColorSpan(context
                                    .getResources().getColor(R.color.mb_live_chat_description_entroom)), 0, banspeakString.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    textHolder.textView.setText(toSpannableStringBuilder3);
                    break;
                case 17:
                    String recoverSpeakString = context.getString(R.string.mb_live_chat_item_recoverspeak,
                            msg.getDstusername());
                    SpannableStringBuilder recoverToSpannableStringBuilder = new SpannableStringBuilder(
                            recoverSpeakString);
                    recoverToSpannableStringBuilder.setSpan(new ForegroundColorSpan(context
                                    .getResources().getColor(R.color.mb_live_chat_description_entroom)), 0, recoverSpeakString.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    textHolder.textView.setText(recoverToSpannableStringBuilder);
                    break;
                case 18:// 踢人
                    String tempString = context.getString(R.string.mb_live_chat_item_kick, msg.getNickname(),
                            msg.getDstusername());
                    SpannableStringBuilder toSpannableStringBuilder4 = new SpannableStringBuilder(
                            tempString);
                    toSpannableStringBuilder4.setSpan(new ForegroundColorSpan(context
                                    .getResources().getColor(R.color.mb_live_chat_description_entroom)), 0, tempString.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    textHolder.textView.setText(toSpannableStringBuilder4);
                    break;
                case -6:// 生肖中奖
                case -5:
                    // Offsets assume a fixed layout for this format: the time, a two-character
                    // highlight starting one past the time, the nickname from three past the
                    // highlight's start, a four-character game name after it, and the prize text
                    // ten characters past the highlight's start plus the nickname length. Example:
                    // time '12:00' and nickname 'ab' give the highlight at 6–8, the name at 9–11,
                    // the game at 12–16 and prizes from 20.
                    int endIndex2 = msg.getTime().length() + 1;
                    int nameStart2 = endIndex2 + 2;
                    String shenmiString = "";

                    shenmiString += context.getString(R.string.live_chat_zodiac, msg.getTime(), msg.getNickname());

                    shenmiString += " ";
                    // Each gift message is followed by a space, which the loop below covers with
                    // that gift's image.
                    for (ZodiacGiftInfo ginfo : msg.getGifts()) {
                        shenmiString = shenmiString + ginfo.getMessage() + " ";
                    }
                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder(shenmiString);
                    stringBuilder.setSpan(new ForegroundColorSpan(context
                                    .getResources().getColor(R.color.live_chat_time)), 0, msg.getTime().length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new ForegroundColorSpan(context
                                    .getResources().getColor(R.color.live_chat_congratulations)), endIndex2,
                            nameStart2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new ForegroundColorSpan(context
                                    .getResources().getColor(R.color.mb_live_chat_user_name)), nameStart2 + 1,
                            nameStart2 + 1 + msg.getNickname().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new ForegroundColorSpan(context
                                    .getResources().getColor(R.color.live_chat_gamename)), nameStart2 + 2 + msg.getNickname().length(),
                            nameStart2 + 6 + msg.getNickname().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    int start1 = nameStart2 + 10 + msg.getNickname().length();

                    // For each gift the message is coloured and the space after it gets the image
                    // from 'mgift<gid>', cached by gid; start1 then moves past the message and
                    // that space. A missing file starts a download on each such bind and leaves
                    // the space blank.
                    for (ZodiacGiftInfo ginfo : msg.getGifts()) {
                        int end1 = start1 + ginfo.getMessage().length();
                        stringBuilder.setSpan(new ForegroundColorSpan(context
                                        .getResources().getColor(R.color.live_chat_prizename)), start1, end1,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        String giftId = ginfo.getGid();
                        File folder2 = CommonUtil2.getGiftDir(context);
                        File file2 = new File(folder2, "/mgift" + giftId);
                        if (file2.exists()) {
                            if (nameSpanLruCache.get(giftId) == null) {
                                Bitmap bm = ImageLoader.getInstance().loadImageSync(
                                        "file://" + file2.getAbsolutePath());
                                EmojiSpan gifSpan = new EmojiSpan(context, bm, 0);
                                stringBuilder.setSpan(gifSpan, end1, end1 + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                nameSpanLruCache.put(giftId, gifSpan);
                            } else {
                                stringBuilder.setSpan(nameSpanLruCache.get(giftId), end1, end1 + 1,
                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                        } else {
                            downloadGiftList();
                        }
                        start1 = end1 + 1;
                    }
                    textHolder.textView.setText(stringBuilder);
                    break;
                case 26:// 砸金蛋
                    int endIndex3 = msg.getTime().length() + 1;
                    int nameStart3 = endIndex3 + 2;
                    String string2 = "";
                    List<GiftInfo> giftList = msg.getEggRewardList();
                    // Rewards are joined as '<num>个<name>' separated by ', '. For rewards (2, A)
                    // and (1, B) the text is '2个A, 1个B'; a null or empty list gives an empty
                    // string.
                    StringBuffer buffer = new StringBuffer();
                    if (giftList != null && giftList.size() > 0) {
                        for (int ind = 0; ind < giftList.size(); ind++) {
                            if (ind == giftList.size() - 1) {
                                buffer.append(giftList.get(ind).getNum() + "个" + giftList.get(ind).getName());
                            } else {
                                buffer.append(giftList.get(ind).getNum() + "个" + giftList.get(ind).getName() + ", ");
                            }
                        }
                    }
                    // With a positive award count, the lucky format also takes the award count and
                    // the award gift name.
                    if (msg.getAwardCount() > 0) {
                        string2 = context.getString(R.string.live_chat_glod_egg_luck, msg.getTime(),
                                msg.getNickname(), buffer.toString(), msg.getAwardCount() + "", msg.getAwardGiftName());
                    } else {
                        string2 = context.getString(R.string.live_chat_glod_egg, msg.getTime(), msg.getNickname(),
                                buffer.toString());
                    }

                    SpannableStringBuilder sBuilder = new SpannableStringBuilder(string2);
                    sBuilder.setSpan(new ForegroundColorSpan(context
                                    .getResources().getColor(R.color.live_chat_time)), 0, msg.getTime().length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    sBuilder.setSpan(new ForegroundColorSpan(context
                                    .getResources().getColor(R.color.live_chat_congratulations)), endIndex3,
                            nameStart3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    sBuilder.setSpan(new ForegroundColorSpan(context
                                    .getResources().getColor(R.color.mb_live_chat_user_name)), nameStart3 + 1,
                            nameStart3 + 1 + msg.getNickname().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    sBuilder.setSpan(new ForegroundColorSpan(context
                                    .getResources().getColor(R.color.live_chat_gamename)), nameStart3 + 2 + msg.getNickname().length(),
                            nameStart3 + 5 + msg.getNickname().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // The prize list starts nine characters past nameStart3 plus the nickname
                    // length. For time '12:00' and nickname 'ab', nameStart3 is 8, the game name
                    // spans 12–15 and the prize list starts at 19.
                    int start2 = nameStart3 + 9 + msg.getNickname().length();

                    int end2 = start2 + buffer.toString().length();
                    sBuilder.setSpan(new ForegroundColorSpan(context
                                    .getResources().getColor(R.color.live_chat_prizename)), start2, end2,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // The award tail has three runs: seven characters in the game-name colour
                    // starting one past the prize list, then five in the highlight colour, then
                    // one character skipped and the award count, gift name and three more
                    // characters in the prize colour. Example: end2 30, award gift 'X' and count 2
                    // give 31–38, 38–43 and 44–49.
                    if (msg.getAwardCount() > 0) {
                        int start3 = end2 + 1;
                        int end3 = start3 + 7;
                        sBuilder.setSpan(new ForegroundColorSpan(context
                                .getResources().getColor(R.color.live_chat_gamename)), start3, end3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        start3 = end3;
                        end3 += 5;
                        sBuilder.setSpan(new ForegroundColorSpan(context
                                .getResources().getColor(R.color.live_chat_congratulations)), start3, end3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        start3 = end3+1;
                        end3 = start3 + msg.getAwardGiftName().length() + String.valueOf(msg.getAwardCount()).length() + 3;
                        sBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_prizename)),
                                start3, end3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    textHolder.textView.setText(sBuilder);
                    break;
                case 90:// 球赛中奖
                    // Same scheme as case 26, but with a ten-character game-name run and prizes
                    // from thirteen characters past nameStart1 plus the nickname length.
                    int endIndex1 = msg.getTime().length() + 1;
                    int nameStart1 = endIndex1;
                    nameStart1 += 2;
                    String football = "";
                    if (msg.getAwardCount() > 0) {
                        football = context.getString(R.string.live_chat_luck_football_luck, msg.getTime(),
                                msg.getNickname(), msg.getGiftCount() + "", msg.getGiftName(), msg.getAwardCount() + "", msg.getAwardGiftName());
                    } else {
                        football = context.getString(R.string.live_chat_luck_football, msg.getTime(),
                                msg.getNickname(), msg.getGiftCount() + "", msg.getGiftName());
                    }
                    SpannableStringBuilder stringfootball = new SpannableStringBuilder(football);
                    stringfootball.setSpan(new ForegroundColorSpan(context
                            .getResources().getColor(R.color.live_chat_time)), 0, msg.getTime().length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringfootball.setSpan(new ForegroundColorSpan(context
                                    .getResources().getColor(R.color.live_chat_congratulations)), endIndex1,
                            nameStart1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringfootball.setSpan(new ForegroundColorSpan(context
                                    .getResources().getColor(R.color.mb_live_chat_user_name)), nameStart1 + 1,
                            nameStart1 + 1 + msg.getNickname().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringfootball.setSpan(new ForegroundColorSpan(context
                                    .getResources().getColor(R.color.live_chat_gamename)), nameStart1 + 2 + msg.getNickname().length(),
                            nameStart1 + 12 + msg.getNickname().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    int start4 = nameStart1 + 13 + msg.getNickname().length();

                    // The prize span covers the gift name, the count digits and three more
                    // characters; gift 'X' with count 12 gives a span 1 + 2 + 3 = 6 long.
                    int end4 = start4 + msg.getGiftName().length() + String.valueOf(msg.getGiftCount()).length() + 3;
                    stringfootball.setSpan(new ForegroundColorSpan(context
                                    .getResources().getColor(R.color.live_chat_prizename)), start4, end4,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    // The award tail uses the same runs of 7, 5, and count plus name plus 3 as
                    // case 26.
                    if (msg.getAwardCount() > 0) {
                        int start5 = end4+1;
                        int end5 = start5 + 7;
                        stringfootball.setSpan(new ForegroundColorSpan(context
                                .getResources().getColor(R.color.live_chat_gamename)), start5, end5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        start5 = end5;
                        end5 += 5;
                        stringfootball.setSpan(new ForegroundColorSpan(context
                                .getResources().getColor(R.color.live_chat_congratulations)), start5, end5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        start5 = end5+1;
                        end5 = start5 + msg.getAwardGiftName().length() + String.valueOf(msg.getAwardCount()).length() + 3;
                        stringfootball.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_prizename)),
                                start5, end5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    textHolder.textView.setText(stringfootball);
                    break;
                // The content is shown as is, in the system colour, with no spans and no click
                // name.
                case 1000:

                    textHolder.textView.setTextColor(context.getResources().getColor(R.color.mb_live_chat_system_default));
                    String content = msg.getContent();
                    SpannableStringBuilder privateBuilder = new SpannableStringBuilder(content);
                    textHolder.textView.setText(privateBuilder);
                    break;
                case 34:
                    textHolder.textView.setTextColor(context.getResources().getColor(
                            R.color.mb_live_chat_system_default));
                    // An empty type is a plain notice: the format gets the '系统消息：' label and the
                    // content. A room id other than '0' makes the whole text a RoomSpan; failing
                    // that, an activity URL makes it a UrlSpan; with neither, the text is plain.
                    if (TextUtils.isEmpty(msg.getType())) {
                        String nameString = context.getString(R.string.mb_live_chat_item_text_public, "系统消息：",
                                msg.getContent());

                        SpannableStringBuilder builder = new SpannableStringBuilder(nameString);
                        int timeLen = msg.getTime().length();
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context
                                .getResources().getColor(R.color.live_chat_description));
                        builder.setSpan(colorSpan, 0, timeLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        if (!"0".equals(msg.getRid())) {
                            RoomSpan span = new RoomSpan(msg.getRid(), msg.getIsplay(), msg.getRoomType());
                            builder.setSpan(span, 0, nameString.length(),
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        } else if (!TextUtils.isEmpty(msg.getActivityUrl())) {
                            UrlSpan urlSpan = new UrlSpan(msg.getActivityUrl());
                            builder.setSpan(urlSpan, 0, nameString.length(),
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }

                        textHolder.textView.setText(builder);
                    } else {
                        String type = msg.getType();
                        if ("1".equals(type)) {
                            String smallString = context.getString(R.string.mblive_chat_bonuses_text4, msg.getNickname(),
                                    msg.getDstusername(), msg.getGiftCount() + "", msg.getDstusername());
                            SpannableStringBuilder sbuilder = new SpannableStringBuilder(smallString);
                            // Offsets count literal runs expected in the format: '系统消息：' (5
                            // characters) before the first icon, '在' after the sender, '房间派发了' and
                            // '个' before the packet image, and '小红包~！' before the last icon.
                            // Example: sender 'ab', receiver 'cd' and count 10 give icons at 5, 9
                            // and 26 and the packet image at 20.
                            int smallbStart = 0 + "系统消息：".length();
                            int smallbEnd = smallbStart + 1;
                            // The first icon is the mystery icon for the nickname '神秘人', the
                            // receiver's anchor level when the sender and receiver names match,
                            // and the sender's wealth level otherwise. Every red-packet layout
                            // below repeats this choice.
                            if (msg.getNickname().equals("神秘人")) {
                                appendLevelSpan(sbuilder, -1, msg.getWealthlevel(), smallbStart, smallbEnd);
                            } else if (msg.getNickname().equals(msg.getDstusername())) {
                                appendLevelSpan(sbuilder, 0, msg.getDstlevel(), smallbStart, smallbEnd);
                            } else {
                                appendLevelSpan(sbuilder, 1, msg.getWealthlevel(), smallbStart, smallbEnd);
                            }

                            int smallaStart = smallbEnd + msg.getNickname().length() + "在".length();
                            int smallaEnd = smallaStart + 1;
                            appendLevelSpan(sbuilder, 0, msg.getDstlevel(), smallaStart, smallaEnd);

                            int imgPostion = smallaEnd + msg.getDstusername().length() + "房间派发了".length()
                                    + (msg.getGiftCount() + "").length() + "个".length();
                            int imgPostion2 = imgPostion + 1;
                            sbuilder.setSpan(new EmojiSpan(context, R.drawable.ns_small_bonuses, 1)
                                    , imgPostion, imgPostion2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                            int firstLevelPimitive = imgPostion2 + "小红包~！".length();
                            int firstLevePrimitive2 = firstLevelPimitive + 1;

                            appendLevelSpan(sbuilder, 0, msg.getDstlevel(), firstLevelPimitive, firstLevePrimitive2);
                            textHolder.textView.setText(sbuilder);
                        } else if ("2".equals(type)) { // 大红包
                            // Three layouts chosen by getSeconds(): exactly 3 uses
                            // mblive_chat_bonuses_text1 and makes the text a RoomSpan; any other
                            // positive value uses text2 with only the sender icon; zero or less
                            // uses text3 with a receiver icon and a closing icon.
                            if (msg.getSeconds() == 3) {
                                String bigRedString = context.getString(R.string.mblive_chat_bonuses_text1, msg.getNickname(),
                                        msg.getDstusername(), msg.getSeconds() + "", msg.getGiftCount() + "", "大红包");
                                SpannableStringBuilder sb = new SpannableStringBuilder(bigRedString);
                                int bigbStart = 0 + "系统消息：".length();
                                int bigbEnd = bigbStart + 1;
                                if (msg.getNickname().equals("神秘人")) {
                                    appendLevelSpan(sb, -1, msg.getWealthlevel(), bigbStart, bigbEnd);
                                } else if (msg.getNickname().equals(msg.getDstusername())) {
                                    appendLevelSpan(sb, 0, msg.getDstlevel(), bigbStart, bigbEnd);
                                } else {
                                    appendLevelSpan(sb, 1, msg.getWealthlevel(), bigbStart, bigbEnd);
                                }

                                int bigaStart = bigbEnd + msg.getNickname().length() + "在".length();
                                int bigaEnd = bigaStart + 1;
                                appendLevelSpan(sb, 0, msg.getDstlevel(), bigaStart, bigaEnd);

                                // The image index adds up the literal runs and the seconds and
                                // count digits. Example: sender 'ab', receiver 'cd', seconds 3 and
                                // count 5 give bigaEnd 10 and the image at 10+2+5+1+6+1+1 = 26.
                                int imgPostion = bigaEnd + msg.getDstusername().length()
                                        + "直播间准备".length() + (msg.getSeconds() + "").length()
                                        + "分钟之后派发".length() + (msg.getGiftCount() + "").length()
                                        + "个".length();
                                int imgPostion2 = imgPostion + 1;
                                sb.setSpan(new EmojiSpan(context, R.drawable.ns_big_bonuses, 1),
                                        imgPostion, imgPostion2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                int firstLevelPimitive = imgPostion2 + "大红包，见者有份，速来领红包！".length();
                                // The RoomSpan runs from getTime().length() to the end of the
                                // closing literal, and a tap enters the room with id getRid().
                                sb.setSpan(new RoomSpan(msg.getRid(), msg.getIsplay(), msg.getRoomType()),
                                        msg.getTime().length(), firstLevelPimitive, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                textHolder.textView.setText(sb);
                            } else if (msg.getSeconds() > 0) { // 多少分钟后的大红包
                                String bigRedString = context.getString(R.string.mblive_chat_bonuses_text2,
                                        msg.getNickname(), msg.getSeconds() + "", msg.getGiftCount() + "", "大红包");
                                SpannableStringBuilder sb = new SpannableStringBuilder(bigRedString);
                                int bigbStart = 0 + "系统消息：".length();
                                int bigbEnd = bigbStart + 1;
                                if (msg.getNickname().equals("神秘人")) {
                                    appendLevelSpan(sb, -1, msg.getWealthlevel(), bigbStart, bigbEnd);
                                } else if (msg.getNickname().equals(msg.getDstusername())) {
                                    appendLevelSpan(sb, 0, msg.getDstlevel(), bigbStart, bigbEnd);
                                } else {
                                    appendLevelSpan(sb, 1, msg.getWealthlevel(), bigbStart, bigbEnd);
                                }

                                // This format has no receiver, so the image index counts from the
                                // sender's name through '将在', the seconds digits, '分钟之后派发', the
                                // count digits and '个'.
                                int aStart = bigbEnd + msg.getNickname().length() + "将在".length()
                                        + (msg.getSeconds() + "").length() + "分钟之后派发".length()
                                        + (msg.getGiftCount() + "").length() + "个".length();
                                int aEnd = aStart + 1;
                                sb.setSpan(new EmojiSpan(context, R.drawable.ns_big_bonuses, 1), aStart, aEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                textHolder.textView.setText(sb);

                            } else {
                                String bigRedString = context.getString(R.string.mblive_chat_bonuses_text3,
                                        msg.getNickname(), msg.getDstusername(), msg.getGiftCount() + "", "大红包", msg.getNickname());
                                SpannableStringBuilder sb = new SpannableStringBuilder(bigRedString);
                                int bigbStart = 0 + "系统消息：".length();
                                int bigbEnd = bigbStart + 1;
                                if (msg.getNickname().equals("神秘人")) {
                                    appendLevelSpan(sb, -1, msg.getWealthlevel(), bigbStart, bigbEnd);
                                } else if (msg.getNickname().equals(msg.getDstusername())) {
                                    appendLevelSpan(sb, 0, msg.getDstlevel(), bigbStart, bigbEnd);
                                } else {
                                    appendLevelSpan(sb, 1, msg.getWealthlevel(), bigbStart, bigbEnd);
                                }

                                // Here '向' follows the sender's name, so the receiver icon sits
                                // one character past it, and the closing '大红包，感谢' run leads to the
                                // last icon.
                                int bigaStart = bigbEnd + msg.getNickname().length() + "向".length();
                                int bigaEnd = bigaStart + 1;
                                appendLevelSpan(sb, 0, msg.getDstlevel(), bigaStart, bigaEnd);

                                int imgPostion = bigaEnd + msg.getDstusername().length()
                                        + "直播间的所有用户派发了".length() + (msg.getGiftCount() + "").length()
                                        + "个".length();
                                int imgPostion2 = imgPostion + 1;
                                sb.setSpan(new EmojiSpan(context, R.drawable.ns_big_bonuses, 1),
                                        imgPostion, imgPostion2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                int firstLevelPimitive = imgPostion2 + "大红包，感谢".length();
                                int firstLevePrimitive2 = firstLevelPimitive + 1;

                                appendLevelSpan(sb, 0, msg.getDstlevel(), firstLevelPimitive, firstLevePrimitive2);
                                textHolder.textView.setText(sb);
                            }
                        } else if ("3".equals(type)) { // 财神红包
                            if (msg.getSeconds() == 3) {
                                String cairedString = context.getString(R.string.mblive_chat_bonuses_text1, msg.getNickname(),
                                        msg.getDstusername(), msg.getSeconds() + "", msg.getGiftCount() + "", "财神红包");
                                SpannableStringBuilder sb = new SpannableStringBuilder(cairedString);
                                int bigbStart = 0 + "系统消息：".length();
                                int bigbEnd = bigbStart + 1;
                                if (msg.getNickname().equals("神秘人")) {
                                    appendLevelSpan(sb, -1, msg.getWealthlevel(), bigbStart, bigbEnd);
                                } else if (msg.getNickname().equals(msg.getDstusername())) {
                                    appendLevelSpan(sb, 0, msg.getDstlevel(), bigbStart, bigbEnd);
                                } else {
                                    appendLevelSpan(sb, 1, msg.getWealthlevel(), bigbStart, bigbEnd);
                                }

                                int bigaStart = bigbEnd + msg.getNickname().length() + "在".length();
                                int bigaEnd = bigaStart + 1;
                                appendLevelSpan(sb, 0, msg.getDstlevel(), bigaStart, bigaEnd);

                                int imgPostion = bigaEnd + msg.getDstusername().length()
                                        + "直播间准备".length() + (msg.getSeconds() + "").length()
                                        + "分钟之后派发".length() + (msg.getGiftCount() + "").length()
                                        + "个".length();
                                int imgPostion2 = imgPostion + 1;
                                sb.setSpan(new EmojiSpan(context, R.drawable.ns_mammon_bonuses, 1), imgPostion, imgPostion2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                                int firstLevelPimitive = imgPostion2 + "财神红包，见者有份，速来领红包！".length();
                                sb.setSpan(new RoomSpan(msg.getRid(), msg.getIsplay(), msg.getRoomType()),
                                        msg.getTime().length(), firstLevelPimitive, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                textHolder.textView.setText(sb);
                            } else if (msg.getSeconds() > 0) {
                                String cairedString = context.getString(R.string.mblive_chat_bonuses_text2,
                                        msg.getNickname(), msg.getSeconds() + "", msg.getGiftCount() + "", "财神红包");
                                SpannableStringBuilder sb = new SpannableStringBuilder(cairedString);
                                int bigbStart = 0 + "系统消息：".length();
                                int bigbEnd = bigbStart + 1;
                                if (msg.getNickname().equals("神秘人")) {
                                    appendLevelSpan(sb, -1, msg.getWealthlevel(), bigbStart, bigbEnd);
                                } else if (msg.getNickname().equals(msg.getDstusername())) {
                                    appendLevelSpan(sb, 0, msg.getDstlevel(), bigbStart, bigbEnd);
                                } else {
                                    appendLevelSpan(sb, 1, msg.getWealthlevel(), bigbStart, bigbEnd);
                                }

                                int aStart = bigbEnd + msg.getNickname().length() + "将在".length()
                                        + (msg.getSeconds() + "").length() + "分钟之后派发".length()
                                        + (msg.getGiftCount() + "").length() + "个".length();
                                int aEnd = aStart + 1;
                                sb.setSpan(new EmojiSpan(context, R.drawable.ns_mammon_bonuses, 1), aStart, aEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                                textHolder.textView.setText(sb);
                            } else {
                                String cairedString = context.getString(R.string.mblive_chat_bonuses_text3,
                                        msg.getNickname(), msg.getDstusername(), msg.getGiftCount() + "", "财神红包", msg.getNickname());
                                SpannableStringBuilder sb = new SpannableStringBuilder(cairedString);
                                int bigbStart = 0 + "系统消息：".length();
                                int bigbEnd = bigbStart + 1;
                                if (msg.getNickname().equals("神秘人")) {
                                    appendLevelSpan(sb, -1, msg.getWealthlevel(), bigbStart, bigbEnd);
                                } else if (msg.getNickname().equals(msg.getDstusername())) {
                                    appendLevelSpan(sb, 0, msg.getDstlevel(), bigbStart, bigbEnd);
                                } else {
                                    appendLevelSpan(sb, 1, msg.getWealthlevel(), bigbStart, bigbEnd);
                                }

                                int bigaStart = bigbEnd + msg.getNickname().length() + "向".length();
                                int bigaEnd = bigaStart + 1;
                                appendLevelSpan(sb, 0, msg.getDstlevel(), bigaStart, bigaEnd);

                                int imgPostion = bigaEnd + msg.getDstusername().length()
                                        + "直播间的所有用户派发了".length() + (msg.getGiftCount() + "").length()
                                        + "个".length();
                                int imgPostion2 = imgPostion + 1;

                                sb.setSpan(new EmojiSpan(context, R.drawable.ns_mammon_bonuses, 1), imgPostion, imgPostion2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                                int firstLevelPimitive = imgPostion2 + "财神红包，感谢".length();
                                int firstLevePrimitive2 = firstLevelPimitive + 1;

                                appendLevelSpan(sb, 0, msg.getDstlevel(), firstLevelPimitive, firstLevePrimitive2);
                                textHolder.textView.setText(sb);
                            }
                        } else if ("5".equals(type)) { // 家族红包
                            if (msg.getSeconds() == 3) {
                                String cairedString = context.getString(R.string.mblive_chat_bonuses_text1, msg.getNickname(),
                                        msg.getDstusername(), msg.getSeconds() + "", msg.getGiftCount() + "", "家族红包");
                                SpannableStringBuilder sb = new SpannableStringBuilder(cairedString);
                                int bigbStart = 0 + "系统消息：".length();
                                int bigbEnd = bigbStart + 1;
                                if (msg.getNickname().equals("神秘人")) {
                                    appendLevelSpan(sb, -1, msg.getWealthlevel(), bigbStart, bigbEnd);
                                } else if (msg.getNickname().equals(msg.getDstusername())) {
                                    appendLevelSpan(sb, 0, msg.getDstlevel(), bigbStart, bigbEnd);
                                } else {
                                    appendLevelSpan(sb, 1, msg.getWealthlevel(), bigbStart, bigbEnd);
                                }

                                int bigaStart = bigbEnd + msg.getNickname().length() + "在".length();
                                int bigaEnd = bigaStart + 1;
                                appendLevelSpan(sb, 0, msg.getDstlevel(), bigaStart, bigaEnd);

                                int aEnd = bigaEnd + msg.getDstusername().length()
                                        + "直播间准备".length() + (msg.getSeconds() + "").length()
                                        + "分钟之后派发".length() + (msg.getGiftCount() + "").length()
                                        + "个".length();
                                int imgPostion2 = aEnd + 1;

                                sb.setSpan(new EmojiSpan(context, R.drawable.ns_mammon_bonuses, 1), aEnd, imgPostion2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                                int firstLevelPimitive = imgPostion2 + "家族红包，见者有份，速来领红包！".length();
                                sb.setSpan(new RoomSpan(msg.getRid(), msg.getIsplay(), msg.getRoomType()),
                                        msg.getTime().length(), firstLevelPimitive, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                textHolder.textView.setText(sb);

                            } else if (msg.getSeconds() > 0) {
                                String cairedString = context.getString(R.string.mblive_chat_bonuses_text2,
                                        msg.getNickname(), msg.getSeconds() + "", msg.getGiftCount() + "", "家族红包");
                                SpannableStringBuilder sb = new SpannableStringBuilder(cairedString);
                                int bigbStart = 0 + "系统消息：".length();
                                int bigbEnd = bigbStart + 1;
                                if (msg.getNickname().equals("神秘人")) {
                                    appendLevelSpan(sb, -1, msg.getWealthlevel(), bigbStart, bigbEnd);
                                } else if (msg.getNickname().equals(msg.getDstusername())) {
                                    appendLevelSpan(sb, 0, msg.getDstlevel(), bigbStart, bigbEnd);
                                } else {
                                    appendLevelSpan(sb, 1, msg.getWealthlevel(), bigbStart, bigbEnd);
                                }

                                int aStart = bigbEnd + msg.getNickname().length() + "将在".length()
                                        + (msg.getSeconds() + "").length() + "分钟之后派发".length()
                                        + (msg.getGiftCount() + "").length() + "个".length();
                                int aEnd = aStart + 1;
                                sb.setSpan(new EmojiSpan(context, R.drawable.ns_mammon_bonuses, 1), aStart, aEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                textHolder.textView.setText(sb);
                            } else {
                                String cairedString = context.getString(R.string.mblive_chat_bonuses_text3,
                                        msg.getNickname(), msg.getDstusername(), msg.getGiftCount() + "", "家族红包", msg.getNickname());
                                SpannableStringBuilder sb = new SpannableStringBuilder(cairedString);
                                int bigbStart = 0 + "系统消息：".length();
                                int bigbEnd = bigbStart + 1;
                                if (msg.getNickname().equals("神秘人")) {
                                    appendLevelSpan(sb, -1, msg.getWealthlevel(), bigbStart, bigbEnd);
                                } else if (msg.getNickname().equals(msg.getDstusername())) {
                                    appendLevelSpan(sb, 0, msg.getDstlevel(), bigbStart, bigbEnd);
                                } else {
                                    appendLevelSpan(sb, 1, msg.getWealthlevel(), bigbStart, bigbEnd);
                                }

                                int bigaStart = bigbEnd + msg.getNickname().length() + "向".length();
                                int bigaEnd = bigaStart + 1;
                                appendLevelSpan(sb, 0, msg.getDstlevel(), bigaStart, bigaEnd);

                                int aEnd = bigaEnd + msg.getDstusername().length()
                                        + "直播间的所有用户派发了".length() + (msg.getGiftCount() + "").length()
                                        + "个".length();
                                int imgPostion2 = aEnd + 1;

                                sb.setSpan(new EmojiSpan(context, R.drawable.ns_mammon_bonuses, 1), aEnd, imgPostion2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                int firstLevelPimitive = imgPostion2 + "家族红包，感谢".length();
                                int firstLevePrimitive2 = firstLevelPimitive + 1;

                                appendLevelSpan(sb, 0, msg.getDstlevel(), firstLevelPimitive, firstLevePrimitive2);
                                textHolder.textView.setText(sb);
                            }
                        } else if ("4".equals(type)) {
                            // Type '4' uses a format that also takes the time and a bracketed
                            // label, then the same choice between room link and URL link as the
                            // empty-type case.
                            String zhibo_closed = context.getString(R.string.live_chat_item_text_public, msg.getTime(), "【系统消息】", msg.getContent());
                            SpannableStringBuilder builder = new SpannableStringBuilder(zhibo_closed);
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context
                                    .getResources().getColor(R.color.live_chat_description));
                            builder.setSpan(colorSpan, 0, msg.getTime().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            if (!"0".equals(msg.getRid())) {
                                RoomSpan span = new RoomSpan(msg.getRid(), msg.getIsplay(), msg.getRoomType());
                                builder.setSpan(span, 0, zhibo_closed.length(),
                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            } else if (!TextUtils.isEmpty(msg.getActivityUrl())) {
                                UrlSpan urlSpan = new UrlSpan(msg.getActivityUrl());
                                builder.setSpan(urlSpan, 0, zhibo_closed.length(),
                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            }

                            textHolder.textView.setText(builder);
                        } else {
                            // Any other type is shown the same way as the empty-type case.
                            String nameString = context.getString(R.string.mb_live_chat_item_text_public, "系统消息：",
                                    msg.getContent());

                            SpannableStringBuilder builder = new SpannableStringBuilder(nameString);
                            int timeLen = msg.getTime().length();
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context
                                    .getResources().getColor(R.color.live_chat_description));
                            builder.setSpan(colorSpan, 0, timeLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            if (!"0".equals(msg.getRid())) {
                                RoomSpan span = new RoomSpan(msg.getRid(), msg.getIsplay(), msg.getRoomType());
                                builder.setSpan(span, 0, nameString.length(),
                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            } else if (!TextUtils.isEmpty(msg.getActivityUrl())) {
                                UrlSpan urlSpan = new UrlSpan(msg.getActivityUrl());
                                builder.setSpan(urlSpan, 0, nameString.length(),
                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            }

                            textHolder.textView.setText(builder);
                        }
                    }
                    break;
                default:
                    // Unknown message ids leave the text empty.
                    textHolder.textView.setText("");
                    break;
            }
            // Rows with a clickable name drop link handling so the whole text view receives taps;
            // other rows keep the LinkMovementMethod set above for their spans.
            if (!TextUtils.isEmpty(clickName)) {
                textHolder.textView.setMovementMethod(null);
            }
            // Bound for every text row, including rows with an empty name, so a logged-out viewer
            // tapping any text row gets the login prompt.
            textHolder.clickListener.bind(clickName, msg);
            textHolder.textView.setOnClickListener(textHolder.clickListener);
        }
        return v;

    }


    /**
     * Holder for TYPE_TEXT rows, kept as the row's tag. Its listener is created once per holder
     * and bound to each message the row shows.
     */
    public class TextHolder {
        public TextView textView;
        public NameClickListener clickListener = new NameClickListener();
    }

    /**
     * Shared by the sylario and caitiao layouts. collectView is looked up only for sylario rows, so it
     * stays null for caitiao rows.
     */
    public class SylarioHolder {
        public TextView textView;
        public NSGifView contentImage;
        public ImageView collectView;
        public NameClickListener clickListener = new NameClickListener();
    }

    /**
     * One per holder. bind swaps its target on each getView, so a single instance serves every
     * message the row displays over time.
     */
    public class NameClickListener implements View.OnClickListener {
        private String tagText;
        private ChatMessage msg;

        public void bind(String tagText, ChatMessage msg) {
            this.tagText = tagText;
            this.msg = msg;
        }

        /**
         * Logged out: the login dialog opens whatever the name. Logged in, with a name and not a
         * rapid repeat tap: a message with a non-zero target uid opens the report popup for the
         * two users, otherwise the sender's user menu.
         */
        @Override
        public void onClick(View v) {

            String name = tagText;
            if (NineShowApplication.currentUser == null) {
                CommonUtil2.showLoginDialog((Activity) context, NineShowApplication.appContext.getResources()
                        .getString(R.string.live_login_audience));
            } else if (!TextUtils.isEmpty(tagText) && !CommonUtil2.isFastClick()) {
                // The uid is turned into text, so it is never empty; the '0' comparison is what
                // separates messages without a target.
                String dstId = msg.getDstuid() + "";
                if (!TextUtils.isEmpty(dstId) && !"0".equals(dstId)) {
                    UserBase fromUser, toUser;
                    // When the current user sent the message, the roles are swapped so the other
                    // party comes first in the popup; otherwise sender and target keep their
                    // order.
                    if (msg.getUid() == NineShowApplication.currentUser.getUid()) {
                        fromUser = new UserBase(msg.getDstuid(), msg.getDstusername());
                        toUser = new UserBase(msg.getUid(), msg.getNickname());
                    } else {
                        fromUser = new UserBase(msg.getUid(), msg.getNickname());
                        toUser = new UserBase(msg.getDstuid(), msg.getDstusername());
                    }
                    showReportPopup(roomHost.getContentView(), context, fromUser, toUser);
                    return;
                } else {
                    String userId = String.valueOf(msg.getUid());
                    showUserMenu(userId, name);
                }
            }
        }
    }

    /**
     * 添加爱心标签span
     */
    public void appendLoveSpan(SpannableStringBuilder style, int loveLevel, int start, int end,
                               String text, int badge) {
        // Love badges have text drawn into the bitmap, so a cached span for resId is reused only
        // when resourceNameLruCache holds the same text; otherwise a new bitmap is drawn and both
        // caches are overwritten. Example: the same badge alternating between titles 'A' and 'B'
        // is rebuilt on each switch. When buildTextBitmap returns null, nothing is set or cached.
        int resId = CommonUtil2.getLoveBadgeRes(loveLevel, badge);
        if (resouceSpanLruCache.get(resId) == null) {
            Bitmap bm = buildTextBitmap(context, resId, text);
            if (bm != null) {
                EmojiSpan span = new EmojiSpan(context, bm);
                style.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                resouceSpanLruCache.put(resId, span);
                resourceNameLruCache.put(resId, text);
            }
        } else {
            if (resourceNameLruCache.get(resId).equals(text)) {
                style.setSpan(resouceSpanLruCache.get(resId), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                Bitmap bm = buildTextBitmap(context, resId, text);
                if (bm != null) {
                    EmojiSpan span = new EmojiSpan(context, bm);
                    style.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    resouceSpanLruCache.put(resId, span);
                    resourceNameLruCache.put(resId, text);
                }
            }
        }
    }

    public Bitmap buildTextBitmap(Context ctx, int rsRes, String text) {
        // Decodes the badge and makes a mutable copy, since Canvas needs a mutable bitmap and
        // decoded resources may be immutable. It then draws white text sized 8 times the display
        // density. Any exception, such as a failed decode or null text, yields null.
        Bitmap bm = null;
        try {
            Resources res = ctx.getResources();
            float scale = res.getDisplayMetrics().density;
            bm = BitmapFactory.decodeResource(res, rsRes);
            Bitmap.Config bitmapConfig = bm.getConfig();
            if (bitmapConfig == null) {
                bitmapConfig = Bitmap.Config.ARGB_8888;
            }
            bm = bm.copy(bitmapConfig, true);
            Canvas canvas = new Canvas(bm);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0xFFFFFFFF);
            paint.setTextSize((int) (8 * scale));

            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);

            // Positions are fractions of the bitmap size. Example: an 82×26 bitmap gives xOffset
            // 1, yOffset 1 and startY 13 − 3 = 10 (the half height uses integer division). One
            // character then starts at x 39, two at x 35, and longer text at x 26.
            double yOffset = bm.getHeight() / 26.0;
            double xOffset = bm.getWidth() / 82.0;
            double startY = bm.getHeight() / 2 - 3 * yOffset;
            if (text.length() == 1) {
                canvas.drawText(text, (float) (xOffset * 26 + 13 * yOffset),
                        (float) (startY + bounds.height() / 2), paint);
            } else if (text.length() == 2) {
                canvas.drawText(text, (float) (xOffset * 26 + 9 * yOffset),
                        (float) (startY + bounds.height() / 2), paint);
            } else {
                canvas.drawText(text, (float) (xOffset * 26), (float) (startY + bounds.height() / 2), paint);
            }

        } catch (Exception e) {
            bm = null;
        }

        return bm;
    }

    /**
     * 添加Vip span
     */
    public void appendVipSpan(SpannableStringBuilder style, long vipId, int start,
                              int end) {
        // The vip badge is decoded once per resource id, and the span is shared through
        // resouceSpanLruCache.
        int resId = CommonUtil2.getVipRes(vipId);
        if (resouceSpanLruCache.get(resId) == null) {
            Bitmap bm = BitmapFactory.decodeResource(context.getResources(), resId);
            EmojiSpan span = new EmojiSpan(context, bm);
            style.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            resouceSpanLruCache.put(resId, span);
        } else {
            style.setSpan(resouceSpanLruCache.get(resId), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 添加段位span
     */
    public void appendRankSpan(SpannableStringBuilder style, int dan, int grade,
                               int start, int end) {
        // Rank badge chosen by dan and grade. stripTags already removes '[rank] ' when either
        // value is 0 or getRankRes returns -1.
        int resId = CommonUtil2.getRankRes(dan, grade);
        if (resouceSpanLruCache.get(resId) == null) {
            Bitmap bm = BitmapFactory.decodeResource(context.getResources(), resId);
            EmojiSpan span = new EmojiSpan(context, bm);
            style.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            resouceSpanLruCache.put(resId, span);
        } else {
            style.setSpan(resouceSpanLruCache.get(resId), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 添加守护span
     */
    public void appendGuardSpan(SpannableStringBuilder style, long guardId,
                                int level, int start, int end) {
        // Guard badge chosen by guard id and level, cached by resource id like the other badges.
        int resId = CommonUtil2.getGuardRes(guardId, level);
        if (resouceSpanLruCache.get(resId) == null) {
            Bitmap bm = BitmapFactory.decodeResource(context.getResources(), resId);
            EmojiSpan span = new EmojiSpan(context, bm);
            style.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            resouceSpanLruCache.put(resId, span);
        } else {
            style.setSpan(resouceSpanLruCache.get(resId), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 添加等级span
     */
    public void appendLevelSpan(SpannableStringBuilder style, int type, int rikchlevel,
                                int start, int end) {
        // type -1 picks the mystery icon, 0 the anchor level icon and 1 the wealth level icon for
        // rikchlevel. Callers in this file pass only these three types; any other type leaves
        // resId at 0.
        int resId = 0;
        if (type == -1) {
            resId = R.drawable.mystery_level_icon;
        } else if (type == 0) {// 主播等级
            resId = CommonUtil2.getAnchorLevelRes(rikchlevel);
        } else if (type == 1) {// 富豪等级
            resId = CommonUtil2.getWealthLevelRes(rikchlevel);
        }
        if (resouceSpanLruCache.get(resId) == null) {
            Bitmap bm = BitmapFactory.decodeResource(context.getResources(), resId);
            EmojiSpan span = new EmojiSpan(context, bm);
            style.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            resouceSpanLruCache.put(resId, span);
        } else {
            style.setSpan(resouceSpanLruCache.get(resId), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Starts DownLoadService with the gift-list action and isReload set to true. Binds call it
     * whenever a gift or car image file is missing, so a scrolling list can start it repeatedly.
     */
    private void downloadGiftList() {
        ComponentName cn = new ComponentName(context, DownLoadService.class);
        Intent intent = new Intent(
                "com.ixvavel.sixninexiu.service.DownLoadService.getgiftlist");
        intent.setComponent(cn);
        intent.putExtra("isReload", true);
        context.startService(intent);
    }

    /**
     * Clickable span over a whole system line. A tap opens AdvertiseActivity with the URL in the
     * 'url' extra; the span is drawn in the system colour with an underline.
     */
    class UrlSpan extends ClickableSpan {

        private String url;

        public UrlSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(context, AdvertiseActivity.class);
            intent.putExtra("url", url);
            context.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(context.getResources().getColor(
                    R.color.mb_live_chat_system_default));
            ds.setUnderlineText(true);
        }
    }

    /**
     * A tap stops the host's timer, if there is a host, and enters the room. rid '99001' forces
     * room type 2, and because the field itself is overwritten, the change stays on this span for
     * later taps.
     */
    class RoomSpan extends ClickableSpan {

        private String rid;
        private String isPlay;
        private int roomType;

        public RoomSpan(String rid, String isPlay, int roomType) {
            this.rid = rid;
            this.isPlay = isPlay;
            this.roomType = roomType;
        }

        @Override
        public void onClick(View widget) {
            if (roomHost != null) {
                roomHost.stopTimer();
            }
            if ("99001".equals(rid + "")) {
                roomType = 2;
            }
            CommonUtil2.enterRoom(context, roomType, rid + "", 1, "");
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(context.getResources().getColor(
                    R.color.mb_live_chat_system_default));
            ds.setUnderlineText(true);
        }
    }

    /**
     * Types 0 and 1 both go to login. Type 2 goes to recharge for a logged-in user and to login
     * otherwise. The span is drawn in the highlight colour with no underline.
     */
    class SystemSpan extends ClickableSpan {

        private int type;

        public SystemSpan(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View widget) {
            switch (type) {
                case 0:
                    CommonUtil2.toLogin(context);
                    break;
                case 1:
                    CommonUtil2.toLogin(context);
                    break;
                case 2:
                    if (NineShowApplication.currentUser == null) {
                        CommonUtil2.toLogin(context);
                    } else {
                        CommonUtil2.toRecharge(context);
                    }
                    break;
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(context.getResources()
                    .getColor(R.color.public_selece_textcolor));
            ds.setUnderlineText(false); // 去掉下划线
        }
    }

    public SpannableStringBuilder buildColorBar(ChatMessage msg) {
        // Takes the text between the last '_' and the first '.gif' and wraps it as '
        // [#colorbar<text>#] ', which buildSpannable matches with the [#word#] pattern. Example:
        // content ending '_7.gif' gives ' [#colorbar7#] '. Callers must check that '.gif' comes
        // after the last '_', or substring throws.
        int subBegin = msg.getContent().lastIndexOf("_") + 1;
        int subEnd = msg.getContent().indexOf(".gif");
        String interContent = " " + "[#colorbar" + msg.getContent().substring(subBegin, subEnd) + "#]" + " ";
        return CommonUtil2.buildSpannable(context, interContent, "\\[#\\w+#\\]");
    }

    /**
     * 添加等级标签、守护标签， 昵称
     */
    public void appendNameSpans(String content, ChatMessage msg,
                                SpannableStringBuilder style, boolean hasPrivate) {
        // begin is where the nickname starts after the tag icons, and the name colour runs one
        // character past its end. With a target, the target colour starts three characters past
        // the name end and also runs one past the target name. Example: begin 8 with names 'ab'
        // and 'cd' gives 8–11 and 13–16.
        int begin = appendTagSpans(content, msg, style);
        int clickEndIndex = begin + formatNickname(msg.getNickname()).length();
        style.setSpan(
                new ForegroundColorSpan(context
                        .getResources().getColor(R.color.mb_live_chat_user_name)), begin,
                clickEndIndex + 1,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        if (hasPrivate) {
            int targetStartIndex = clickEndIndex + 3;
            int targetEndIndex = targetStartIndex + msg.getDstusername().length() + 1;
            style.setSpan(new ForegroundColorSpan(context
                            .getResources().getColor(R.color.mb_live_chat_user_name)), targetStartIndex,
                    targetEndIndex,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    public void appendEnterRoomSpans(String content, ChatMessage msg,
                                     SpannableStringBuilder style, boolean hasLoge) {
        // The name colour covers the identity prefix and the nickname together, since the formats
        // join them; the identity span repeats the first part of that range. A present account id
        // is coloured red from one past the name.
        int begin = appendTagSpans(content, msg, style);
        int clickEndIndex = begin;
        if (msg.getNickname() != null) {
            clickEndIndex += msg.getIntoRoomIdentity().length();
            clickEndIndex += msg.getNickname().length();

            style.setSpan(
                    new ForegroundColorSpan(context
                            .getResources().getColor(R.color.mb_live_chat_user_name)), begin,
                    clickEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        if (!TextUtils.isEmpty(msg.getIntoRoomIdentity())) {
            style.setSpan(
                    new ForegroundColorSpan(context
                            .getResources().getColor(R.color.mb_live_chat_user_name)), begin,
                    begin + msg.getIntoRoomIdentity().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        if (formatAccountId(msg).length() > 0) {
            style.setSpan(new ForegroundColorSpan(context
                            .getResources().getColor(R.color.mb_operation_manager_showinfo_red_font)),
                    clickEndIndex + 1,
                    clickEndIndex + formatAccountId(msg).length() + 1,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        }
        // Car image file 'car<carId>' in the gift directory, cached by car id. The car name starts
        // five characters after the account id's end: clickEndIndex 12 and account '[123]' put it
        // at 22. A missing file colours the name red instead and starts a download.
        if (hasLoge) {
            File folder = CommonUtil2.getGiftDir(context);
            File file = new File(folder, "/" + "car" + msg.getCarId());
            if (file.exists()) {
                if (carNameSpanLruCache.get(msg.getCarId()) == null) {
                    Bitmap bm = ImageLoader.getInstance().loadImageSync("file://" + file.getAbsolutePath());
                    EmojiSpan span = new EmojiSpan(context, bm, 1);
                    style.setSpan(span, clickEndIndex + formatAccountId(msg).length() + 5,
                            clickEndIndex + formatAccountId(msg).length() + 5 + msg.getCarName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    carNameSpanLruCache.put(msg.getCarId(), span);
                } else {
                    style.setSpan(carNameSpanLruCache.get(msg.getCarId()), clickEndIndex + formatAccountId(msg).length() + 5,
                            clickEndIndex + formatAccountId(msg).length() + 5 + msg.getCarName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            } else {
                style.setSpan(new ForegroundColorSpan(context
                                .getResources().getColor(R.color.live_chat_nickname_red)),
                        clickEndIndex + formatAccountId(msg).length() + 5,
                        clickEndIndex + formatAccountId(msg).length() + 5 + msg.getCarName().length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                downloadGiftList();
            }
        }
    }

    public int appendTagSpans(String content, ChatMessage msg,
                              SpannableStringBuilder style) {
        // Returns tagCount (1) plus tagEnd, the end offset of the last tag handled, and callers
        // use it as the nickname's start. For the nickname '神秘人', all present tags are folded into
        // one mystery icon from 0 to the summed tag lengths, plus one for each tag after the level
        // tag. Example: '[level]' and '[vip]' give 7 + 6 = 13, so the icon spans 0–13 and 14 is
        // returned.
        int tagCount = 1;
        int tagEnd = 0;
        if ("神秘人".equals(msg.getNickname())) {
            if (content.contains(levelTag)) {
                tagEnd = levelTag.length();
            }
            if (content.contains(rankTag)) {
                tagEnd += rankTag.length() + 1;
            }
            if (content.contains(guardTag)) {
                tagEnd += guardTag.length() + 1;
            }
            if (content.contains(vipTag)) {
                tagEnd += vipTag.length() + 1;
            }
            if (content.contains(loveTag)) {
                tagEnd += loveTag.length() + 1;
            }
            appendLevelSpan(style, -1, msg.getSrclevel(), 0, tagEnd);
        } else {
            // Otherwise each tag gets its own icon where it first occurs. tagEnd is overwritten by
            // each later check, so it ends as the end of the last tag in the order level, rank,
            // guard, vip, love, not necessarily the rightmost tag.
            if (content.contains(levelTag)) {
                tagEnd = levelTag.length();
                int levelType;
                // The room's artist gets an anchor level icon and everyone else a wealth level
                // icon. With no room info, the sender is treated as a viewer.
                if (roomHost.getRoomInfo() != null && msg.getUid() == roomHost.getRoomInfo().getArtistuid()) {
                    levelType = 0;
                } else {
                    levelType = 1;
                }
                // A missing level (-1) is derived from srcwealth and stored back on the message,
                // so later binds skip this step. If srcwealth is also -1, the method returns 1 at
                // once and no other tag is drawn; callers here pass text from stripTags, which
                // removes '[level]' in that case.
                if (msg.getSrclevel() == -1) {
                    if (msg.getSrcwealth() == -1) {
                        return 1;
                    }
                    if (levelType == 0) {
                        msg.setSrclevel(CommonUtil2.getAnchorLevel(msg.getSrcwealth() + ""));
                    } else {
                        msg.setSrclevel(CommonUtil2.getWealthLevel(Long.valueOf(msg.getSrcwealth())));
                    }
                }
                appendLevelSpan(style, levelType, msg.getSrclevel(), 0,
                        tagEnd);
            }
            if (content.contains(rankTag)) {
                int startIndex = content.indexOf(rankTag);
                tagEnd = startIndex + rankTag.length();
                appendRankSpan(style, msg.getDan(), msg.getGrade(),
                        startIndex, tagEnd);
            }
            if (content.contains(guardTag)) {
                int startIndex = content.indexOf(guardTag);
                tagEnd = startIndex + guardTag.length();
                appendGuardSpan(style, msg.getGuardId(), msg.getGuardLevel(),
                        startIndex, tagEnd);
            }
            if (content.contains(vipTag)) {
                int startIndex = content.indexOf(vipTag);
                tagEnd = startIndex + vipTag.length();
                appendVipSpan(style, msg.getVipId(), startIndex, tagEnd);
            }
            if (content.contains(loveTag)) {
                int startIndex = content.indexOf(loveTag);
                tagEnd = startIndex + loveTag.length();

                appendLoveSpan(style, msg.getLoveLevel(), startIndex,
                        tagEnd, msg.getSrcLoveTitle(), msg.getSrcLoveBadge());
            }
        }
        return tagCount + tagEnd;
    }

    public String stripTags(String needstripTagString, ChatMessage msg) {
        // Removes placeholder tags the sender lacks, so no raw '[tag]' text is shown. '[level]'
        // goes on its own when both level and wealth are -1; the other tags are removed together
        // with their trailing space, so a tag with no following space survives. Every occurrence
        // is replaced.
        String finalString = needstripTagString;
        if (msg.getSrclevel() == -1 && msg.getSrcwealth() == -1) {
            finalString = finalString.replace(levelTag, "");
        }
        // Only guard ids 90001–90004 and vip ids 800001–800004 keep their tags.
        if (msg.getGuardId() != 90001 && msg.getGuardId() != 90002 && msg.getGuardId() != 90003 && msg.getGuardId() != 90004) {
            finalString = finalString.replace(guardTag + " ", "");
        }
        if (msg.getVipId() != 800001 && msg.getVipId() != 800002 && msg.getVipId() != 800003 && msg.getVipId() != 800004) {
            finalString = finalString.replace(vipTag + " ", "");
        }
        // The love tag is removed when either the love level or the badge is 0.
        if (msg.getLoveLevel() == 0) {
            finalString = finalString.replace(loveTag + " ", "");
        }

        // The rank tag is removed when dan or grade is 0, or when getRankRes finds no resource
        // (-1).
        if (msg.getDan() == 0 || msg.getGrade() == 0 || CommonUtil2.getRankRes(msg.getDan(), msg.getGrade()) == -1) {
            finalString = finalString.replace(rankTag + " ", "");
        }

        if (msg.getSrcLoveBadge() == 0) {
            finalString = finalString.replace(loveTag + " ", "");
        }
        return finalString;
    }


    public void addMessage(ChatMessage cm) {
        // Collapses runs of low-wealth entry notices: when both the new message and the current
        // last one are such notices, the last one is replaced, so a burst leaves only the newest.
        // Example: [chat, enterA level 2] plus enterB level 1 becomes [chat, enterB], while a
        // level-5 entry would simply be appended. Every call notifies the list.
        if (messages != null && messages.size() > 0) {
            if (isLowWealthEnter(cm)) {
                ChatMessage last = messages.get(messages.size() - 1);
                if (isLowWealthEnter(last)) {
                    messages.remove(last);
                    messages.add(cm);
                } else {
                    messages.add(cm);
                }
            } else {
                messages.add(cm);
            }
        } else {
            messages.add(cm);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties both lists without notifying, so the list view keeps its old rows until
     * notifyDataSetChanged is next called.
     */
    public void clearMessages() {
        messages.clear();
        trimedMessages.clear();
    }

    /**
     * Entry notices (1001 or 1100) whose sender's wealth level is 3 or less.
     */
    public boolean isLowWealthEnter(ChatMessage cm) {
        return (cm.getMsgId() == 1001
                || cm.getMsgId() == 1100) && cm.getWealthlevel() <= 3;
    }

    public void trimMessages() {
        // 消息超过150条时只保留第140条之后的消息
        if (messages.size() > 150) {
            // With 151 messages, indices 140 to 150 are copied out, so 11 remain; at 150 or fewer
            // nothing changes. trimedMessages only buffers the copy.
            for (int index = 140; index < messages.size(); index++) {
                trimedMessages.add(messages.get(index));
            }
            messages.clear();
            messages.addAll(trimedMessages);
            trimedMessages.clear();
            notifyDataSetChanged();
        }
    }

    public void showUserMenu(String userId, String nickName) {
        // Needs a logged-in user and room info. The first int passed to show is 1 when the current
        // user is the room's artist, otherwise 2 for managers and 3 for others; the second is 4
        // when the target is the artist and 5 otherwise. Only artist targets get the room info,
        // and a non-artist opening the artist's menu passes an empty user id.
        if (operationDialog == null) {
            operationDialog = new MbOperationDialog();
        }
        if (NineShowApplication.currentUser.getUid() == roomHost.getRoomInfo().getArtistuid()) {
            if (!TextUtils.isEmpty(userId) && userId.equals(roomHost.getRoomInfo().getArtistuid() + "")) {
                operationDialog.show((Activity) context, 1, 4, roomHost.getRoomInfo(), null, roomHost.getRoomId(), userId, null, null, nickName, roomHost, 1);
            } else {
                operationDialog.show((Activity) context, 1, 5, null, null, roomHost.getRoomId(), userId, null, null, nickName, roomHost, 1);
            }
        } else {
            if (!TextUtils.isEmpty(userId) && userId.equals(roomHost.getRoomInfo().getArtistuid() + "")) {
                operationDialog.show((Activity) context, NineShowApplication.currentUser.getManagerLevel() > 0 ? 2 : 3,
                        4, roomHost.getRoomInfo(), null, roomHost.getRoomId(), "", null, null, nickName, roomHost, 1);
            } else {
                operationDialog.show((Activity) context, NineShowApplication.currentUser.getManagerLevel() > 0 ? 2 : 3,
                        5, null, null, roomHost.getRoomId(), userId, null, null, nickName, roomHost, 1);
            }
        }
    }

    /**
     * Drops car, badge and gift spans. resourceNameLruCache is kept; appendLoveSpan reads it only
     * after a badge span hit, and rebuilds on a miss.
     */
    public void clearCaches() {
        carNameSpanLruCache.evictAll();
        resouceSpanLruCache.evictAll();
        nameSpanLruCache.evictAll();
    }


    /**
     * 格式化用户ID, 没有则不显示
     */
    private String formatAccountId(ChatMessage msg) {
        String f = "";
        // Accepts ids of 1 to 7 characters and wraps them in brackets, so '12345' becomes
        // '[12345]'. A null, empty or longer id gives '', and then no account id is shown or
        // coloured.
        if (TextUtils.isEmpty(msg.getAccountid()) || msg.getAccountid().length() < 1
                || msg.getAccountid().length() > 7) {
            return f;
        }
        f += "[" + msg.getAccountid() + "]";
        return f;
    }

    private String formatNickname(String nckname) {
        // For a logged-in viewer, the name goes through CommonUtil2.resolveNickname together with
        // the viewer's own nickname; when logged out it is returned unchanged.
        String szString = "";
        if (NineShowApplication.currentUser != null) {
            szString = CommonUtil2.resolveNickname(nckname, NineShowApplication.currentUser
                    .getNickname());
        } else {
            szString = nckname;
        }

        return szString;
    }


    // 举报弹窗
    private LinearLayout popupLayout;
    private PopupWindow reportPopup;
    private View reportView;
    private TextView reportText;
    private TextView backlistText;
    private TextView cancelText;

    private void showReportPopup(View contentView, Context context, UserBase popUser, UserBase dstuser) {
        // Builds one popup and its views on the first call and reuses them afterwards. Listeners
        // are assigned again on each call, so they act on the two users of the latest call.
        if (context == null) {
            return;
        }
        if (reportView == null) {
            reportView = View.inflate(context, R.layout.popupwindow_report, null);
        }
        if (reportPopup == null) {
            reportPopup = new PopupWindow(reportView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            reportPopup.setFocusable(true);
            // A background drawable together with the focusable and outside-touchable settings
            // lets a tap outside the popup or the back key dismiss it.
            reportPopup.setBackgroundDrawable(new BitmapDrawable());
            reportPopup.setOutsideTouchable(true);
            popupLayout = (LinearLayout) reportView.findViewById(R.id.ll_pop);
            reportText = (TextView) reportView.findViewById(R.id.tv_report);
            backlistText = (TextView) reportView.findViewById(R.id.tv_pushto_backlist);
            cancelText = (TextView) reportView.findViewById(R.id.tv_cancel);
        }

        reportText.setText(popUser.getNickname());
        // The second entry shows '我' when the target is the current user. currentUser must be set
        // here, which NameClickListener checks before calling.
        backlistText.setText(dstuser.getUid() == NineShowApplication.currentUser.getUid() ? "我" : dstuser.getNickname());

        // Each name entry opens the user menu for its user and then registers popupCallback, so
        // the popup closes when that dialog hides.
        reportText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserMenu(popUser.getUid() + "", popUser.getNickname());
                if (operationDialog == null) {
                    operationDialog = new MbOperationDialog();
                }
                operationDialog.setOnHideListener(popupCallback);
            }
        });

        backlistText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserMenu(dstuser.getUid() + "", dstuser.getNickname());
                if (operationDialog == null) {
                    operationDialog = new MbOperationDialog();
                }
                operationDialog.setOnHideListener(popupCallback);
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reportPopup != null) {
                    reportPopup.dismiss();
                }
            }
        });

        // A tap on the outer layout also closes the popup.
        popupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reportPopup != null) {
                    reportPopup.dismiss();
                }
            }
        });
        // Anchored to the bottom of the room's content view with no offset.
        reportPopup.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * The face message whose collect button getView showed most recently. A tap on a different
     * face hides that message's button before toggling its own.
     */
    private ChatMessage pendingCollect = null;

    public void showSylarioOpenDialog() {
        // Asks the user to enable the feature. Confirming opens SubPageActivity with
        // SeatListFragment and toPage 3; cancelling does nothing.
        CommonUtil2.showConfirmDialog(context, "亲，您还没有开通斗图的功能,立即开通?", GiftConstants.DIALOG_TYPE, new CommonUtil2.ConfirmCallback() {
            @Override
            public void confirm(String s) {
                Intent intent = new Intent(context, SubPageActivity.class);
                intent.putExtra("CLASSFRAMENT", SeatListFragment.class);
                intent.putExtra("toPage", 3);
                context.startActivity(intent);
            }

            @Override
            public void cancle() {

            }
        });
    }

}
