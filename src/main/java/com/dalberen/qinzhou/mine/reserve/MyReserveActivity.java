/*
 * Menu screen that opens one of three reservation lists (prenatal, ultrasound or hospital bed)
 * from its rows, or closes through the title bar back button. Every row and the back button share
 * the activity as their click listener, and onClick tells them apart by view id.
 */
package com.dalberen.qinzhou.mine.reserve;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.mine.bedreserve.MyBedReserveActivity;

/**
 * 我的预约
 */
public class MyReserveActivity extends BaseActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_reserve);

        initView();
    }

    private void initView() {
        findViewById(R.id.deer_title_back).setOnClickListener(this);
        TextView tvTopTitle = (TextView) findViewById(R.id.deer_title_text);
        tvTopTitle.setText(R.string.mine_tab_reserve);

        // Each row uses this activity as its listener, so any new row needs both a listener here
        // and a matching case in onClick.
        findViewById(R.id.mine_item_reserve_prenatal).setOnClickListener(this);
        findViewById(R.id.mine_item_reserve_b).setOnClickListener(this);
        findViewById(R.id.mine_item_reserve_bed).setOnClickListener(this);
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_item_reserve_prenatal:    //产前预约
                startActivity(new Intent(this, MyPrenatalReserveActivity.class));
                break;
            case R.id.mine_item_reserve_b:    //B超预约
                startActivity(new Intent(this, MyBReserveActivity.class));
                break;
            case R.id.mine_item_reserve_bed:    //病床预约
                startActivity(new Intent(this, MyBedReserveActivity.class));
                break;
            case R.id.deer_title_back:    //返回
                finish();
                break;
            // Clicks from views without a matching case are ignored.
            default:
                break;
        }
    }
}
