/*
 * Shows a read-only rendering of a post from its arguments bundle: the content JSON, title,
 * picture paths and tag. bindData draws these under the signed-in user's avatar and nickname, with
 * the current time as the post time. The publish button hands the same stored values to the
 * hosting PublishActivity, so what is submitted is exactly what was given. updateArguments rebinds
 * new values into an existing view, so onCreateView must have run first.
 */
package com.aldano.gamefy.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.entry.Game;
import com.aldano.gamefy.server.entry.Items;
import com.aldano.gamefy.ui.activity.PublishActivity;
import com.aldano.gamefy.ui.view.MixedTextImageLayout;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.util.ClickUtil;
import com.aldano.library.util.TimeUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class PrePublishFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private TextView titleText, nickText, postTimeText;
    private RoundedImageView avatarImage;
    private MixedTextImageLayout contentLayout;
    private String contentJson, title;
    private ArrayList<String> picPaths;
    private Game.Tag selectedTag;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pre_publish, null);
        contentLayout = (MixedTextImageLayout) rootView.findViewById(R.id.textimageLayout);
        titleText = (TextView) rootView.findViewById(R.id.txt_title);

        avatarImage = (RoundedImageView) rootView.findViewById(R.id.iv_avatar);
        nickText = (TextView) rootView.findViewById(R.id.tv_nick);
        postTimeText = (TextView) rootView.findViewById(R.id.tv_post_time);

        rootView.findViewById(R.id.img_back).setOnClickListener(this);
        rootView.findViewById(R.id.txt_finish).setOnClickListener(this);
        rootView.findViewById(R.id.txt_publish).setOnClickListener(this);

        Bundle bundle = getArguments();
        bindData(bundle);
        return rootView;
    }

    public Game.Tag getSelectedTag() {
        return selectedTag;
    }

    private void bindData(Bundle bundle) {
        // Key "bundle" holds the Items JSON; it is parsed below only for display, while the raw
        // string is what gets submitted.
        contentJson = bundle.getString("bundle");
        title = bundle.getString("title");
        picPaths = bundle.getStringArrayList("pics");
        selectedTag = (Game.Tag) bundle.getSerializable("tag");

        Gson gson = new Gson();
        Items items = gson.fromJson(contentJson, Items.class);
        titleText.setText(title);

        ImageLoader.getInstance().loadImageWithDefault(getContext(), UserManager.ins().getAvatar(), R.drawable.ic_def_avatar, avatarImage);
        nickText.setText(UserManager.ins().getName());
        postTimeText.setText(TimeUtil.formatDate3(getContext(), System.currentTimeMillis()));
        // The layout converts the parsed items to HTML itself and then renders that HTML.
        contentLayout.setContent(contentLayout.itemsToHtml(items));
    }

    @Override
    public void onClick(View v) {
        // Taps that come too close together are ignored, so a double tap cannot submit twice.
        if (ClickUtil.isFastDoubleClick()) return;
        if (v.getId() == R.id.img_back) {
            getActivity().onBackPressed();
        } else if (v.getId() == R.id.txt_finish) {
            getActivity().onBackPressed();
        } else if (v.getId() == R.id.txt_publish) {
            // With no logged-in user the tap does nothing; the cast requires the host activity to
            // be a PublishActivity.
            if (UserManager.ins().isLogin()) {
                ((PublishActivity) getActivity()).submitPublish(picPaths, selectedTag, title, contentJson);
            }
        }
    }

    public void updateArguments(Bundle bundle) {
        // Existing child views are cleared first because bindData sets new content on the same
        // layout.
        contentLayout.removeAllViews();
        bindData(bundle);
    }
}
