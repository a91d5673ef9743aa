/*
 * Builds one ViewPager page per audio item: a frame holding a centred button tagged with its
 * ADMediaNoticia. Every button shares the adapter as its click listener. That listener reads the
 * tag back and hands the media address to whatever app on the device plays audio.
 */
package com.lanvatix.meldefen.adaptadores;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.lanvatix.meldefen.modelos.ADMediaNoticia;

import java.util.LinkedList;

/**
 * Una página por audio, con un control que lo pasa al reproductor del dispositivo.
 */
public class ADViewAudioPagerAdapter extends PagerAdapter implements View.OnClickListener {

	private LinkedList<ADMediaNoticia> _lista;

	public ADViewAudioPagerAdapter(LinkedList<ADMediaNoticia> lista) {
		_lista = lista;
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages, so the pager shows nothing instead of failing.
		return _lista != null ? _lista.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as the key, so key and view are the same
		// object.
		return arg0.equals(arg1);
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		FrameLayout vista = new FrameLayout(collection.getContext());
		Button escuchar = new Button(collection.getContext());
		escuchar.setText("\u25B6 Escuchar");
		// The tag is how onClick later tells which item this button belongs to, since one listener
		// serves every page.
		escuchar.setTag(_lista.get(position));
		escuchar.setOnClickListener(this);
		vista.addView(escuchar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		((ViewPager) collection).addView(vista, 0);
		return vista;
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}

	@Override
	public void onClick(View v) {
		// The media URL of an audio item travels in its thumbnail field.
		Intent reproducir = new Intent(Intent.ACTION_VIEW);
		reproducir.setDataAndType(Uri.parse(((ADMediaNoticia) v.getTag()).get_thumbnail()), "audio/*");
		v.getContext().startActivity(reproducir);
	}
}
