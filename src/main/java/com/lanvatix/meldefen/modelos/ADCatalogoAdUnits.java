/*
 * Maps a screen key to its list of ad unit paths and builds the map on the first lookup. Only the
 * key "portada" is filled, so any other key yields null.
 */
package com.lanvatix.meldefen.modelos;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Modelo que mapea cada fragmento con su ad unit.
 *
 */

public class ADCatalogoAdUnits {
    private static HashMap<String, LinkedList<String>> _AdUnitColeccion;

    /**
     * Returns null, not an empty list, when the key is unknown.
     */
    public static LinkedList<String> obtenerPublicidadColeccion(String identifier){
        inicializaDatos();
        LinkedList<String> lista = null;
        if(_AdUnitColeccion.containsKey(identifier)){
            lista = _AdUnitColeccion.get(identifier);
        }
        return lista;
    }

    private static void inicializaDatos(){
        if (_AdUnitColeccion == null){
            _AdUnitColeccion = new HashMap<>();
            LinkedList<String> portada = new LinkedList<>();
            portada.add("/7246/MMdigital_Android/Portada/Banner_1");
            _AdUnitColeccion.put("portada", portada);
        }
    }
}
