/*
 * Shows one permission across three swipeable pages: its details, the apps granted it and the apps
 * denied it. The permission name comes from the launching intent's "permission" extra and is
 * handed to all three fragments in one argument Bundle. Tapping a tab header and swiping the pager
 * both run the same highlight logic, so the header colors, the underline views, mCurrentTab and
 * the pager's page stay in step. Index 0 is details, 1 is granted and 2 is denied. If the app-wide
 * package list is missing, the screen hands off to WelcomeActivity before any view is built.
 */
package com.gallevia.apkextract.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gallevia.apkextract.MyApplication;
import com.gallevia.apkextract.R;
import com.gallevia.apkextract.data.AppInfo;
import com.gallevia.apkextract.fragment.DeniedAppFragment;
import com.gallevia.apkextract.fragment.GrantedAppFragment;
import com.gallevia.apkextract.fragment.PermissionDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class PermissionDetailActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Tab header labels. The selected one is drawn in title_color and the other two in
     * cs_text_grey.
     */
    private TextView mDetail;
    private TextView mGranted;
    private TextView mNoGranted;
    private ImageView mBackButton;
    /**
     * Underline strips beneath the three headers, colored the same way as their labels.
     */
    private View mDetailView;
    private View mGrantedView;
    private View mNoGrantedView;
    private List<AppInfo> mGrantedPermissionAppList;
    /**
     * Index of the selected page, from 0 to 2. Because it is static, one value is shared by every
     * instance of this screen.
     */
    private static int mCurrentTab;
    private ViewPager view_pager;
    /**
     * Pages in pager order. The adapter reads this same list instance.
     */
    private ArrayList<Fragment> fragments = null;
    private PermissionDetailFragment mPermissionDetailFragment;
    private GrantedAppFragment mGrantedAppFragment;
    private DeniedAppFragment mDeniedAppFragment;
    private ViewPagerAdapter mAdapter;
    /**
     * Permission name from the intent extra. It is null when the extra is absent and is passed on
     * to the fragments unchanged.
     */
    private String permissionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the process was killed and this screen restored, the list that WelcomeActivity
        // loads is gone: load it again there, which then opens the home screen.
        if (MyApplication.getInstalledPackages() == null) {
            startActivity(new Intent(this, WelcomeActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_permission);

        permissionName = this.getIntent().getStringExtra("permission");

        mBackButton=this.findViewById(R.id.back);

        mDetail = this.findViewById(R.id.detail);
        mGranted = this.findViewById(R.id.granted);
        mNoGranted = this.findViewById(R.id.no_granted);
        mDetailView = this.findViewById(R.id.detail_view);
        mGrantedView = this.findViewById(R.id.granted_view);
        mNoGrantedView = this.findViewById(R.id.no_granted_view);
        view_pager = findViewById(R.id.view_pager);

        // The three headers share this activity's onClick, which tells them apart by view id.
        mNoGranted.setOnClickListener(this);
        mDetail.setOnClickListener(this);
        mGranted.setOnClickListener(this);

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Runs only after the views above are found, since setValue and its page listener use
        // view_pager and the header views.
        setValue();
    }


    /**
     * Any clicked view that is neither detail nor granted falls into the last branch and selects
     * the denied tab. A new clickable view therefore needs its own branch.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.detail) {
            mDetail.setTextColor(this.getColor(R.color.title_color));
            mGranted.setTextColor(this.getColor(R.color.cs_text_grey));
            mNoGranted.setTextColor(this.getColor(R.color.cs_text_grey));
            mDetailView.setBackgroundResource(R.color.title_color);
            mGrantedView.setBackgroundResource(R.color.cs_text_grey);
            mNoGrantedView.setBackgroundResource(R.color.cs_text_grey);

            mCurrentTab=0;
            // Passing false switches pages without the slide animation. A page change also fires
            // onPageSelected, which applies the same highlighting.
            view_pager.setCurrentItem(0,false);
        } else if(view.getId() == R.id.granted){
            mDetail.setTextColor(this.getColor(R.color.cs_text_grey));
            mGranted.setTextColor(this.getColor(R.color.title_color));
            mNoGranted.setTextColor(this.getColor(R.color.cs_text_grey));
            mDetailView.setBackgroundResource(R.color.cs_text_grey);
            mGrantedView.setBackgroundResource(R.color.title_color);
            mNoGrantedView.setBackgroundResource(R.color.cs_text_grey);

            mCurrentTab=1;
            view_pager.setCurrentItem(1,false);
        }else{
            mDetail.setTextColor(this.getColor(R.color.cs_text_grey));
            mGranted.setTextColor(this.getColor(R.color.cs_text_grey));
            mNoGranted.setTextColor(this.getColor(R.color.title_color));
            mDetailView.setBackgroundResource(R.color.cs_text_grey);
            mGrantedView.setBackgroundResource(R.color.cs_text_grey);
            mNoGrantedView.setBackgroundResource(R.color.title_color);

            mCurrentTab=2;
            view_pager.setCurrentItem(2,false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Back finishes the screen here and is still passed on to the default key handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    private void setValue() {
        // One Bundle is shared by all three fragments, so each reads the permission under the same
        // "permission" key.
        Bundle bundle=new Bundle();
        bundle.putString("permission",permissionName);

        fragments = new ArrayList<>();
        // Starts on the details page, which is also the pager's first item.
        mCurrentTab=0;
        mPermissionDetailFragment =new PermissionDetailFragment();
        mPermissionDetailFragment.setArguments(bundle);
        mGrantedAppFragment =new GrantedAppFragment();
        mGrantedAppFragment.setArguments(bundle);
        mDeniedAppFragment  =new DeniedAppFragment();
        mDeniedAppFragment.setArguments(bundle);
        fragments.add(mPermissionDetailFragment);
        fragments.add(mGrantedAppFragment);
        fragments.add(mDeniedAppFragment);

        mAdapter = new ViewPagerAdapter(this, getSupportFragmentManager(), fragments);
        view_pager.setAdapter(mAdapter);
        // Keeps one page alive on each side of the current one. From the middle page all three
        // stay alive. From either end the far page is destroyed, and the state adapter rebuilds it
        // from saved state when it returns.
        view_pager.setOffscreenPageLimit(1);

        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swipes land here too, so the header highlight follows the page however the page
                // was changed.
                mCurrentTab = position;

                if(mCurrentTab==0){
                    mDetail.setTextColor(PermissionDetailActivity.this.getColor(R.color.title_color));
                    mGranted.setTextColor(PermissionDetailActivity.this.getColor(R.color.cs_text_grey));
                    mNoGranted.setTextColor(PermissionDetailActivity.this.getColor(R.color.cs_text_grey));
                    mDetailView.setBackgroundResource(R.color.title_color);
                    mGrantedView.setBackgroundResource(R.color.cs_text_grey);
                    mNoGrantedView.setBackgroundResource(R.color.cs_text_grey);
                    mCurrentTab=0;

                    view_pager.setCurrentItem(0,false);
                }else if(mCurrentTab==1){
                    mDetail.setTextColor(PermissionDetailActivity.this.getColor(R.color.cs_text_grey));
                    mGranted.setTextColor(PermissionDetailActivity.this.getColor(R.color.title_color));
                    mNoGranted.setTextColor(PermissionDetailActivity.this.getColor(R.color.cs_text_grey));
                    mDetailView.setBackgroundResource(R.color.cs_text_grey);
                    mGrantedView.setBackgroundResource(R.color.title_color);
                    mNoGrantedView.setBackgroundResource(R.color.cs_text_grey);

                    mCurrentTab=1;
                    view_pager.setCurrentItem(1,false);
                }else{
                    mDetail.setTextColor(PermissionDetailActivity.this.getColor(R.color.cs_text_grey));
                    mGranted.setTextColor(PermissionDetailActivity.this.getColor(R.color.cs_text_grey));
                    mNoGranted.setTextColor(PermissionDetailActivity.this.getColor(R.color.title_color));
                    mDetailView.setBackgroundResource(R.color.cs_text_grey);
                    mGrantedView.setBackgroundResource(R.color.cs_text_grey);
                    mNoGrantedView.setBackgroundResource(R.color.title_color);

                    mCurrentTab=2;
                    view_pager.setCurrentItem(2,false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    /**
     * Serves the fixed fragments list to the pager. Pages may be destroyed off screen while their
     * instances are still held in the list.
     */
    public class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private Context context;
        private ArrayList<Fragment> fragments;

        /**
         * Keeps a reference to the caller's list, not a copy, so later changes to that list show
         * after notifyDataSetChanged.
         */
        public ViewPagerAdapter(Context context, FragmentManager fm, ArrayList<Fragment> list) {
            super(fm);
            this.context = context;
            this.fragments = list;
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the pager that no page keeps its place. Any notifyDataSetChanged
            // then drops and rebuilds every current page instead of reusing it.
            return POSITION_NONE;
        }
    }
}
