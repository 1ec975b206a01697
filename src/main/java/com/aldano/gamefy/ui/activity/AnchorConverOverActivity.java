/*
 * Shows the status of one conversion order identified by the orderno extra. initView binds the
 * views and immediately requests the order detail. The callback parses the JSON with Gson into
 * AnchorDiamondProcess and fills the amount, bank and order-number texts. It then copies the step
 * entries into the list that ProcessListAdapter already holds before notifying the adapter. On a
 * non-200 code the list and the rel container are hidden instead, and tapping over closes the
 * screen.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Anchor;
import com.aldano.gamefy.server.entry.AnchorDiamondProcess;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.util.TimeUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONObject;

public class AnchorConverOverActivity extends BaseActivity{
    private String TAG="AnchorConverOverActivity";
    private RelativeLayout over;
    private TextView text1;
    private TextView text2;
    private TextView text3;
    /**
     * Defaults to 0 when the extra is absent, and is sent to the server as a decimal string.
     */
    private long orderno;
    private AnchorDiamondProcess anchorDiamondProcess;
    private ListView listview;
    /**
     * Shared by reference with the adapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    private ArrayList<AnchorDiamondProcess.ListEntity> list=new ArrayList<>();
    private ProcessListAdapter adapter;
    private RelativeLayout rel;
    public static void start(Context context, long orderno){
        Intent intent=new Intent(context,AnchorConverOverActivity.class);
        intent.putExtra("orderno",orderno);
        context.startActivity(intent);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_anchor_conver_over;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.over:
                finish();
                break;
        }
    }

    @Override
    public void initView() {
        orderno=getIntent().getLongExtra("orderno",0);
        rel= (RelativeLayout) findViewById(R.id.rel);
        listview= (ListView) findViewById(R.id.listview);
        listview.setDivider(null);
        listview.setCacheColorHint(Color.TRANSPARENT);
        adapter=new ProcessListAdapter(list);
        listview.setAdapter(adapter);

        over= (RelativeLayout) findViewById(R.id.over);
        over.setOnClickListener(this);
        text1= (TextView) findViewById(R.id.text1);
        text2= (TextView) findViewById(R.id.text2);
        text3= (TextView) findViewById(R.id.text3);
        // Issued last, so every view the callback writes to is already bound.
        API_Anchor.ins().anchorConverDetail(TAG,UserManager.ins().getUid(),""+orderno,callback);
    }

    @Override
    public void initData() {

    }

    private int getIds(int i){
        return getResources().getIdentifier("num"+i,"id", getPackageName());
    }
    JsonResponseCallback callback=new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsonResp, int errCode, String errMsg, int action, boolean isCache) {
            DLOG.e("errCode="+errCode);
            DLOG.e("errMsg="+errMsg);
            if (errCode == 200){
                // The whole response object is mapped, so its field names must match those of
                // AnchorDiamondProcess.
                anchorDiamondProcess=new Gson().fromJson(jsonResp.toString(),AnchorDiamondProcess.class);
                text1.setText(formatDouble(anchorDiamondProcess.getWithdraw_money())+"元");
                // Bank name, two spaces, the 尾号 label, then the bank number as the server sends
                // it.
                text2.setText(anchorDiamondProcess.getBank_name()+"  尾号"+anchorDiamondProcess.getBank_number());
                text3.setText(""+anchorDiamondProcess.getOrderno());
                // Clearing before adding keeps steps from being duplicated if the callback runs
                // more than once.
                list.clear();
                if (anchorDiamondProcess.getList().size()!=0){
                    list.addAll(anchorDiamondProcess.getList());
                }
                adapter.notifyDataSetChanged();
                // These views become visible only on success, so a failed load leaves them hidden.
                listview.setVisibility(View.VISIBLE);
                rel.setVisibility(View.VISIBLE);
            }else {
                listview.setVisibility(View.GONE);
                rel.setVisibility(View.GONE);
            }
            return false;
        }
    };
    // Converts an amount in cents to a two-decimal string.
    private String formatDouble(long l) {
        // Example: 12345 becomes 123.45 and 5 becomes 0.05; the pattern always keeps two decimals
        // and at least one integer digit.
        float f=l/100f;
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(f);
    }

    /**
     * Renders one row per step entry, with connector icons whose visibility depends on the row's
     * place in the list.
     */
    class ProcessListAdapter extends BaseAdapter{
        ArrayList<AnchorDiamondProcess.ListEntity> items;

        public ProcessListAdapter(ArrayList<AnchorDiamondProcess.ListEntity> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and then recycled; the ViewHolder stored in the tag saves
            // repeated findViewById calls.
            if (convertView==null){
                holder=new ViewHolder();
                convertView=View.inflate(AnchorConverOverActivity.this, R.layout.item_converover,null);
                holder.leftIcon= (ImageView) convertView.findViewById(R.id.item1);
                holder.rightIcon= (ImageView) convertView.findViewById(R.id.item2);
                holder.desc= (TextView) convertView.findViewById(R.id.jiesuan_des);
                holder.time= (TextView) convertView.findViewById(R.id.jiesuan_time);
                convertView.setTag(holder);
            }else {
                holder= (ViewHolder) convertView.getTag();
            }
            // The first item hides the leading icon, the last item hides the trailing one.
            if (items.size()==1){
                // A lone entry is both first and last, so both icons are hidden.
                holder.leftIcon.setVisibility(View.GONE);
                holder.rightIcon.setVisibility(View.GONE);
            }else if (items.size()==2){
                if (position==0){
                    holder.leftIcon.setVisibility(View.GONE);
                    holder.rightIcon.setVisibility(View.VISIBLE);
                }else {
                    holder.leftIcon.setVisibility(View.VISIBLE);
                    holder.rightIcon.setVisibility(View.GONE);
                }
            }else {
                // Example with three entries: row 0 shows only rightIcon, row 1 shows both, and
                // row 2 shows only leftIcon.
                if (position==0){
                    holder.leftIcon.setVisibility(View.GONE);
                    holder.rightIcon.setVisibility(View.VISIBLE);
                }else if (position==items.size()-1){
                    holder.leftIcon.setVisibility(View.VISIBLE);
                    holder.rightIcon.setVisibility(View.GONE);
                }else {
                    holder.leftIcon.setVisibility(View.VISIBLE);
                    holder.rightIcon.setVisibility(View.VISIBLE);
                }
            }
            holder.desc.setText(items.get(position).getTitle());
            // For status 1 the time is parsed as a numeric timestamp and formatted, and the raw
            // text is shown if parsing fails. Other statuses show the time text as is.
            if (items.get(position).getStatus()==1){
                try {
                    long time=Long.parseLong(items.get(position).getTime());
                    holder.time.setText(TimeUtil.formatAnchorConverTime(time));
                }catch (Exception e){
                    holder.time.setText(items.get(position).getTime());
                }
            }else {
                holder.time.setText(""+items.get(position).getTime());
            }

            return convertView;
        }
        /**
         * Caches the four child views of one inflated row.
         */
        class ViewHolder{
            ImageView leftIcon;
            ImageView rightIcon;
            TextView desc;
            TextView time;
        }
    }
}
