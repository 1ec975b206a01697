/*
 * Wraps a rounded avatar and a small badge overlay that both come from one inflated layout, and
 * picks the badge drawable from two integer flags. Each constructor runs initViews, so both child
 * references are set before any other method is called.
 */
package com.aldano.game.future.usercenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aldano.game.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class RoundedAuthImageView extends RelativeLayout {
    private RoundedImageView roundAvatar;
    private ImageView authIcon;
    private int authType=0;
    private int authSubType=0;
    public RoundedAuthImageView(Context context) {
        super(context);
        initViews(context);
    }

    public RoundedAuthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RoundedAuthImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * The layout is inflated with a null parent and then added, so it sits as a single child
     * inside this RelativeLayout.
     */
    private void initViews(Context context){
        View view=View.inflate(context, R.layout.cell_round_icon,null);
        this.addView(view);
        roundAvatar=view.findViewById(R.id.iv_avatar);
        authIcon=view.findViewById(R.id.iv_auth);
    }
    /**
     * Hides the badge as a side effect, so a caller that only wants the plain avatar gets no
     * overlay.
     */
    public RoundedImageView getIv_avatar() {
        authIcon.setVisibility(GONE);
        return roundAvatar;
    }

    /**
     * auth_type 1 takes precedence. With (1,1) the first drawable is used, with (0,1) the second,
     * and with (0,0) the badge is hidden.
     */
    public void setAuthBadge(int auth_type,int sub_auth_type){
        if(auth_type==0 &&sub_auth_type==0){
            authIcon.setVisibility(GONE);
        }else{
            authIcon.setVisibility(VISIBLE);
            if(auth_type==1){
                authIcon.setBackgroundResource(R.drawable.ic_qiyerenzheng);
            }else if(sub_auth_type==1){
                authIcon.setBackgroundResource(R.drawable.ic_gerenrenzheng);
            }
        }
    }
    /**
     * Applies the same selection rules as setAuthBadge, using the small variant of each drawable.
     */
    public void setAuthBadgeSmall(int auth_type,int sub_auth_type){
        if(auth_type==0 &&sub_auth_type==0){
            authIcon.setVisibility(GONE);
        }else{
            authIcon.setVisibility(VISIBLE);
            if(auth_type==1){
                authIcon.setBackgroundResource(R.drawable.ic_qiyerenzheng_small);
            }else if(sub_auth_type==1){
                authIcon.setBackgroundResource(R.drawable.ic_gerenrenzheng_small);
            }
        }
    }
}
