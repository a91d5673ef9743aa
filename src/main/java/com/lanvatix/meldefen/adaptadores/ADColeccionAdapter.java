/*
 * Feeds a list view with news rows: each row shows an optional thumbnail loaded through the shared
 * ImageLoader, then a section label, a title and a summary. Each row is tagged with its ADNoticia
 * and gets the click listener last passed to setOnClickListener. The constructor looks up the
 * category's ad codes once, and when there are any, the rows at positions 1 and 3 also host an
 * AdView that is built and loaded on first display and then moved between recycled rows.
 * actualizarInformacionDeLista swaps in a new list and redraws, but it does not look up the ad
 * codes again.
 */
package com.lanvatix.meldefen.adaptadores;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvatix.meldefen.modelos.ADCatalogoAdUnits;
import com.lanvatix.meldefen.modelos.ADColeccionNoticias;
import com.lanvatix.meldefen.modelos.ADNoticia;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.Arrays;
import java.util.LinkedList;

import meldefen.android.pkg.R;

/**
 * Administrador de los objetos de tipo ADNoticia para ser mostrados por la adaptación mediante getView
 * 
 */
public class ADColeccionAdapter extends BaseAdapter {

	private LinkedList<ADNoticia> _listaNoticias = new LinkedList<ADNoticia>();
	private String _identificador;
	/**
	 * Stays null until setOnClickListener is called; getView attaches whatever value is current
	 * when a row is drawn.
	 */
	private View.OnClickListener _clickListener;
	/**
	 * Holds the ad views for positions 1 and 3 at indexes 0 and 1; a slot stays null until its row is
	 * first shown. The list stays null when the category has no ad codes.
	 */
	private LinkedList<AdView> _adUnitViews;
	/**
	 * Index 0 feeds the ad at position 1 and index 1 the ad at position 3; codes beyond the second
	 * are never read.
	 */
	private LinkedList<String> _adUnitCodes;
	
	/**
	 * Inicia la estructura ADColeccionAdapter
	 * @param identificador Identficador de categoria
	 * @param listaNoticias Lista de noticias que se encuentran en la vista
	 */
	public ADColeccionAdapter(String identificador, LinkedList<ADNoticia> listaNoticias) {
		_identificador = identificador;
		_listaNoticias = listaNoticias;
		
		_adUnitCodes = ADCatalogoAdUnits.obtenerPublicidadColeccion(_identificador);		
		
		// The ad view slots exist only when codes were found, so every later use of _adUnitViews
		// sits behind a check of _adUnitCodes for null.
		if( _adUnitCodes  != null){			
			_adUnitViews = new LinkedList<AdView>(Arrays.asList(new AdView[2]));			
		}
		
	}

	@Override
	public int getCount() {
		// The list is read directly, so it must be non-null; an empty list gives 0 rows.
		return _listaNoticias.size() > 0 ? _listaNoticias.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the ADNoticia; the item itself is read from the row's tag set
		// in getView.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.admultimedios_coleccion_noticias_item, null);
		}
		ImageView imagen = (ImageView) convertView.findViewById(R.id.imagen);
		TextView seccion = (TextView) convertView.findViewById(R.id.subtituloColeccion);
		TextView titulo = (TextView) convertView.findViewById(R.id.tituloColeccion);
		TextView resumen = (TextView) convertView.findViewById(R.id.resumenColeccion);
		// The image shows only when the thumbnail object exists and its URL is non-empty;
		// otherwise it is hidden, so a recycled row never shows the previous item's picture.
		if (_listaNoticias.get(position).get_thumbnail() != null && !_listaNoticias.get(position).get_thumbnail().get_thumbnail().equals("")) {
			
			imagen.setVisibility(View.VISIBLE);
			// The listener callbacks do nothing, so the placeholders and caching come from the
			// default options set on the shared ImageLoader.
			ImageLoader.getInstance().displayImage(_listaNoticias.get(position).get_thumbnail().get_thumbnail(), imagen,new ImageLoadingListener(){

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
					
					
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
					
				}});
			
			
		} else {
			imagen.setVisibility(View.GONE);
		}
		
		// A missing section, or the literal text "null", yields an empty label.
		String seccionString = "";
		if(_listaNoticias.get(position).get_seccion() != ""){
			seccionString = (_listaNoticias.get(position).get_seccion() != null && !_listaNoticias.get(position).get_seccion().equals("null")) ? _listaNoticias.get(position).get_seccion() : "";			
		}
		
		seccion.setText(seccionString);		
		
		titulo.setText(_listaNoticias.get(position).get_title());
		
		resumen.setText(_listaNoticias.get(position).get_resumen());
			
		// The tag carries the ADNoticia so the click listener can recover the tapped item from the
		// view.
		convertView.setTag(_listaNoticias.get(position));
		
		LinearLayout contenedorPublicidad = (LinearLayout) convertView.findViewById(R.id.contenedorPublicidad);
		// The container is cleared and hidden on every call because rows are recycled; a row
		// reused at a position other than 1 or 3 must not keep an ad.
		contenedorPublicidad.setVisibility(View.GONE);
		contenedorPublicidad.removeAllViewsInLayout();
		AdView adview;
		if(_adUnitCodes != null){
			
			if(position == 1){
				
				if(_adUnitCodes.size() > 0){					
					// The AdView is built once per slot with the parent's context cast to
					// Activity, so the list must live in an Activity. loadAd runs only here, and
					// scrolling back reuses the loaded ad without a new request.
					if(_adUnitViews.get(0) == null){
						adview = new AdView((Activity) parent.getContext());
						adview.setAdUnitId(_adUnitCodes.get(0));
						adview.setAdSize(new AdSize(320,50));
						_adUnitViews.set(0, adview);
						_adUnitViews.get(0).loadAd(new AdRequest.Builder().build());
					}
					
					
					// A view can have only one parent, so the ad is first detached from the row
					// container that held it before being added here.
					if(_adUnitViews.get(0).getParent() != null){
						((LinearLayout)_adUnitViews.get(0).getParent()).removeAllViewsInLayout();
					}
					
					contenedorPublicidad.removeAllViewsInLayout();
					contenedorPublicidad.addView(_adUnitViews.get(0), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
					contenedorPublicidad.setVisibility(View.VISIBLE);	
				}
				
			}else if(position == 3){				
				// The second ad appears only when the category has at least two codes; with one
				// code, position 3 stays plain.
				if(_adUnitCodes.size() > 1){	
					
					if(_adUnitViews.get(1) == null){
						adview = new AdView((Activity) parent.getContext());
						adview.setAdUnitId(_adUnitCodes.get(1));
						adview.setAdSize(new AdSize(320,50));
						_adUnitViews.set(1, adview);
						_adUnitViews.get(1).loadAd(new AdRequest.Builder().build());
					}
										
					if(_adUnitViews.get(1).getParent() != null){
						((LinearLayout)_adUnitViews.get(1).getParent()).removeAllViewsInLayout();
					}
					
					contenedorPublicidad.removeAllViewsInLayout();					
					
					contenedorPublicidad.addView(_adUnitViews.get(1), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));					
					contenedorPublicidad.setVisibility(View.VISIBLE);	
				}
				
			}		
		}
		
		convertView.setOnClickListener(_clickListener);
		
		return convertView;
	}

	/**
	 * Agrega un escuchador de eventos al item de la noticia en la vista
	 * @param l listener para el click del elemento de la vista
	 */
	public void setOnClickListener(View.OnClickListener l) {
		_clickListener = l;
	}
	
	/**
	 * Funcion para la reactualizacón de la información de la lista
	 * @param _coleccion La coleccion donde llegara la actualización de la lista
	 */
	public void actualizarInformacionDeLista(ADColeccionNoticias _coleccion) {
		// The identifier and list are replaced, while the ad codes and built AdViews from the
		// constructor stay in place.
		_identificador = _coleccion.get_identificador();
		_listaNoticias = _coleccion.getLista();
		notifyDataSetChanged();
	}

}
