/*
 * A RecyclerView adapter for a question's answer options, where selecting one clears the rest.
 * Each row shows the option letter and its text, and a background chosen from the bean's selected
 * flag. A tap sets that flag on the tapped bean only, redraws every row, and then tells the
 * optional listener which position was chosen along with the same list. addAllData replaces the
 * current options instead of appending to them.
 */
package com.ralvavex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvavex.R;
import com.ralvavex.bean.TestOptionBean;

import java.util.ArrayList;
import java.util.List;

public class TestOptionAdapter extends RecyclerView.Adapter {
    private Context context;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Holds the same bean objects the caller passed in. The selection flags changed on tap are
     * therefore visible through the caller's beans too.
     */
    private List<TestOptionBean> testOptionList = new ArrayList<>();

    public TestOptionAdapter(Context context) {
        this.context = context;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, List<TestOptionBean> datas);
    }


    public void addAllData(List<TestOptionBean> datas) {
        // Clearing first makes this a replace. The list is notified twice, once while empty and
        // once when filled.
        clearData();
        testOptionList.addAll(datas);
        notifyDataSetChanged();
    }


    public void clearData() {
        testOptionList.clear();
        notifyDataSetChanged();
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TestOptionView(LayoutInflater.from(context).inflate(R.layout.item_test_option, parent, false));
    }

    /**
     * setBackground(Drawable) exists only from API 16, which is the reason for the JELLY_BEAN
     * requirement.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        TestOptionView testOptionView = (TestOptionView) holder;
        LinearLayout root = testOptionView.root;
        TextView test_option_tv = testOptionView.test_option;
        final TestOptionBean testOptionEntity = testOptionList.get(position);
        // Joins the label and the text with a dot. Option "A" with content "Yes" shows "A.Yes".
        test_option_tv.setText(testOptionEntity.getOption() + "." + testOptionEntity.getOptionContent());
        // Both branches set a drawable because a recycled row would otherwise keep the background
        // of the option it showed before.
        if (testOptionEntity.isSelected()) {
            root.setBackground(context.getResources().getDrawable(R.drawable.test_option_selected_bg));

        } else {
            root.setBackground(context.getResources().getDrawable(R.drawable.test_option_normal_bg));
        }
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks every bean so that exactly one, the tapped position, ends up selected.
                // With 4 options and position 2 tapped, indexes 0, 1 and 3 become false.
                for (int i = 0; i < testOptionList.size(); i++) {
                    if (position == i) {
                        testOptionList.get(i).setSelected(true);
                    } else {
                        testOptionList.get(i).setSelected(false);
                    }
                }
                // A full refresh is needed because the row that was selected before can be
                // anywhere in the list and also has to change its background.
                notifyDataSetChanged();
                // The listener is optional. It runs after the flags are updated, so the list it
                // receives already shows the new selection.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position, testOptionList);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return testOptionList.size();
    }

    private class TestOptionView extends RecyclerView.ViewHolder {

        private LinearLayout root;
        private TextView test_option;

        public TestOptionView(@NonNull View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            test_option = itemView.findViewById(R.id.test_option);
        }
    }
}
