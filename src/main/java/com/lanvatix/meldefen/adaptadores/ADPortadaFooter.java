package com.lanvatix.meldefen.adaptadores;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanvatix.meldefen.interfaces.ADNoticaCompleta;
import com.lanvatix.meldefen.modelos.ADNoticia;

import java.util.LinkedList;

import meldefen.android.pkg.R;

/**
 * Builds the cover footer pager.
 */
public class ADPortadaFooter {
	
	private ADMultimediosFooterPortadaPagerAdapter _adapter;

	/**
	 * The adapter is created once. Every footer view from getFooter shares it.
	 */
	public ADPortadaFooter(LinkedList<ADNoticia> lista, ADNoticaCompleta listener) {
		_adapter = new ADMultimediosFooterPortadaPagerAdapter(lista, listener);
	}

	/**
	 * @param context Contexto para tener acceso al layout inflater 
	 * @return regresamos el view con el PagerAdapter
	 */
	public View getFooter(Context context) {
		View vista = View.inflate(context, R.layout.admultimedios_portada_footer, null);
		
		ViewPager pagerTitulares = (ViewPager) vista.findViewById(R.id.adViewPagerPager);
		
		// Each call inflates a new pager but attaches the same adapter.
		pagerTitulares.setAdapter(_adapter); //seteamos el adapter
		
		return vista;
	}
	

}
