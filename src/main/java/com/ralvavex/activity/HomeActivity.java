/*
 * Hosts the three-tab main screen: a pager of home, test and mine fragments under a bottom bar of
 * icon-and-text tabs. Both tab taps and page changes go through selectTab, which restyles the bar
 * and moves the pager, so the bar and the page stay matched. Creating it sets a global flag that
 * the login screen checks before opening another home screen. An intent extra can open it on the
 * mine tab, and destroying it cancels its tagged HTTP requests and ends the process.
 */
package com.ralvavex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvavex.R;
import com.ralvavex.constants.KLConstant;
import com.ralvavex.fragment.HomeFragment;
import com.ralvavex.fragment.MineFragment;
import com.ralvavex.fragment.TestFragment;
import com.ralvavex.view.NoScrollViewPager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends FragmentActivity
        implements View.OnClickListener {

    /**
     * Each tab has an icon and a label, and selectTab restyles them as pairs.
     */
    private ImageView mIvHome;
    private TextView mTvHome;

    private ImageView mIvTest;
    private TextView mTvTest;

    private ImageView mIvMine;
    private TextView mTvMine;

    private NoScrollViewPager mViewPager;
    /**
     * List order fixes the tab indices: 0 home, 1 test, 2 mine.
     */
    private List<Fragment> mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // LoginActivity reads this flag to avoid opening a second home screen.
        KLConstant.HOME_ACTIVITY_CREATE = true;

        initView();
        initData();

    }

    private void initView() {
        mViewPager = findViewById(R.id.noscroll_viewpager);

        mIvHome = findViewById(R.id.img_home);
        mIvTest = findViewById(R.id.img_test);
        mIvMine = findViewById(R.id.img_mine);

        mTvHome = findViewById(R.id.text_home);
        mTvTest = findViewById(R.id.text_test);
        mTvMine = findViewById(R.id.text_mine);

        findViewById(R.id.tab_home).setOnClickListener(this);
        findViewById(R.id.tab_test).setOnClickListener(this);
        findViewById(R.id.tab_mine).setOnClickListener(this);
    }

    private void initData() {

        mFragment = new ArrayList<>();
        mFragment.add(new HomeFragment());
        mFragment.add(new TestFragment());
        mFragment.add(new MineFragment());

        // The adapter serves the fixed fragments from mFragment by position.
        FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragment.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragment.get(position);
            }
        };

        // A limit equal to the page count, 3, keeps every fragment alive while switching tabs.
        mViewPager.setOffscreenPageLimit(mFragment.size());
        mViewPager.setAdapter(mAdapter);
        mViewPager.setNoScroll(true);

        // When the page changes by any means, the tab bar follows.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This may call setCurrentItem for the page that is already selected. ViewPager
                // treats that as no change, so selectTab and this listener do not keep calling
                // each other.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Only once the pager has its adapter can it move to the mine page.
        if (getIntent().getBooleanExtra("icClickUserIcon", false)) {
            selectTab(2);
        }
    }


    @Override
    protected void onResume() {

        super.onResume();
    }


    /**
     * Each tab container maps to the matching pager index.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_home:
                selectTab(0);
                break;
            case R.id.tab_test:
                selectTab(1);
                break;
            case R.id.tab_mine:
                selectTab(2);
                break;
        }
    }

    /**
     * Sets all three tabs to normal, then highlights only the chosen one, and moves the pager. An
     * index outside 0 to 2 leaves every tab normal and still goes to setCurrentItem.
     */
    private void selectTab(int index) {
        //重置选项
        mIvHome.setImageResource(R.mipmap.tab_home_normal);
        mIvTest.setImageResource(R.mipmap.tab_test_normal);
        mIvMine.setImageResource(R.mipmap.tab_mine_normal);

        mTvHome.setTextColor(this.getResources().getColor(R.color.normal_text_color));
        mTvTest.setTextColor(this.getResources().getColor(R.color.normal_text_color));
        mTvMine.setTextColor(this.getResources().getColor(R.color.normal_text_color));

        switch (index) {
            case 0:
                mIvHome.setImageResource(R.mipmap.tab_home_selected);
                mTvHome.setTextColor(getResources().getColor(R.color.main_color));
                break;
            case 1:
                mIvTest.setImageResource(R.mipmap.tab_test_selected);
                mTvTest.setTextColor(getResources().getColor(R.color.main_color));
                break;
            case 2:
                mIvMine.setImageResource(R.mipmap.tab_mine_selected);
                mTvMine.setTextColor(getResources().getColor(R.color.main_color));
                break;
        }

        mViewPager.setCurrentItem(index);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen, and the key event is still passed on to super.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending requests that were tagged with this activity.
        OkHttpUtils.getInstance().cancelTag(this);
        // Ends the whole process, so the static state of other screens goes with it.
        System.exit(0);
    }
}
