/*
 * Lists the country code strings from R.array.login_country_codes in a plain list and returns the
 * tapped entry to the caller with RESULT_OK under the extra "intentPhoneCpuntryCode", then closes.
 */
package com.pelbelia.main.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.main.R;

/**
 * 选择手机号国家/地区区号
 */
public class ChoosePhoneCountryCodeActivity extends AbsActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_phone_country_code;
    }

    @Override
    protected void main() {
        setTitle(WordUtil.getString(R.string.login_choose_country));
        // Declared final so the click listener can index it; the adapter shows the array as is, so
        // position equals array index.
        final String[] codes = getResources().getStringArray(R.array.login_country_codes);
        ListView listView = findViewById(R.id.list);
        listView.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, codes));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The caller must read this exact extra key to get the chosen code.
                setResult(RESULT_OK, new Intent().putExtra("intentPhoneCpuntryCode", codes[position]));
                finish();
            }
        });
    }
}
