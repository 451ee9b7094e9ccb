/*
 * Shows one page of a full list of item maps in a list view. The adapter holds every row plus a
 * zero-based page number and page size, and only counts and binds the rows that fall on that page.
 * getCount works out how many rows the current page has. getView maps each on-screen position to
 * its row in the full list and fills one image and two texts from the "itemImage", "itemTitle" and
 * "itemText" keys.
 */
package com.cytarix.pec.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytarix.pec.spread.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PageAdapter extends BaseAdapter {   
	
    /**
     * Zero-based page number; page 0 covers rows 0 to viewCount-1.
     */
    private int index = 0;
    private Context mContext;   
    private ArrayList<HashMap<String, Object>> listItem;//直接接受所有的数据，然后从中选择自己需要显示的数据。   
    private int viewCount = 5;//每页显示的条数   
  
    public PageAdapter(Context context,  ArrayList<HashMap<String, Object>> list, int index, int viewCount){   
        mContext = context;   
        listItem = list;   
        this.index = index;// 页数   
        this.viewCount = viewCount;// 每页显示的条数   
    }   
    /**
     * Only stores the new page; getCount and getView pick it up on their next call.
     */
    public void setIndex(int index){
    	this.index = index;
    }
    @Override  
    public int getCount() {   
        // Rows on all earlier pages, e.g. page 2 with 10 per page gives 20; with 23 rows the
        // remainder 3 is under 10, so the page has 3 rows, otherwise a full viewCount.
        int ori = viewCount * index;// 2*10=20   
        // 如果以前每页记录数*索引的值与总记录数的差小于每页显示的记录数，说明不够一页   
        return listItem.size() - ori < viewCount ? listItem.size() - ori: viewCount;   
    }   
  
    @Override  
    public Object getItem(int position) {   
        return listItem.get(position);   
    }   
  
    @Override  
    public long getItemId(int position) {   
        return position;   
    }   
  
    @Override  
    public View getView(int position, View convertView, ViewGroup parent) {   
        // Binds row index*viewCount+position of the full list, e.g. page 2, position 1, 10 per
        // page is row 21; "itemImage" must hold an Integer resource id and the texts Strings or
        // the casts fail.
        viewHolder vh;   
        // The holder is kept in the view's tag, so the three child lookups run once per inflated
        // row and recycled rows reuse them.
        if (convertView == null) {   
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_view_item, null);   
            vh = new viewHolder();   
            vh.itemImage = (ImageView) convertView.findViewById(R.id.itemImage);   
            vh.itemTitle = (TextView) convertView.findViewById(R.id.itemTitle);   
            vh.itemText = (TextView) convertView.findViewById(R.id.itemText);   
            convertView.setTag(vh);   
        } else {   
            vh = (viewHolder) convertView.getTag();   
        }   
     // 以前每页的记录数*索引+位子来确定   
        vh.itemImage.setImageResource((Integer) listItem.get(index * viewCount+ position).get("itemImage"));   
        vh.itemTitle.setText((String) listItem.get(index * viewCount+ position).get("itemTitle"));   
        vh.itemText.setText((String)listItem.get(index * viewCount + position).get("itemText"));  
        return convertView;   
    }   
    /**
     * Caches a row view's three child views.
     */
    class viewHolder {   
        ImageView itemImage;   
        TextView itemTitle;   
        TextView itemText;   
    }   
  
}
