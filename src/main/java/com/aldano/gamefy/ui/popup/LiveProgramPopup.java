/*
 * Lists live programs in a right-side popup with pull-to-refresh; the data is fetched through
 * API_Live and rendered by LiveProgramPopAdapter. The constructor builds the list and starts the
 * first request through loadPrograms. Pull-to-refresh and the empty-state button send the same
 * request, and all of them land in responseCallback. That callback refills the programs list in
 * place, scrolls to the program flagged as on air and passes its title to the PlayerView. While
 * the popup is showing, the host activity window is dimmed to half alpha and restored on dismiss,
 * so the context must be an Activity.
 */
package com.aldano.gamefy.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.api.API_Live;
import com.aldano.gamefy.server.entry.Program;
import com.aldano.gamefy.ui.adapter.LiveProgramPopAdapter;
import com.aldano.gamefy.ui.view.PlayerView;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.util.ViewUtil;
import com.aldano.library.widget.EmptyLayout;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveProgramPopup extends PopupWindow implements PtrHandler {

    private Context context;
    private PtrClassicFrameLayout refreshLayout;
    private WrapRecyclerView programList;
    private EmptyLayout emptyLayout;

    private LiveProgramPopAdapter programAdapter;

    /**
     * Shared between the adapter and responseCallback. The callback clears and refills this same
     * list instance, so the adapter sees the new data after notifyDataSetChanged.
     */
    private List<Program> programs;

    private PlayerView playerView;

    public LiveProgramPopup(Context context, PlayerView playerView) {
        super();

        this.context = context;
        this.playerView = playerView;

        // Width is 45% of the screen width; for example, 1080 px gives 486 px. Height is the
        // screen height minus the status bar.
        setWidth(GamefyApp.getScreenWidth() * 45 / 100);
        setHeight(GamefyApp.getScreenHeight() - ViewUtil.getStatusBarHeight(context));
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
        setAnimationStyle(R.style.LiveProgramAnimationStyle);

        View view = LayoutInflater.from(context).inflate(R.layout.pop_live_program, null);
        setContentView(view);

        refreshLayout = view.findViewById(R.id.refresh_layout);
        programList = view.findViewById(R.id.rv_program);

        emptyLayout = new EmptyLayout(context, refreshLayout);
        // The loading state stays until the first response replaces it with content, the empty
        // view or the error view.
        emptyLayout.showLoading();
        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emptyLayout != null) {
                    emptyLayout.showLoading();
                }
                API_Live.ins().getLiveProgram("LiveHallActivity", responseCallback);
            }
        });

        refreshLayout.setPtrHandler(this);
        loadPrograms();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull is allowed only when the recycler view is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, programList, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        API_Live.ins().getLiveProgram("LiveHallActivity", responseCallback);
    }

    /********************************* request **************************************/

    public void loadPrograms() {
        // Reuses the existing list when there is one and empties it; a fresh layout manager and
        // adapter are attached on each call.
        if (programs == null) {
            programs = new ArrayList<>();
        } else {
            programs.clear();
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        programList.setLayoutManager(layoutManager);
        programAdapter = new LiveProgramPopAdapter(context, programs);
        programList.setAdapter(programAdapter);
        API_Live.ins().getLiveProgram("LiveHallActivity", responseCallback);
    }

    JsonResponseCallback responseCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject json, int code, String msg, int ResultId, boolean cache) {
            // Ends the pull-to-refresh indicator for every response, whether it succeeded or not.
            refreshLayout.refreshComplete();
            if (code == 200 && json != null) {
                if (programs == null) {
                    programs = new ArrayList<>();
                } else {
                    programs.clear();
                }
                // Reset so that, when no program is on air, the list scrolls to position 0 and the
                // player title becomes empty.
                currentIndex = 0;
                currentTitle = "";
                JSONArray list = json.optJSONArray("list");
                if (list != null && list.length() > 0) {
                    Gson gson = new Gson();
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject jsonObject = list.optJSONObject(i);
                        Program program = gson.fromJson(jsonObject.toString(), Program.class);
                        // Remember the program currently on air
                        if (program.isNow()) {
                            // If several programs report isNow, the last one in the list wins.
                            currentIndex = i;
                            currentTitle = program.getTitle();
                        }
                        programs.add(program);
                    }
                }
                programAdapter.notifyDataSetChanged();
                programList.scrollToPosition(currentIndex);
                playerView.setTitle(currentTitle);
                if (programs.size() > 0) {
                    emptyLayout.showContent();
                } else {
                    emptyLayout.showEmpty();
                }
            } else {
                // A non-200 code or a null body leaves the current list untouched and lets
                // EmptyLayout pick the view from the code.
                emptyLayout.showEmptyOrError(code);
            }
            return false;
        }
    };

    /**
     * Written and read only inside responseCallback while a response is handled.
     */
    private int currentIndex = 0;
    private String currentTitle = "";


    public void showAtRight(View parent) {
        if (!isShowing()) {
            showAtLocation(parent, Gravity.RIGHT, 0, 0);
            // Dims the activity behind the popup; dismiss sets the alpha back to 1.
            setWindowAlpha(0.5f);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        setWindowAlpha(1f);
    }

    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }
}
