/*
 * Callback contract that returns a news collection or reports an empty-collection error.
 */
package com.lanvatix.meldefen.interfaces;

import com.lanvatix.meldefen.modelos.ADColeccionNoticias;

public interface ADRegresaColeccion {
	public void regresaColeccion(ADColeccionNoticias coleccion);
	public void errorColecionVacia();
}
