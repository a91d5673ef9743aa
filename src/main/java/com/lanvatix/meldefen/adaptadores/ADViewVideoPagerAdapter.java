/*
 * Builds one ViewPager page per video: the item's thumbnail cropped to fill the page, with a large
 * white play sign centred over it. The whole page carries its ADMediaNoticia as tag, along with
 * the listener given to setListener. The caller decides what a tap does and reads the item from
 * the view it receives.
 */
package com.lanvatix.meldefen.adaptadores;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvatix.meldefen.modelos.ADMediaNoticia;
import com.lanvatix.meldefen.utils.ADViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;

/**
 * Una página por video: su imagen con una marca de reproducir. El listener recibe la página
 * tocada, etiquetada con su ADMediaNoticia.
 */
public class ADViewVideoPagerAdapter extends PagerAdapter {

	private LinkedList<ADMediaNoticia> _lista;
	private View.OnClickListener _listener;

	public ADViewVideoPagerAdapter(LinkedList<ADMediaNoticia> lista, ADViewPager viewPager) {
		_lista = lista;
	}

	/**
	 * Only pages built after this call get the listener, because instantiateItem reads the field
	 * at that moment, so call it before the adapter is attached.
	 */
	public void setListener(View.OnClickListener listener) {
		_listener = listener;
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages.
		return _lista != null ? _lista.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0.equals(arg1);
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		FrameLayout vista = new FrameLayout(collection.getContext());
		ImageView imagen = new ImageView(collection.getContext());
		// CENTER_CROP fills the page and trims whichever edges overflow.
		imagen.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(_lista.get(position).get_thumbnail(), imagen);
		vista.addView(imagen, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		TextView play = new TextView(collection.getContext());
		play.setText("\u25B6");
		// 48 is in scaled pixels, the default unit of TextView.setTextSize.
		play.setTextSize(48);
		play.setTextColor(Color.WHITE);
		vista.addView(play, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		// Tag and listener go on the frame rather than the image, so a tap anywhere on the page
		// reaches the listener, including on the play sign, which is not clickable itself.
		vista.setTag(_lista.get(position));
		vista.setOnClickListener(_listener);
		((ViewPager) collection).addView(vista, 0);
		return vista;
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}
}
