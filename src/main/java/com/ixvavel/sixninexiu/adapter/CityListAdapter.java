/*
 * Lists cities with a letter header above the first city of each pinyin initial. Tapping a city
 * records it in static fields of NineShowApplication and finishes the host Activity.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.QuickData;

import java.util.ArrayList;

public class CityListAdapter extends BaseAdapter {
	private Context context ;
	private ArrayList<QuickData> quickData;
	
	public CityListAdapter(Context context,ArrayList<QuickData> quickData){
		this.context = context;
		this.quickData = quickData;
	}

	@Override
	public int getCount() {
		// getCount tolerates a null list, but getItem and getView index the list directly.
		if(quickData == null || quickData.size() == 0){
			return 0;
		}
		return quickData.size();
	}

	@Override
	public Object getItem(int poisition) {
		return quickData.get(poisition);
	}

	@Override
	public long getItemId(int poisition) {
		return poisition;
	}

	@Override
	public View getView(int poisition, View convertView, ViewGroup viewgroup) {
		final QuickData city = quickData.get(poisition);
		
		CityViewHolder holder = null;
		if (convertView == null) {
			holder = new CityViewHolder();
			convertView = View.inflate(context, R.layout.list_quickindex_item, null);
			holder.quickIndex = (TextView) convertView.findViewById(R.id.quick_index);
			holder.cityName = (TextView) convertView.findViewById(R.id.city_name);
			holder.simpleContent = (LinearLayout) convertView.findViewById(R.id.simple_content);
			convertView.setTag(holder);
		} else {
			holder = (CityViewHolder) convertView.getTag();
		}
		
		// Each city's pinyin must be non-empty, since charAt(0) throws on an empty string.
		String oneChar = "" + city.getPinyin().charAt(0);
		
		// The header shows only when the initial differs from the previous row's, so the list must
		// be sorted by pinyin. With beijing, baoding and chengdu, the header shows b, is hidden,
		// then shows c. The comparison is case-sensitive.
		if(poisition > 0){
			String preChar = "" + quickData.get(poisition - 1).getPinyin().charAt(0);
			if(TextUtils.equals(oneChar , preChar)){
				holder.quickIndex.setVisibility(View.GONE);
			}else{
				holder.quickIndex.setVisibility(View.VISIBLE);
				holder.quickIndex.setText(oneChar);
			}
		}else{
			holder.quickIndex.setVisibility(View.VISIBLE);
			holder.quickIndex.setText(oneChar);
		}
		
		holder.cityName.setText(city.getName());
		
		holder.simpleContent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The choice is passed back through static fields rather than a result Intent, and
				// the finish cast requires the context to be an Activity.
				NineShowApplication.isCityChosen = true;
				NineShowApplication.chosenCityName = city.getName();
				((Activity)context).finish();
			}
		});
		
		return convertView;
	}
	
	class CityViewHolder {
		TextView quickIndex;
		TextView cityName;
		LinearLayout simpleContent;
	}

}
