/*
 * Builds one ViewPager page per gallery image, each a bare ImageView that Universal Image Loader
 * fills from the item's thumbnail address. Each page is added to the pager when it is built and
 * removed when it is destroyed.
 */
package com.lanvatix.meldefen.adaptadores;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.lanvatix.meldefen.modelos.ADMediaNoticia;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;

/**
 * Una página por imagen de la galería de la noticia.
 */
public class ADViewImagenesPagerAdapter extends PagerAdapter {

	private LinkedList<ADMediaNoticia> _lista;

	public ADViewImagenesPagerAdapter(LinkedList<ADMediaNoticia> lista) {
		_lista = lista;
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages.
		return _lista != null ? _lista.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// The page view itself is the key returned by instantiateItem.
		return arg0.equals(arg1);
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		ImageView imagen = new ImageView(collection.getContext());
		// FIT_CENTER keeps the whole image visible, leaving bands where its shape differs from the
		// page.
		imagen.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// displayImage returns at once, and the picture appears once the loader has fetched it.
		ImageLoader.getInstance().displayImage(_lista.get(position).get_thumbnail(), imagen);
		((ViewPager) collection).addView(imagen, 0);
		return imagen;
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}
}
