/*
 * Shows a drop-down 200dp tall that lists Program items vertically through ProgramAdapter in a
 * WrapRecyclerView. The constructor stores the list, builds the window and then calls
 * setupRecycler to attach a layout manager and adapter. A null list is replaced with an empty one,
 * so the adapter always receives a list. showDropDown opens the window below its anchor and does
 * nothing when it is already open.
 */
package com.aldano.gamefy.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Program;
import com.aldano.gamefy.ui.adapter.ProgramAdapter;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.widget.recycle.WrapRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ProgramPopup extends PopupWindow {

    private ProgramAdapter programAdapter;
    private List<Program> programs;
    private WrapRecyclerView recyclerView;
    private Context context;

    public ProgramPopup(Context context, List<Program> programs) {
        this.context = context;
        this.programs = programs;
        setWidth(GamefyApp.getScreenWidth());
        // The fixed height is 200dp converted to pixels for the current screen density.
        setHeight(PhoneUtil.dip2px(this.context, 200.0F));
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
        setAnimationStyle(R.style.ProgramAnimationStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_program, null);
        setContentView(view);
        recyclerView = view.findViewById(R.id.rv_program);
        setupRecycler();
    }

    /**
     * Each call builds a new layout manager and adapter over the current programs list, replacing
     * the ones already attached.
     */
    public void setupRecycler() {
        if (programs == null) {
            // Replacing null keeps the adapter from getting a null list; it then shows no rows.
            programs = new ArrayList<>();
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(layoutManager);
        programAdapter = new ProgramAdapter(context, programs);
        this.recyclerView.setAdapter(programAdapter);
    }

    public void showDropDown(View anchor) {
        if (!this.isShowing()) {
            // showAsDropDown places the window just below the anchor's bottom-left corner.
            this.showAsDropDown(anchor);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 屏幕透明度0.0-1.0 1表示完全不透明
     */
    public void setWindowAlpha(float bgAlpha) {
        // The cast throws ClassCastException if the context is not an Activity.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }


}
