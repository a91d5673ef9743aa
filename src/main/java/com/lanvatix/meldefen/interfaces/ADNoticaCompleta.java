/*
 * Callback contract that delivers a news item with its details, or reports a failure.
 */
package com.lanvatix.meldefen.interfaces;

import com.lanvatix.meldefen.modelos.ADNoticia;

public interface ADNoticaCompleta {
	public void pasarNoticaConDetalles(ADNoticia noticia);
	public void notiviaError();
}
