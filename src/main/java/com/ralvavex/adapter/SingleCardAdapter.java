/*
 * A BaseAdapter for a grid of nearby-user cards. Each cell loads the user's icon with Glide and
 * falls back to a bundled image on error, then shows a distance formatted by KLUtils.getDistance.
 * getView reuses recycled cells by keeping a SingleCardView holder in each inflated view's tag.
 * addAllData appends to the held list and clearData empties it, and each call is followed by
 * notifyDataSetChanged so the grid redraws.
 */
package com.ralvavex.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralvavex.R;
import com.ralvavex.bean.SingleCardBean;
import com.ralvavex.utils.KLUtils;

import java.util.ArrayList;
import java.util.List;

public class SingleCardAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Grows with each addAllData call until clearData empties it. getCount reports its size.
     */
    private List<SingleCardBean> singleCardList = new ArrayList<>();

    public void addAllData(List<SingleCardBean> datas) {
        singleCardList.addAll(datas);
        notifyDataSetChanged();
    }

    public void clearData() {
        singleCardList.clear();
        notifyDataSetChanged();
    }

    public SingleCardAdapter(Context mContext){
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return singleCardList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){

        SingleCardView viewHolder = null;

        // Only a new cell is inflated and tagged. A recycled convertView already carries its
        // holder in the tag, which is why the else branch can cast getTag back.
        if (convertView == null) {

            // Passing the parent with false gives the cell the grid's layout params without
            // attaching it; the grid attaches the returned view itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_single_card,parent,false);

            viewHolder = new SingleCardView(convertView);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (SingleCardView) convertView.getTag();
        }
//设置数据

        Glide.with(mContext).load(singleCardList.get(position).getIcon()).error(R.mipmap.single_card_test).into(viewHolder.icon);
        // Both the image and the text are set on every call, because a recycled cell still shows
        // the previous user's data.
        viewHolder.distance.setText(KLUtils.getDistance(singleCardList.get(position).getDistance()));
        return convertView;
    }

    /**
     * Used here only as a plain holder for the looked-up child views. BaseAdapter does not need
     * the RecyclerView type.
     */
    private class SingleCardView extends RecyclerView.ViewHolder{

        private ImageView icon;
        private ImageView sex;
        private ImageView online;
        private TextView distance;

        public SingleCardView(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            sex = itemView.findViewById(R.id.sex);
            online = itemView.findViewById(R.id.online);
            distance = itemView.findViewById(R.id.distance);
        }
    }
}
