/*
 * Builds the pages of a ViewPager of cover news; each page shows one ADNoticia's thumbnail,
 * section, title and summary and is tagged with that item. The adapter is the click listener of
 * every page. A tap shows a shared "Cargando..." dialog, asks the tagged ADNoticia to download its
 * details, and forwards the success or error to the listener given at construction, dismissing the
 * dialog in both cases.
 */
package com.lanvatix.meldefen.adaptadores;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvatix.meldefen.interfaces.ADNoticaCompleta;
import com.lanvatix.meldefen.modelos.ADNoticia;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.LinkedList;

import meldefen.android.pkg.R;

public class ADMultimediosFooterPortadaPagerAdapter extends PagerAdapter implements View.OnClickListener{

	/**
	 * getCount reads this list directly, and a null list yields no pages.
	 */
	public LinkedList<ADNoticia> _lista;
	private ADNoticaCompleta _listener;
	/**
	 * Created when the first page is instantiated, using that page's context, and reused by every
	 * click; onClick relies on it already existing.
	 */
	private ProgressDialog progressDialog;

	public ADMultimediosFooterPortadaPagerAdapter(LinkedList<ADNoticia> lista, ADNoticaCompleta listener) {
		_lista = lista;
		_listener = listener;
	}

	@Override
	public int getCount() {
		return _lista != null ? _lista.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself, so a page matches its key when the two are
		// the same object.
		return arg0.equals(arg1);
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		View vista = View.inflate(collection.getContext(), R.layout.admultimedios_portada_footer_item, null);	
		
		if(progressDialog == null){
			progressDialog = new ProgressDialog(collection.getContext());
			progressDialog.setMessage("Cargando...");
		}		
		
		ImageView imagen = (ImageView) vista.findViewById(R.id.fotogaleria_fotos_imagen);
		
		// Unlike the collection adapter, this call has no null check, so every item must have a
		// thumbnail. On success the image is switched to FIT_CENTER.
		ImageLoader.getInstance().displayImage(_lista.get(position).get_thumbnail().get_thumbnail(), imagen,new ImageLoadingListener(){

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
				
			}
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {									
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				((ImageView) view).setScaleType(ImageView.ScaleType.FIT_CENTER);
				
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
				
			}});
		
		
		TextView txtSeccion= (TextView) vista.findViewById(R.id.txtSeccion);
		// A missing section, or the literal text "null", shows as empty.
		txtSeccion.setText((_lista.get(position).get_seccion() != null && !_lista.get(position).get_seccion().equals("null")) ? _lista.get(position).get_seccion() : "");
		
		TextView txtTitulo= (TextView) vista.findViewById(R.id.txtTitulo);
		txtTitulo.setText(_lista.get(position).get_title());
		
		TextView txtResumen= (TextView) vista.findViewById(R.id.txtResumen);
		txtResumen.setText(_lista.get(position).get_resumen());
		
		((ViewPager) collection).addView(vista, 0);
		
		// The tag lets onClick find the news item behind the tapped page.
		vista.setTag(_lista.get(position));
		
		vista.setOnClickListener(this);
		
		
		return vista;
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}

	@Override
	public void onClick(View v) {
		
		// The dialog stays up until one of the two callbacks below runs.
		progressDialog.show();
		((ADNoticia)v.getTag()).descargaNoticia(new ADNoticaCompleta() {
			
			@Override
			public void pasarNoticaConDetalles(ADNoticia noticiaConDetalle) {
				// Details are handed to the outer listener before the dialog closes; the error
				// path follows the same order.
				_listener.pasarNoticaConDetalles(noticiaConDetalle);
				progressDialog.dismiss();
			}

			@Override
			public void notiviaError() {
				_listener.notiviaError();
				progressDialog.dismiss();
			}
		});
	}

}
