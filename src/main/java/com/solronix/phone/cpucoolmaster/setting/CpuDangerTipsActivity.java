package com.solronix.phone.cpucoolmaster.setting;

import android.os.Bundle;
import android.view.View;

import com.solronix.phone.cpucoolmaster.R;
import com.solronix.phone.cpucoolmaster.cpuguard.ui.DXPowerPopupActivity;
import com.solronix.phone.cpucoolmaster.cpuguard.ui.MainTitle;

/**
 * Static tips screen of the danger card. It shows the cpu_danger_tips layout under a title bar
 * whose back button acts like the system back key.
 */
public class CpuDangerTipsActivity extends DXPowerPopupActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cpu_danger_tips);
        MainTitle mainTitle = (MainTitle) findViewById(R.id.main_title);
        mainTitle.setTitleText(R.string.cpu_guard_tips_danger_card_item_title);
        mainTitle.setLeftButtonIcon(R.drawable.ic_title_back);
        mainTitle.setLeftButtonOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
