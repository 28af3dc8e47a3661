/*
 * Binds family member rows in item_family_user: nickname, uid prefixed with ID:, the two profit
 * values as given, and the join time as a date.
 */
package com.pelbelia.main.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelia.main.R;
import com.pelbelia.main.bean.FamilyUserBean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FamilyUserAdapter extends BaseQuickAdapter<FamilyUserBean, BaseViewHolder> {

	public FamilyUserAdapter() {
		super(R.layout.item_family_user);
	}

	@Override
	protected void convert(BaseViewHolder helper, FamilyUserBean item) {
		helper.setText(R.id.name,item.getUser_nickname());
		helper.setText(R.id.id,"ID:"+item.getUid());
		helper.setText(R.id.income,item.getProfit_anthor());
		helper.setText(R.id.family_income,item.getProfit());
		long time=item.getAddtime();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// addtime is in seconds and Date takes milliseconds, so 86400 becomes 86,400,000 ms, one
		// day after the epoch, printed year-month-day in the device's default time zone.
		String dateStr = format.format(new Date(time * 1000L));
		helper.setText(R.id.join_time, dateStr);
		
	}
}
