/*
 * Plays a YouTube video in a WebView by loading the embed page for the screen's identifier, which
 * is the video id.
 */
package com.lanvatix.meldefen.fragmento;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lanvatix.meldefen.menu.ADMenuSuperiorMultimedios;
import com.lanvatix.meldefen.menu.ADTipoMenuSuperior;

/**
 * Reproduce en un WebView el video de YouTube cuyo id es el identificador de la pantalla.
 */
public class ADFragmentVideoYoutube extends ADFragment
{
	private static final String URL_EMBED = "https://www.youtube.com/embed/";

	public ADFragmentVideoYoutube()
	{

	}

	public ADFragmentVideoYoutube(String id)
	{
		// The menu type starts as null, so setOnTipoMenuSuperior must supply it before onResume
		// shows the menu.
		super(id, null);
	}

	public void setOnTipoMenuSuperior(ADTipoMenuSuperior tipo)
	{
		_tipoMenu = tipo;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		WebView video = new WebView(getActivity());
		video.getSettings().setJavaScriptEnabled(true);
		// WebView plays HTML5 video only with a WebChromeClient attached.
		video.setWebChromeClient(new WebChromeClient());
		video.loadUrl(URL_EMBED + get_identificador());
		return video;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// super.onResume locks portrait first, and the null passes no title, as the cover does.
		ADMenuSuperiorMultimedios.mostrar(_tipoMenu, null);
	}
}
