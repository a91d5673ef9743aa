/*
 * Lists a news collection in a ListView and, for the cover, adds a footer of recent items. Each
 * resume refreshes the collection, which answers through regresaColeccion. Tapping an item shows a
 * progress dialog while that item downloads its details. The outcome, either the full item or an
 * error, reaches the ADNoticiaListener only after the dialog is dismissed.
 */
package com.lanvatix.meldefen.fragmento;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanvatix.meldefen.adaptadores.ADColeccionAdapter;
import com.lanvatix.meldefen.adaptadores.ADPortadaFooter;
import com.lanvatix.meldefen.interfaces.ADNoticaCompleta;
import com.lanvatix.meldefen.interfaces.ADNoticiaListener;
import com.lanvatix.meldefen.interfaces.ADRegresaColeccion;
import com.lanvatix.meldefen.menu.ADMenuCompartir;
import com.lanvatix.meldefen.menu.ADMenuSuperiorMultimedios;
import com.lanvatix.meldefen.modelos.ADColeccionNoticias;
import com.lanvatix.meldefen.modelos.ADColeccionNoticiasPortada;
import com.lanvatix.meldefen.modelos.ADNoticia;

/**
 * Muestra las noticias de una coleccion; la portada lleva además el paginador de "lomasvisto".
 */
public class ADFragmentoColeccion extends ADFragment implements View.OnClickListener, ADNoticaCompleta, ADRegresaColeccion
{
	private ADColeccionNoticias		_coleccion;
	private ADNoticiaListener		_listener;
	private ADColeccionAdapter		_adapter;
	private ProgressDialog			_pd;

	public ADFragmentoColeccion()
	{

	}

	public ADFragmentoColeccion(ADColeccionNoticias coleccion, ADNoticiaListener listener)
	{
		// Identifier and menu type come from the collection, so the stack tags this screen with
		// the collection's identifier.
		super(coleccion.get_identificador(), coleccion.get_tipoMenu());
		_coleccion = coleccion;
		_listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		ListView lista = new ListView(getActivity());
		// The progress dialog is built once per view and shared by every tap.
		_pd = new ProgressDialog(getActivity());
		_pd.setMessage("Cargando...");
		_adapter = new ADColeccionAdapter(get_identificador(), _coleccion.getLista());
		_adapter.setOnClickListener(this);
		// Only a cover whose recent list is not null gets the footer.
		if (_coleccion instanceof ADColeccionNoticiasPortada && ((ADColeccionNoticiasPortada) _coleccion).getRecientes() != null)
		{
			// The footer is added before setAdapter because older Android versions refuse a footer
			// once an adapter is set.
			lista.addFooterView(new ADPortadaFooter(((ADColeccionNoticiasPortada) _coleccion).getRecientes(), this).getFooter(getActivity()));
		}
		lista.setAdapter(_adapter);
		return lista;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The cover shows the logo, every other collection its title.
		ADMenuSuperiorMultimedios.mostrar(_tipoMenu, _coleccion instanceof ADColeccionNoticiasPortada ? null : _coleccion.get_titulo());
		ADMenuCompartir.ocultar();
		// The refresh runs on every resume, not just the first, and its result arrives in
		// regresaColeccion.
		_coleccion.actualizaColeccion(this);
	}

	@Override
	public void onClick(View v)
	{
		// The tapped row's tag must be the ADNoticia it shows. The dialog stays up until one of
		// the two callbacks below dismisses it.
		_pd.show();
		((ADNoticia) v.getTag()).descargaNoticia(this);
	}

	@Override
	public void pasarNoticaConDetalles(ADNoticia noticia)
	{
		_pd.dismiss();
		// Both outcomes dismiss the dialog before passing on the result, so neither leaves it
		// showing.
		_listener.noticiaLista(noticia);
	}

	@Override
	public void notiviaError()
	{
		_pd.dismiss();
		_listener.noticiaError();
	}

	@Override
	public void regresaColeccion(ADColeccionNoticias coleccion)
	{
		// The adapter reloads its rows from the refreshed collection.
		_adapter.actualizarInformacionDeLista(coleccion);
	}

	@Override
	public void errorColecionVacia()
	{

	}
}
