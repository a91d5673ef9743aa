/*
 * Parses the front page, whose reply is a JSON object of sections rather than an array. Items
 * under the five section keys are merged into the main list in key order. Items under "lomasvisto"
 * go into a separate list, read through getRecientes.
 */
package com.lanvatix.meldefen.modelos;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ADColeccionNoticiasPortada extends ADColeccionNoticias {

    /**
     * The order of this array sets the order of items in the main list.
     */
    private static final String[] keys = {	"titulares", "deportes", "tecnologia", "tendencias", "ultimas_notas" };
    private static final String hotnews = "lomasvisto";
    private LinkedList<ADNoticia> _masRecientes;

    public ADColeccionNoticiasPortada(String identificador, String titulo, String etiqueta, int tipo, String url) {
        super(identificador, titulo, etiqueta, tipo, url);
    }

    @Override
    protected void getInfo(String res) {
        _listaNoticias.clear();
        try{
            JSONObject json = new JSONObject(res);
            for (String llave: keys){
                JSONArray array = json.optJSONArray(llave);
                if(array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        _listaNoticias.add(new ADNoticia(array.optJSONObject(i), _tipoMenu, _identificador));
                    }
                }
            }
            _masRecientes = new LinkedList<>();
            JSONArray hotArray = json.optJSONArray(hotnews);
            if(hotArray != null){
                for (int i = 0; i < hotArray.length(); i++){
                    _masRecientes.add(new ADNoticia(hotArray.optJSONObject(i), _tipoMenu, _identificador));
                }
            }
            // Unlike the parent, this returns the collection even when it is empty. Only a
            // non-empty list gets the five-minute expiry, so an empty result is downloaded again
            // on the next request.
            if(_listaNoticias.size() > 0){
                actualizaVigencia();
            }
            _comunicacion.regresaColeccion(this);
        }catch (JSONException e){
            e.printStackTrace();
            // Text that is not a JSON object lands here and is reported as an empty collection.
            _comunicacion.errorColecionVacia();
        }
    }

    public LinkedList<ADNoticia> getRecientes(){
        return _masRecientes;
    }
}
