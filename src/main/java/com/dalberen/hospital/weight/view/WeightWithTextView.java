/*
 * Stacks a WeightView that fills the whole layout under a centered square badge with two white
 * text lines: the weight with a "kg" suffix, and a BMI computed from weight and height.
 * setWeightNum is the entry point that rewrites both lines. Construction builds the views and
 * shows zeros. On the first layout pass the badge is moved down to 60% of the layout height.
 */
package com.dalberen.hospital.weight.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberen.hospital.weight.R;

import java.math.BigDecimal;

public class WeightWithTextView extends RelativeLayout {

    WeightView weightView;
    LinearLayout linearTexts;
    TextView tvWeight;
    TextView tvBMI;

    public WeightWithTextView(Context context) {
        this(context, null);
    }

    public WeightWithTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeightWithTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Builds the hierarchy. linearTexts, centered in this layout, holds tempLayout, a d102-square
     * box with the badge background that stacks tvWeight above tvBMI. tvBMI must exist before
     * setWeightNum runs, because that call writes both text views.
     */
    private void initView() {
        ViewUtil.dipToPx(getContext(), 230);
        weightView = new WeightView(getContext());
        LayoutParams weightParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        weightView.setLayoutParams(weightParams);
        addView(weightView);


        tvWeight = new TextView(getContext());
        final int weightNumWidth = (int) (getResources().getDimension(R.dimen.d102));
        Log.d("WeightWithTextView", "weightNumWidth=" + weightNumWidth);
        LayoutParams weightNumParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        weightNumParams.addRule(CENTER_IN_PARENT);

        linearTexts = new LinearLayout(getContext());
        linearTexts.setLayoutParams(weightNumParams);
        linearTexts.setGravity(Gravity.CENTER);
        linearTexts.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams weightNumParams1 = new LinearLayout.LayoutParams(weightNumWidth, weightNumWidth);
        weightNumParams1.gravity = CENTER_IN_PARENT;
        LinearLayout tempLayout = new LinearLayout(getContext());
        tempLayout.setLayoutParams(weightNumParams1);
        tempLayout.setGravity(Gravity.CENTER);
        tempLayout.setBackgroundResource(R.drawable.weight_num1);
        tempLayout.setOrientation(LinearLayout.VERTICAL);
        tvWeight.setTextColor(Color.WHITE);
        tvWeight.setLayoutParams(weightNumParams);
        tempLayout.addView(tvWeight);
        tvBMI = new TextView(getContext());
        tvBMI.setTextColor(Color.WHITE);
        tvBMI.setText("0.0\nBMI");
        tvBMI.setLayoutParams(weightNumParams);
        tempLayout.addView(tvBMI);
        setWeightNum("0", "0");
        linearTexts.addView(tempLayout);
        addView(linearTexts);
    }

    /**
     * Lets onLayout apply the badge offset only once; later layouts with a new size keep the first
     * offset.
     */
    private boolean hasInit;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!hasInit) {
            // Example: a layout 500 px tall puts the top of linearTexts at y = 300.
            linearTexts.setY((float) ((b - t) * 0.6));
            Log.d("WeightWithTextView", "结果：" + ((float) ((b - t) * 0.6)));
            hasInit = true;
        }

    }

    public WeightView getWeightView() {
        return weightView;
    }

    /**
     * Any "kg" in any case is stripped and then re-added, so the unit appears once: "65.5KG" and
     * "65.5" both give "65.5kg". The number gets the sp30 size. The second span covers resultLen+1
     * to resultLen+2, which for "65.5kg" (resultLen 4) is only the "g", so the "k" keeps the
     * view's default size.
     */
    public void setWeightNum(String weight, String height) {
        weight = weight.toLowerCase().replace("kg", "");
        SpannableString WordtoSpan = new SpannableString(weight + "kg");
        int resultLen = weight.toString().length();


        final int size60 = (int) (getResources().getDimension(R.dimen.sp30));
        final int size20 = (int) (getResources().getDimension(R.dimen.sp10));
        Log.d("WeightWithTextView", "size60=" + size60 + ",size20=" + size20);

        WordtoSpan.setSpan(new AbsoluteSizeSpan(size60, false), 0, resultLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        WordtoSpan.setSpan(new AbsoluteSizeSpan(size20, false), resultLen + 1, resultLen + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        tvWeight.setText(WordtoSpan);
        final int size12 = (int) (getResources().getDimension(R.dimen.sp12));

        tvBMI.setTextSize(TypedValue.COMPLEX_UNIT_PX, size12);
        tvBMI.setText(calcBMI(weight, height));
    }

    /**
     * heightStr is in centimetres and is divided by 100. BMI is weight over height squared,
     * rounded half-up to one decimal: "70" and "175" give 70 / 3.0625 = 22.857, shown as
     * "22.9\nBMI". A height of 0 returns "0.0\nBMI" before any division. If heightStr does not
     * parse, the exception is printed and height stays 1.75, used directly as metres. weight is
     * parsed by BigDecimal outside the try, so a non-numeric weight throws out of setWeightNum.
     */
    private String calcBMI(String weight, String heightStr) {
        double height = 1.75;
        try {
            height = Double.parseDouble(heightStr);
            if (height == 0) {
                return 0.0 + "\nBMI";
            }

            height = height / 100.0;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        double result = new BigDecimal(weight).divide(new BigDecimal(height * height), 1, BigDecimal.ROUND_HALF_UP).doubleValue();
        return result + "\nBMI";
    }
}
