/*
 * Shows the cpu_guard_tips layout under a visible title bar with the deep_saver_tips title and a
 * back icon whose click goes to onBackPressed. It keeps no state and adds no other behaviour.
 */
package com.solronix.phone.cpucoolmaster.cpuguard.ui;

import android.os.Bundle;
import android.view.View;

import com.solronix.phone.cpucoolmaster.R;

public class CpuGuardFunActivity extends DXPowerPopupActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cpu_guard_tips);
        MainTitle mainTitle = (MainTitle) findViewById(R.id.main_title);
        mainTitle.setVisibility(View.VISIBLE);
        mainTitle.setTitleText(R.string.deep_saver_tips);
        mainTitle.setLeftButtonIcon(R.drawable.ic_title_back);
        mainTitle.setLeftButtonOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

}
