/*
 * Callback contract that reports a touched media item together with its top-bar style.
 */
package com.lanvatix.meldefen.interfaces;

import com.lanvatix.meldefen.menu.ADTipoMenuSuperior;
import com.lanvatix.meldefen.modelos.ADMediaNoticia;

public interface ADTocoMultimedia {
	public void tocoMultimediaYoutube(ADMediaNoticia media, ADTipoMenuSuperior tipo);
}
