/*
 * Keeps one collection object per identifier for the life of the process and asks it to refresh.
 * Repeated requests therefore reuse the same object and its five-minute cache. It also downloads a
 * single full article that has no collection behind it.
 */
package com.lanvatix.meldefen.modelos;

import com.lanvatix.meldefen.interfaces.ADNoticaCompleta;
import com.lanvatix.meldefen.interfaces.ADNoticiaListener;
import com.lanvatix.meldefen.interfaces.ADRegresaColeccion;

import java.util.HashMap;

/**
 * Obtiene una coleccion por su identificador. Descarga la lista.
 * Guarda en el mapa.
 * Descarga noticia completa cuando se solicita.
 * Invoca a los listeners.
 */
public class ADManagerColeccion {
    private static HashMap<String, ADColeccionNoticias> _colecciones;

    public static void obtenerColeccionConIdentificador(String identificador,
                                                        String titulo,
                                                        String etiqueta,
                                                        int tipo,
                                                        String url,
                                                        ADRegresaColeccion listener){
        verificarMapa();
        // Only the first request for an identifier builds the object. Later calls with a different
        // title, tag, type or url keep the original values.
        if(!_colecciones.containsKey(identificador)){
            // "portada" needs the subclass because its reply is an object of sections, not an
            // array.
            if (identificador.equals("portada")){
                _colecciones.put(identificador, new ADColeccionNoticiasPortada(identificador, titulo, etiqueta, tipo, url));
            }else {
                _colecciones.put(identificador, new ADColeccionNoticias(identificador, titulo, etiqueta, tipo, url));
            }
        }
        _colecciones.get(identificador).actualizaColeccion(listener);
    }

    private static void verificarMapa(){
        if (_colecciones == null){
            _colecciones = new HashMap<>();
        }
    }

    /**
     * Both outcomes reach noticiaLista, and a failed download passes null, so the listener must
     * handle null.
     */
    public static void obtenerNoticiaSinColeccion (String id, String titulo, final ADNoticiaListener listener){
        ADNoticia noticia = new ADNoticia(id, titulo);
        noticia.descargaNoticia(new ADNoticaCompleta() {
            @Override
            public void pasarNoticaConDetalles(ADNoticia noticia) {
                listener.noticiaLista(noticia);
            }

            @Override
            public void notiviaError() {
                listener.noticiaLista(null);
            }
        });
    }

}
