/*
 * Holds one gift's catalog data and the local animation state built for it. The JSON constructor
 * fills only the fields the server sends. gift_num, particle_path, frame_big_paths and
 * animationDrawable keep their initial values until other code sets them, and logToString reads
 * them back for logging.
 */
package com.aldano.gamefy.server.entry;

import com.aldano.gamefy.ui.widget.CopyableAnimationDrawable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Gift implements Serializable {
    private final static long serialVersionUID = -6651127398415326901L;
    /**
     * Values for gift_anim_type. 1 is also the default when neither the field nor the JSON sets
     * another value.
     */
    public static final int GIFT_ANIM_FRAME = 2;
    public static final int GIFT_ANIM_PARTICLE = 1;

    public int gift_id = 0;//礼物ID
    public int gift_order = 0;//排序
    public int gift_version = 0;//礼物版本
    public String gift_name = "";//礼物名称
    public int gift_price = 0;//礼物价格
    public int gift_discount_price = 0;//礼物折扣价格
    public int preview_frame_count = 0;//预览图帧数
    public int anim_frame_count = 0;//序列帧图片的总帧数
    public int preview_duration = 0;//预览图播放持续时间
    public int anim_frame_duration = 0;//序列帧的播放持续时间
    public String res_url = "";//礼物下载的地址
    public boolean is_discount = false;//是否有折扣价格
    public boolean is_activity = false;//是否活动礼物
    public String activity_icon = "";//活动礼物角标
    public String zip_md5 = "";//礼物zip文件MD5
    public CopyableAnimationDrawable animationDrawable = new CopyableAnimationDrawable();//礼物动画
    public int gift_num = 1;//礼物数量
    /**
     * Starts at 2 here, but the JSON constructor falls back to 0 when giftType is missing, so the
     * two ways of building a Gift give different defaults.
     */
    public int gift_type = 2;//礼物类型
    public int gift_anim_type = GIFT_ANIM_PARTICLE;//礼物动画类型(1.粒子动画，2.序列帧动画)
    public String particle_path = "";//礼物粒子动画配置文件路径
    public List<String> frame_big_paths = new ArrayList<>();//礼物大图路径

    public Gift() {

    }
    /**
     * A null obj leaves every field at its initializer value. Missing keys give 0 for numbers and
     * an empty string for text, except giftAnimType, which falls back to GIFT_ANIM_PARTICLE.
     */
    public Gift(JSONObject obj) {
        if (obj != null) {
            gift_id = obj.optInt("giftId", 0);
            gift_order = obj.optInt("giftOrder", 0);
            gift_version = obj.optInt("giftVersion", 0);
            gift_name = obj.optString("giftName");
            gift_anim_type = obj.optInt("giftAnimType", GIFT_ANIM_PARTICLE);
            gift_price = obj.optInt("giftPrice", 0);
            gift_discount_price = obj.optInt("giftDiscountPrice", 0);
            gift_type = obj.optInt("giftType",0);
            preview_frame_count = obj.optInt("previewFrameCount", 0);
            anim_frame_count = obj.optInt("animFrameCount", 0);
            preview_duration = obj.optInt("previewDuration", 0);
            anim_frame_duration = obj.optInt("animFrameDuration", 0);
            res_url = obj.optString("resUrl");
            // Both flags are true only for the exact value 1, so 2 or -1 reads as false;
            // is_activity comes from the isIcon key.
            is_discount = obj.optInt("isDiscount", 0) == 1;
            is_activity = obj.optInt("isIcon", 0) == 1;
            activity_icon = obj.optString("activityIcon");
            zip_md5 = obj.optString("zipMd5");
        }
    }

    /**
     * Builds a one-line summary for logs that reports the drawable and the path list as counts,
     * e.g. 12 frames and 3 paths print as animationDrawable=12 and frame_big_paths=3.
     */
    public String logToString() {
        StringBuilder builder = new StringBuilder();
        builder.append("gift_id="+gift_id);
        builder.append(" gift_name="+gift_name);
        builder.append(" gift_num="+gift_num);
        builder.append(" gift_price="+gift_price);
        builder.append(" animationDrawable="+animationDrawable.getNumberOfFrames());
        builder.append(" particle_path="+particle_path);
        builder.append(" frame_big_paths="+frame_big_paths.size());
        return builder.toString();
    }
}
