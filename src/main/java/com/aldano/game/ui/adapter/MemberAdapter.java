/*
 * Lists corps members, each with a logo, a name and an action text. The label and click of that
 * action depend on whether the row is the signed-in user, found by comparing the member id as a
 * string with UserManager's uid. Clicks go to a MemberAdapterListener supplied by the owner, which
 * opens the leave or remove dialog; the adapter changes no data itself.
 */
package com.aldano.game.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.aldano.game.R;
import com.aldano.game.server.entry.Member;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import java.util.List;

/**
 * Members of the user's corps; the user's own row offers leaving, the others removal.
 */
public class MemberAdapter extends BaseRecyclerAdapter {

    private final Context context;

    /**
     * Dialog callbacks the owner implements. This adapter passes dissolve as false on every remove
     * request.
     */
    public interface MemberAdapterListener {
        void showRemoveMemberDialog(Member member, boolean dissolve);

        void showLeaveDialog(Member member);
    }

    /**
     * May be null. Clicks are read against this field at click time, so it can be set before or
     * after rows are bound.
     */
    private MemberAdapterListener memberAdapterListener;

    public void setMemberAdapterListener(MemberAdapterListener listener) {
        this.memberAdapterListener = listener;
    }

    public MemberAdapter(Context context, List<Member> items) {
        super(items);
        this.context = context;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object data) {
        ViewHolder h = (ViewHolder) holder;
        Member item = (Member) data;
        ImageLoader.getInstance().displayImage(item.getLogo(), R.drawable.ic_def_game, h.iv_logo);
        h.tv_name.setText(item.getName());
        // The id is converted to a string before comparing. For example, id 42 matches only a uid
        // of exactly "42", and a null uid never matches because equals(null) is false.
        final boolean self = String.valueOf(item.getId()).equals(UserManager.ins().getUid());
        h.tv_action.setText(self ? R.string.corps_member_leave : R.string.corps_member_remove);
        // A new listener is attached on each bind and replaces the old one, so a recycled row acts
        // on the member it currently shows.
        h.tv_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before a listener is set do nothing.
                if (memberAdapterListener == null) {
                    return;
                }
                if (self) {
                    memberAdapterListener.showLeaveDialog(item);
                } else {
                    memberAdapterListener.showRemoveMemberDialog(item, false);
                }
            }
        });
    }

    class ViewHolder extends BaseRecyclerViewHolder {
        ImageView iv_logo;
        TextView tv_name;
        TextView tv_action;

        ViewHolder(View itemView) {
            super(itemView);
            iv_logo = (ImageView) itemView.findViewById(R.id.iv_logo);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_action = (TextView) itemView.findViewById(R.id.tv_action);
        }
    }
}
