/*
 * Callback contract that receives a ready news item or reports an error.
 */
package com.lanvatix.meldefen.interfaces;

import com.lanvatix.meldefen.modelos.ADNoticia;

public interface ADNoticiaListener {
	public void noticiaLista(ADNoticia noticia);
	public void noticiaError();
}
