/*
 * A RecyclerView adapter that shows settings rows. Each row takes its icon and name from a
 * SettingContentBean and has a divider line under it, except the last row. Callers fill the list
 * with addAllData or empty it with clearData, and both redraw the whole list. A tap passes the
 * row's view, its position and the adapter's full list to the listener stored by
 * setmOnItemClickListener.
 */
package com.ralvavex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvavex.R;
import com.ralvavex.bean.SettingContentBean;

import java.util.ArrayList;
import java.util.List;

public class SettingContentAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Owned by the adapter. addAllData copies the caller's element references into it, so later
     * changes to the caller's list itself do not appear here.
     */
    private List<SettingContentBean> SettingContentList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position, List<SettingContentBean> datas);
    }

    public SettingContentAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends rather than replaces. Calling it twice without clearData shows both batches.
     */
    public void addAllData(List<SettingContentBean> datas) {
        SettingContentList.addAll(datas);
        notifyDataSetChanged();
    }


    public void clearData() {
        SettingContentList.clear();
        notifyDataSetChanged();
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new SettingContentView(View.inflate(context, R.layout.setting_content_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
        SettingContentView settingContentView = (SettingContentView) viewHolder;
        ImageView icon = settingContentView.icon;
        TextView name = settingContentView.name;
        ImageView next_icon = settingContentView.nextIcon;
        View line = settingContentView.line;

        // The position indexes straight into the backing list, so it must stay within
        // getItemCount.
        SettingContentBean settingContentBean = SettingContentList.get(position);
        icon.setImageResource(settingContentBean.getIcon());
        name.setText(settingContentBean.getName());
        // Only the final row hides its divider. With 4 rows, position 3 is GONE and positions 0 to
        // 2 are VISIBLE. Both branches set visibility because a recycled holder keeps whatever
        // state its previous bind left.
        if (position == SettingContentList.size() - 1) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
        // The listener is replaced on every bind, so a recycled holder always reports the position
        // it was bound to most recently.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the adapter's own list, not a copy, so the listener sees any later
                // addAllData or clearData.
                mOnItemClickListener.onItemClick(v, position, SettingContentList);
            }
        });
    }

    @Override
    public int getItemCount() {
        return SettingContentList.size();
    }

    /**
     * Looks up the child views once per inflated row so each bind does not search the tree again.
     */
    private class SettingContentView extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView name;
        private ImageView nextIcon;
        private View line;

        public SettingContentView(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.name);
            nextIcon = itemView.findViewById(R.id.next_icon);
            line = itemView.findViewById(R.id.line);
        }
    }
}
