/*
 * Row view for a Country that inflates item_country_listview into itself and, on bind, fills an
 * image, two name labels and an extra country image. That image comes from ECountry, which is
 * looked up by the model's id, and is shown only when ECountry supplies a resource id.
 */
package com.elnotor.client.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.elnotor.client.R;
import com.elnotor.client.adapter.base.BaseItemView;
import com.elnotor.client.model.Country;
import com.elnotor.client.model.ECountry;
import com.galdarel.zkyutils.image.ImageLoader;

public class CountryItemView extends BaseItemView<Country>{
	private SimpleDraweeView imageView;
	private TextView tvCname;
	private TextView tvEname;
	private ImageView ivCountry;
	
	public CountryItemView(Context context){
		this(context,null);
	}
	
	public CountryItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUi();
	}
	

	/**
	 * Called from the constructor so that all four child views are found before setModel runs.
	 */
	public void initUi() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_country_listview, this,true);
		imageView = (SimpleDraweeView) findViewById(R.id.iv_city);
		tvCname = (TextView) findViewById(R.id.tv_cname);
		tvEname= (TextView) findViewById(R.id.tv_ename);
		ivCountry= (ImageView) findViewById(R.id.iv_country);
	}

	/**
	 * Adds nothing and only delegates to BaseItemView.
	 */
	@Override
	public void setIsSelected(boolean status) {
		super.setIsSelected(status);
	}

	@Override
	public void setModel(Country model) {
		// Uses its own image ratio of 1.525, against 2.074 and 2.5 in the two city views.
		ImageLoader.loadWithAspectRatio(getContext(), imageView,model.image_url,1.525f);
		tvCname.setText(model.cname);
		tvEname.setText(model.ename);
		ECountry country = ECountry.getCountry(model.id);
		// A resource id of 0 or less means there is no image; the view is then set to GONE, so a
		// reused row does not keep the previous country's image.
		if (country.getImageResourcesId() > 0) {
			ivCountry.setImageResource(country.getImageResourcesId());
			ivCountry.setVisibility(View.VISIBLE);
		} else{
			ivCountry.setVisibility(View.GONE);
		}
	}
	
	
}
