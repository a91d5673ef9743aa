/*
 * Shows Facebook's feed dialog in a full-screen WebView to share the news item held by
 * ADMenuCompartir. The end of the dialog is reported through ADManagerStack's listener. The page
 * address is built from the share data when the view is created, so that data must be set before
 * this fragment is shown.
 */
package com.lanvatix.meldefen.facebook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvatix.meldefen.fragmento.ADFragment;
import com.lanvatix.meldefen.menu.ADCompartirDatos;
import com.lanvatix.meldefen.menu.ADMenuCompartir;
import com.lanvatix.meldefen.modelos.ADManagerStack;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Muestra el diálogo web de Facebook para compartir la noticia de ADMenuCompartir.getData().
 */
public class ADFacebookFragment extends ADFragment
{
	static final String	facebook_app_id	= "YOUR_FACEBOOK_APP_ID";
	static final String	URL_DIALOGO		= "https://m.facebook.com/dialog/feed";
	/** Facebook sends the WebView here when the dialog ends, shared or cancelled. */
	static final String	URL_REDIRECCION	= "fbconnect://success";

	public ADFacebookFragment()
	{
		// The identifier "facebook" names this screen's back-stack entry.
		super("facebook", null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		WebView dialogo = new WebView(getActivity());
		// The dialog page needs JavaScript to work.
		dialogo.getSettings().setJavaScriptEnabled(true);
		dialogo.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Taking over the redirect keeps the WebView from trying to open the fbconnect
				// scheme, while every other address loads normally.
				if (url.startsWith(URL_REDIRECCION))
				{
					ADManagerStack.obtenerListener().onFacebookShareComplete();
					return true;
				}
				return false;
			}
		});
		dialogo.loadUrl(urlDialogo(ADMenuCompartir.getData()));
		return dialogo;
	}

	private String urlDialogo(ADCompartirDatos datos)
	{
		try
		{
			// Each value is URL-encoded as UTF-8, so spaces and accents survive in the query. name
			// is the prefix followed directly by the title, with nothing added between them.
			return URL_DIALOGO + "?app_id=" + facebook_app_id + "&display=touch"
					+ "&link=" + URLEncoder.encode(datos.urlCompartir(), "UTF-8")
					+ "&name=" + URLEncoder.encode(datos.prefijo() + datos.titulo(), "UTF-8")
					+ "&description=" + URLEncoder.encode(datos.resumen(), "UTF-8")
					+ "&picture=" + URLEncoder.encode(datos.urlImagen(), "UTF-8")
					+ "&redirect_uri=" + URLEncoder.encode(URL_REDIRECCION, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			// Java requires every platform to support UTF-8, so this branch is not reached in
			// practice.
			throw new IllegalStateException(e);
		}
	}
}
