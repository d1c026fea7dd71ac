/*
 * Grid cell for a City that inflates item_city_gridview into itself and, on each bind, fills an
 * image and two name labels from the model. It uses the same view ids as the list row for cities
 * but a different layout and a 2.074 ratio for the image.
 */
package com.elnotor.client.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.elnotor.client.R;
import com.elnotor.client.adapter.base.BaseItemView;
import com.elnotor.client.model.City;
import com.galdarel.zkyutils.image.ImageLoader;

public class CityOfGridViewItemView extends BaseItemView<City>{
	
	private SimpleDraweeView imageView;
	private TextView tvCname;
	private TextView tvEname;
	
	public CityOfGridViewItemView(Context context){
		this(context,null);
	}
	
	public CityOfGridViewItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUi();
	}
	

	/**
	 * Runs from the constructor, so the three child views exist before setModel is called.
	 * Inflating with attachToRoot true adds the layout's views under this view, which is why
	 * findViewById on this finds them.
	 */
	public void initUi() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_city_gridview, this,true);
		imageView = (SimpleDraweeView) findViewById(R.id.iv_city);
		tvCname = (TextView) findViewById(R.id.tv_cname);
		tvEname= (TextView) findViewById(R.id.tv_ename);
	}

	@Override
	public void setIsSelected(boolean status) {
		super.setIsSelected(status);
	}

	@Override
	public void setModel(City model) {
		// Every bind reloads the image and overwrites both texts, so a recycled cell shows nothing
		// left over from its previous city.
		ImageLoader.loadWithAspectRatio(getContext(), imageView,model.image_url,2.074f);
		tvCname.setText(model.cname);
		tvEname.setText(model.ename);
	}
	
	
}
