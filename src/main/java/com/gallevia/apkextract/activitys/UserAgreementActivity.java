/*
 * Shows the bundled user agreement: the layout's WebView loads an HTML page from the app's assets,
 * and the back image finishes the activity.
 */
package com.gallevia.apkextract.activitys;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.gallevia.apkextract.R;

public class UserAgreementActivity extends AppCompatActivity {
    private ImageView mBackButton;
    private WebView wb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);

        mBackButton=this.findViewById(R.id.back);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        wb=this.findViewById(R.id.wb);
        wb.loadUrl("file:///android_asset/user_agreement.html");
    }
}
