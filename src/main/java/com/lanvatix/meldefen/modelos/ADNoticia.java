/*
 * ADNoticia models a news item built from a JSON summary, carried between components as a
 * Parcelable and completed later with a detail download. descargaNoticia logs the view, then hands
 * _uri to ADDownloadThread. The thread's result comes back through onADDownloadThreadFinished,
 * then getInfoNoticia and completarNoticia, which fills content, date, credit and media and
 * returns the object through pasarNoticaConDetalles. Failures along this path call notiviaError on
 * the same listener. A parcel carries only seven strings and the media list, so the thumbnail,
 * URI, menu type and parent identifier are not restored by the parcel constructor.
 */
package com.lanvatix.meldefen.modelos;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvatix.meldefen.comscore.ADComScoreTag;
import com.lanvatix.meldefen.google_analytics.ADGoogleTracker;
import com.lanvatix.meldefen.interfaces.ADNoticaCompleta;
import com.lanvatix.meldefen.menu.ADTipoMenuSuperior;
import com.lanvatix.meldefen.utils.ADDownloadThread;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ADNoticia implements ADDownloadThread.OnADDownloadThreadFinished, Parcelable{

	// ============================================================================
	private String _id;
	/**
	 * Stays null when the summary JSON has no "thumbnail" object.
	 */
	protected ADMediaNoticia _thumbnail;
	private String _titulo;
	private String _credito;
	private String _resumen;
	private String _seccion;
	private String _pubDate;
	/**
	 * Derived from the id by set_uri and left null if that URI cannot be built, in which case
	 * descargaNoticia reports an error instead of downloading.
	 */
	protected URI _uri;
	/**
	 * Assigned in descargaNoticia; the callback and error paths call it, so it must be set before
	 * getInfoNoticia or completarNoticia run.
	 */
	public ADNoticaCompleta _listener;
	// ================================
	private LinkedList<ADMediaNoticia> _listaMedia = new LinkedList<ADMediaNoticia>();
	private String _contenido;
	/**
	 * True only through the temporary constructor, which has no summary JSON, so completarNoticia
	 * then reads the summary fields from the detail JSON as well.
	 */
	private boolean _ponerCompleta = false;
	private int _tipoMediaNoticia;
	private ADTipoMenuSuperior _tipoMenu;

	private String _identificadorPadre;
	private String _urlCompartir;
	
	// PARCEABLE
	// ======================================================================================
	public static final Parcelable.Creator<ADNoticia> CREATOR = new Parcelable.Creator<ADNoticia>() {
		@Override
		public ADNoticia createFromParcel(Parcel in) {
			return new ADNoticia(in);
		}

		@Override
		public ADNoticia[] newArray(int size) {
			return new ADNoticia[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// The order of these seven strings must match the reads in the parcel constructor below.
		String[] datosAEnviar = { get_id(), get_title(), get_resumen(),get_pubdate(), get_credito(), get_contenido(), get_urlCompartir() };
		dest.writeStringArray(datosAEnviar);

		ArrayList<ADMediaNoticia> lista = new ArrayList<ADMediaNoticia>();

		for (int i = 0; i < _listaMedia.size(); i++) {
			lista.add(_listaMedia.get(i));
		}

		dest.writeTypedList(lista);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	// Constructor del parseable =============================================

	private ADNoticia(Parcel in) {

		// ====================================================
		String[] datos = new String[7];
		// readStringArray needs an array of the same length that was written, which is seven here.
		in.readStringArray(datos);

		// String id, String title, String resumen,
		// String pubdate, String credito, String contenido, String urlCompartir
		set_id(datos[0]);
		set_titulo(datos[1]);
		set_resumen(datos[2]);
		set_pubdate(datos[3]);
		set_credito(datos[4]);
		set_contenido(datos[5]);
		set_urlCompartir(datos[6]);
		
		// ====================================================
		ArrayList<ADMediaNoticia> lista = new ArrayList<ADMediaNoticia>();
		in.readTypedList(lista, ADMediaNoticia.CREATOR);

		// When the parcel holds no media, the empty list from the field initializer is kept.
		if (lista.size() > 0) {
			_listaMedia = new LinkedList<ADMediaNoticia>();

			for (int i = 0; i < lista.size(); i++) {
				_listaMedia.add(lista.get(i));
			}
		}
	}

	// FIN - PARCEABLE
	// ======================================================================================

	// Constructor Temporal
	public ADNoticia(String id, String titulo) {
		set_id(id);
		set_uri(id);
		set_titulo(titulo);
		_tipoMenu = ADTipoMenuSuperior.TipoMultimedios;
		_identificadorPadre = "multimedios.portada";
		_ponerCompleta = true;
	}

	public ADNoticia(JSONObject json, ADTipoMenuSuperior tipo, String identificadorPadre) {
		parsearJson(json);
		_tipoMenu = tipo;
		_identificadorPadre = identificadorPadre;
	}

	protected void parsearJson(JSONObject json) {
		set_id(json.optString("id", "null"));
		set_tipoMediaNoticia(json.optInt("tipoMedia", 0));
		set_thumbnail(json.optJSONObject("thumbnail"));
		set_titulo(json.optString("titulo", "null"));
		set_resumen(json.optString("resumen", "null"));
		set_seccion(json.optString("seccion", "null"));
		set_urlCompartir(json.optString("urlCompartir", "null"));
		// Must follow set_id because the URI is built from the id just stored; a missing "id" key
		// yields the literal segment "null".
		set_uri(get_id());
	}

	protected void set_id(String id) {
		_id = id;
	}

	public String get_id() {
		return _id;
	}

	protected void set_tipoMediaNoticia(int tipoMediaNoticia) {
		_tipoMediaNoticia = tipoMediaNoticia;
	}

	public int get_tipoMediaNoticia() {
		return _tipoMediaNoticia;
	}

	protected void set_thumbnail(JSONObject json) {

		if (json != null) {
			_thumbnail = new ADMediaNoticia(json);
		}
	}

	public ADMediaNoticia get_thumbnail() {
		return _thumbnail;
	}

	protected void set_titulo(String title) {
		_titulo = title;
	}

	public String get_title() {
		return _titulo;
	}

	protected void set_resumen(String resumen) {
		_resumen = resumen;
	}

	public String get_resumen() {
		return _resumen;
	}

	protected void set_seccion(String seccion) {
		_seccion = seccion;
	}

	public String get_seccion() {
		return _seccion;
	}

	protected void set_uri(String id) {
		// If the id holds characters a URI cannot contain, such as a space, the exception is
		// caught and _uri keeps its previous value.
		String cad = "http://feed.multimedios.tv/note/" + id;

		try {
			_uri = new URI(cad);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	public String get_url() {
		return (_uri != null) ? _uri.toString() : "";
	}

	private void set_contenido(String contenido) {
		_contenido = contenido;
	}

	public String get_contenido() {
		return _contenido;
	}

	protected void set_pubdate(String pubDate) {
		_pubDate = pubDate;
	}

	public String get_pubdate() {
		return _pubDate;
	}

	protected void set_credito(String credito) {
		_credito = credito;
	}

	public String get_credito() {
		return _credito;
	}
	
	private void set_urlCompartir(String url){
		_urlCompartir = url;
	}
	
	public String get_urlCompartir(){
		return _urlCompartir;
	}

	public ADTipoMenuSuperior get_tipomenu() {
		return _tipoMenu;
	}

	public LinkedList<ADMediaNoticia> get_media() {
		return _listaMedia;
	}
	
	public void descargaNoticia(ADNoticaCompleta listener) {
		
		// The view name joins the parent identifier, a dot and the cleaned title in lower case
		// with spaces turned into hyphens; for parent "multimedios.portada" and a title that
		// cleans to "Hola Mundo", it is "multimedios.portada.hola-mundo".
		ADComScoreTag.logView(_identificadorPadre +
				"." +ADCatalogoMultimedios.limpiarCadena(this.get_title()).toLowerCase().replace(" ", "-"));
		ADGoogleTracker.sendView(_identificadorPadre +
				"." +ADCatalogoMultimedios.limpiarCadena(this.get_title()).toLowerCase().replace(" ", "-"));
		
		_listener = listener;
		if (_uri != null) {
			ADDownloadThread downloadthread = new ADDownloadThread(this);
			downloadthread.execute(_uri);
		} else {
			_listener.notiviaError();
		}
	}

	@Override
	public void onADDownloadThreadFinished(String res) {
		// A null or empty body is treated as a failed download.
		if (res != null && !res.equals("")) {
			getInfoNoticia(res);
		} else {
			_listener.notiviaError();
		}
	}

	public void getInfoNoticia(String res) {
		// A null response returns without calling the listener at all.
		if (res != null) {

			try {

				JSONObject jsn = new JSONObject(res);
				completarNoticia(jsn);

			} catch (JSONException e) {
				_listener.notiviaError();
			}
		}
	}

	public void completarNoticia(JSONObject json) {
		set_contenido(json.optString("contenido", "error"));
		set_pubdate(json.optString("fecha"));
		set_credito(json.optString("credito"));

		JSONArray array = json.optJSONArray("media");
		JSONObject jsonmed;
		// Clearing first means a repeated completion replaces the media list instead of appending
		// to it.
		_listaMedia.clear();

		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				jsonmed = array.optJSONObject(i);

				if (jsonmed != null) {
					_listaMedia.add(new ADMediaNoticia(jsonmed));
				}
			}
		}

		if (_ponerCompleta) {
			// Runs after the media is parsed, and also rebuilds the thumbnail and the URI from the
			// detail JSON's id.
			parsearJson(json);
		}

		// The listener receives this same instance, now holding the detail fields.
		_listener.pasarNoticaConDetalles(this);
	}

}
