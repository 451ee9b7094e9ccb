package com.cytarix.pec.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Spinner;

import com.cytarix.pec.spread.R;

/**
 * 修改PT人员：服务器标记有误的人员（PersonListUpdateActivity 传入其各字段），改正后保存
 */
public class InfoUpdateActivity extends InfoActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.info_update_ui;
	}

	@Override
	protected String getTitleText() {
		return "修改PT人员";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		name.setText(intent.getStringExtra("name"));
		sex.setText(intent.getStringExtra("sex"));
		nation.setText(intent.getStringExtra("nation"));
		birth.setText(intent.getStringExtra("birthplace"));
		idCard.setText(intent.getStringExtra("idcard"));
		address.setText(intent.getStringExtra("address"));
		signOrganization.setText(intent.getStringExtra("sign"));
		valid.setText(intent.getStringExtra("validate"));
		bankCardNumber.setText(intent.getStringExtra("bankcardnumber"));
		bankCardName.setText(intent.getStringExtra("bankname"));
		phone.setText(intent.getStringExtra("phone"));
		select(depositBank, bankNames.indexOf(intent.getStringExtra("deposit")));
		select(organization, orgNames.indexOf(intent.getStringExtra("organization")));
		// 列表传来的是角色名称
		select(role, roleNames.indexOf(intent.getStringExtra("role")));
		depositAreaBank.setText(intent.getStringExtra("depositArea"));
		area.setText(intent.getStringExtra("area"));
		frontImage = showPicture(idCardFrontalImg, intent.getStringExtra("idcardfrontimage"));
		backImage = showPicture(idCardBackImg, intent.getStringExtra("idcardbackimage"));
		bankImage = showPicture(bankCardImg, intent.getStringExtra("bankCardImg"));
		headImage = showPicture(imageViewHead, intent.getStringExtra("headimage"));
	}

	private void select(Spinner spinner, int position) {
		if (position >= 0) {
			spinner.setSelection(position);
		}
	}

	@Override
	protected String savePerson(String time) {
		return loginManager.savePerson1(this, getIntent().getStringExtra("ptId"), text(name), text(sex), text(nation),
				text(birth), text(idCard), text(address), text(signOrganization), text(valid), text(bankCardNumber),
				text(bankCardName), selected(depositBank, bankNames), depositAreaBank.getText().toString(), selected(organization, orgNames),
				res, selected(role, roleKeys), text(phone), frontImage, backImage, bankImage, headImage,
				Global.userInfoEntity.getUserCode(), time, getIntent().getStringExtra("idcard"));
	}
}
