/*
 * Filters the app-wide list of apps as the user types and lists the matches. Tapping an entry
 * opens AppInfoActivity for that package. The full list is read once in onCreate. Every text
 * change rebuilds the match list and its adapter from scratch, then shows either the results or a
 * no-data label.
 */
package com.gallevia.apkextract.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gallevia.apkextract.MyApplication;
import com.gallevia.apkextract.R;
import com.gallevia.apkextract.data.AppInfo;
import com.gallevia.apkextract.view.AppRecyclerAdapter;
import com.gallevia.apkextract.view.MyItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AppCompatActivity implements TextWatcher,View.OnClickListener {
    private EditText mSearchStr;
    /**
     * appList is the full list from MyApplication. searchList holds the current matches and is the
     * list that item clicks index into.
     */
    private List<AppInfo> searchList,appList;
    private Button mBackButton;
    private RecyclerView recyclerView;
    private AppRecyclerAdapter mAppRecyclerAdapter;
    private TextView mNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mNoData=findViewById(R.id.no_data);
        mSearchStr=findViewById(R.id.search);
        mBackButton=findViewById(R.id.back_btn);
        recyclerView=findViewById(R.id.recyclerView);

        mSearchStr.addTextChangedListener(this);
        mBackButton.setOnClickListener(this);

        appList= MyApplication.getAppList();
        // Puts the cursor after any text the field already holds.
        mSearchStr.setSelection(mSearchStr.getText().length());
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        searchList=new ArrayList<>();
        // With a null or empty app list nothing below runs, so the views keep their previous
        // state.
        if(appList!=null&& appList.size()!=0) {
            for (int i = 0; i < appList.size(); i++) {
                // Matching is a case-sensitive substring test on the app name or the package name.
                // For example, "Map" matches "Maps" but not "maps". Empty text matches nothing, so
                // clearing the field shows the no-data label.
                if (appList.get(i).getAppName().contains(s) && s.length()!=0 ||
                        appList.get(i).getPackageName().contains(s)&& s.length()!=0) {
                    searchList.add(appList.get(i));
                }
            }

            if(searchList.size()>0){
                recyclerView.setVisibility(View.VISIBLE);
                mNoData.setVisibility(View.GONE);
            }else{
                recyclerView.setVisibility(View.GONE);
                mNoData.setVisibility(View.VISIBLE);
            }
            mAppRecyclerAdapter = new AppRecyclerAdapter(this, searchList);
            recyclerView.setAdapter(mAppRecyclerAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            // The divider decoration is added only on the first pass, so dividers do not pile up
            // across keystrokes.
            if (recyclerView.getItemDecorationCount() == 0) recyclerView.addItemDecoration(new MyItemDecoration());

            mAppRecyclerAdapter.setOnItemClickListener(new AppRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    Intent intent=new Intent(SearchActivity.this, AppInfoActivity.class);
                    // Reads the searchList field, which each later keystroke replaces together
                    // with the adapter. The position therefore indexes the list that is on screen.
                    intent.putExtra("package",searchList.get(position).getPackageName());
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.back_btn){
            this.finish();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }
}
