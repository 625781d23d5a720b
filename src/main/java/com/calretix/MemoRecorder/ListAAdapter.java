/*
 * Shows a list of recording names, one row each, with a checkbox, an icon and a detail line.
 * Per-row checked and highlighted flags live in two arrays sized to the list when the adapter is
 * built and are indexed by row position. Detail text and the actions behind icon and title taps
 * come from MP3Service by the same position, and checkbox changes are mirrored into
 * ListAQ.alCheck. Highlighted rows get a blue title and the second no-album icon.
 */
package com.calretix.MemoRecorder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

public class ListAAdapter extends ArrayAdapter<String> {
	List<String> items;
	boolean[] checked ;
	boolean[] highlighted; 
	LayoutInflater inflater;
	Drawable noImage;
	Drawable noImage2;
	Drawable inImage;
	Drawable outImage;
	
	public ListAAdapter(Context context, int resid, List<String> contents) {
		super(context, resid, contents);
      	// Inflater and drawables are taken from ListAQ.mThis, so that activity must already be set
      	// when the adapter is built.
      	inflater = (LayoutInflater)ListAQ.mThis.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		items = contents;		
		checked = new boolean[getCount()];
		highlighted = new boolean[getCount()];

		noImage = ContextCompat.getDrawable(ListAQ.mThis, R.drawable.no_album);
		noImage2 = ContextCompat.getDrawable(ListAQ.mThis, R.drawable.no_album2);
		inImage = ContextCompat.getDrawable(ListAQ.mThis, R.drawable.in);
		outImage = ContextCompat.getDrawable(ListAQ.mThis, R.drawable.out);

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public String getItem(int position) {
		return items.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		// Rows are recycled: a new row caches its child views in a ViewHolder stored as the row's
		// tag, and a reused row reads them back.
		if (convertView == null) {
			
			holder = new ViewHolder();
			v = inflater.inflate(R.layout.listitem, parent, false);
			holder.cName = v.findViewById(R.id.cName);
			holder.icon = v.findViewById(R.id.ivIcon);
			holder.tvTitle = v.findViewById(R.id.tvName);
			holder.tvDetail = v.findViewById(R.id.tvArt);
			holder.llTitle = v.findViewById(R.id.llTitle);			
			v.setTag(holder);
			 
		} else {
			holder = (ViewHolder) v.getTag();
		}

		// The position is set on the checkbox before setChecked runs, so a listener that fires
		// during rebinding reads this row's position, not the recycled row's old one.
		holder.cName.setTag(position + "");		
	
		final String str = items.get(position);
		// Listeners are set again on every bind so a recycled row acts on its current position.
		holder.icon.setOnClickListener(l -> {			
			MP3Service.moveMP3(position);
		});
		
		holder.llTitle.setOnClickListener(l -> {			
			ListAQ.mThis.goMemo(MP3Service.getFileNmlist(position), MP3Service.getUri(position), MP3Service.getFullPath(position));			
		});
		
		holder.tvTitle.setText(str);
		holder.tvDetail.setText(MP3Service.getDetail(position));
		if (highlighted[position]) {
			holder.tvTitle.setTextColor(Color.rgb(111, 130, 240));
			holder.icon.setImageDrawable(noImage2);
		}
		else {
			holder.tvTitle.setTextColor(Color.WHITE);
			holder.icon.setImageDrawable(noImage);			
		}

		holder.cName.setChecked(checked[position]);
		
		holder.cName.setOnCheckedChangeListener((buttonView, isChecked) -> {					
			buttonView.setVisibility(View.GONE);			
			// The position comes from the tag, not the captured variable, so the current row is
			// updated.
			int index = Integer.parseInt(buttonView.getTag() + "");
			checked[index] = isChecked;
			if (isChecked) {				
				// ListAQ.alCheck holds one entry per checked row, keyed and valued by the position
				// as text; unchecking removes the key.
				ListAQ.alCheck.put("" + index, index + "");
			} else {				
				ListAQ.alCheck.remove("" + index);
			}			
			
			buttonView.setVisibility(View.VISIBLE);
			
		});
		
		return v;
	}

	static class ViewHolder {
		CheckBox cName;
		ImageView icon;		
		TextView tvTitle;
		TextView tvDetail;		
		LinearLayout llTitle;
	}

}
