/*
 * Holds the news list for one top-menu tab and refreshes it from a JSON array downloaded on a
 * background thread. actualizaColeccion logs the view and then takes one of three paths: it hands
 * back the cached list while it is fresh, starts a download, or reports an empty collection. The
 * download result arrives in onADDownloadThreadFinished, which parses it in getInfo and answers
 * the listener stored in _comunicacion. A parse that yields at least one item sets an expiry five
 * minutes ahead, and vigente checks that expiry on the next request.
 */
package com.lanvatix.meldefen.modelos;

import com.lanvatix.meldefen.comscore.ADComScoreTag;
import com.lanvatix.meldefen.google_analytics.ADGoogleTracker;
import com.lanvatix.meldefen.interfaces.ADRegresaColeccion;
import com.lanvatix.meldefen.menu.ADTipoMenuSuperior;
import com.lanvatix.meldefen.utils.ADDownloadThread;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase que descarga y crea la coleccion de noticias para cada pestaña del menu superior.
 */
public class ADColeccionNoticias implements ADDownloadThread.OnADDownloadThreadFinished{

    protected String _identificador;
    protected String _titulo;
    protected String _etiqueta;
    protected ADTipoMenuSuperior _tipoMenu;
    protected LinkedList<ADNoticia> _listaNoticias;
    protected URI _uri;

    protected ADRegresaColeccion _comunicacion;

    private Calendar _calendar;
    private Date _horaCaducidad;

    public ADColeccionNoticias(String identificador, String titulo, String etiqueta, int tipo, String url) {
        _identificador = identificador;
        _titulo = titulo;
        _etiqueta = etiqueta;
        // tipo is used as an index into ADTipoMenuSuperior.values(), so it must lie between 0 and
        // values().length - 1 or an ArrayIndexOutOfBoundsException is thrown.
        _tipoMenu = ADTipoMenuSuperior.values()[tipo];
        _listaNoticias = new LinkedList<>();
        // A null, "null" or empty url, or one that fails to parse, leaves _uri null.
        // actualizaColeccion then reports an empty collection instead of downloading.
        if(url != null && !url.equals("null") && !url.equals("")){
            try {
                _uri = new URI(url);
            }catch (URISyntaxException e){}
        }
    }

    public String get_identificador() {
        return _identificador;
    }

    public String get_titulo() {
        return _titulo;
    }

    public String get_etiqueta() {
        return _etiqueta;
    }

    public String get_url(){
        return _uri != null? _uri.toString(): "";
    }

    public ADTipoMenuSuperior get_tipoMenu() {
        return _tipoMenu;
    }

    public LinkedList<ADNoticia> getLista(){
        return _listaNoticias;
    }

    public void actualizaColeccion(ADRegresaColeccion listener){
        // The first hyphen becomes a dot for analytics, so "deportes-futbol" is logged as
        // "deportes.futbol".
        ADComScoreTag.logView(_identificador.replaceFirst("-","."));
        ADGoogleTracker.sendView(_identificador.replaceFirst("-","."));
        if(vigente()){
            listener.regresaColeccion(this);
        }else if(_uri != null){
            // The listener is kept because the reply comes later, through the download callback.
            _comunicacion = listener;
            ADDownloadThread download = new ADDownloadThread(this);
            download.execute(_uri);
        }else{
            listener.errorColecionVacia();
        }
    }

    public void forzandoActualizar(ADRegresaColeccion listener, String uri){
        if (uri != null){
            _comunicacion = listener;
            ADDownloadThread download = new ADDownloadThread(this);
            // Replaces _uri, so later refreshes use this address. URI.create throws
            // IllegalArgumentException on a malformed string.
            _uri = URI.create(uri);
            download.execute(_uri);
        }else {
            listener.errorColecionVacia();
        }
    }

    @Override
    public void onADDownloadThreadFinished(String res) {
        if(res != null && !res.equals("")){
            getInfo(res);
        }else{
            _comunicacion.errorColecionVacia();
        }

    }

    protected void getInfo(String res){
        JSONArray jsn;
        try {
            // Text that does not parse becomes an empty array, which ends in errorColecionVacia
            // below.
            jsn = new JSONArray(res);
        }catch (JSONException e){
            jsn = new JSONArray();
        }
        if(_listaNoticias != null) {
            // Old items are dropped before the new ones are added, so a reply with no objects
            // leaves the list empty.
            _listaNoticias.clear();
        }
        JSONObject json;
        for(int j = 0; j < jsn.length(); j++){
            // Entries that are not JSON objects are skipped.
            json = jsn.optJSONObject(j);
            if(json != null) {
                _listaNoticias.add(new ADNoticia(json, _tipoMenu, _identificador.replaceFirst("-",".")));
            }
        }
        if(_listaNoticias.size() > 0){
            actualizaVigencia();
            _comunicacion.regresaColeccion(this);
        }
        else{
            _comunicacion.errorColecionVacia();
        }
    }

    protected void actualizaVigencia(){
        _calendar = Calendar.getInstance();
        _calendar.add(Calendar.MINUTE, 5);
        _horaCaducidad = _calendar.getTime();
    }

    public boolean vigente(){
        boolean valor = true;
        _calendar = Calendar.getInstance();
        Date actual = _calendar.getTime();
        // A null expiry means the list was never loaded, so it counts as stale. The list stays
        // fresh up to and including the exact expiry instant.
        if (_horaCaducidad == null || actual.compareTo(_horaCaducidad) > 0){
            valor = false;
        }
        return valor;
    }

}
