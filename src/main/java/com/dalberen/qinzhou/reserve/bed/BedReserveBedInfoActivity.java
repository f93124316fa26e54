/*
 * Static screen that explains bed reservation. It sets the title and description from string
 * resources and finishes without a result when the title back button is pressed.
 */
package com.dalberen.qinzhou.reserve.bed;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.R;

/**
 * 床位预约说明页面
 *
 */
public class BedReserveBedInfoActivity extends BaseActivity implements View.OnClickListener
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bed_reserve_bed_info);
        initView();
    }

    /**
     * Both texts are fixed resources; nothing is read from the launching intent.
     */
    private void initView()
    {
        ((TextView) findViewById(R.id.deer_title_text)).setText(R.string.main_bed_reserve);
        findViewById(R.id.deer_title_back).setOnClickListener(this);

        ((TextView) findViewById(R.id.bed_reserve_description)).setText(R.string.bed_reserve_description);
    }

    @Override
    public void onClick(View v)
    {
        // Only the back button is registered with this listener, so no other id reaches the
        // switch.
        switch (v.getId())
        {
            case R.id.deer_title_back:
                finish();
                break;
        }

    }

}
